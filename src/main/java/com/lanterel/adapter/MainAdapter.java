/*
 * Builds feed rows from the main_item layout and links each row's 转发 and 评论 buttons to
 * ForwardActivity. The intent carries the dynamic, the list name which, and the signed-in
 * username, and subclasses add their own extras through putExtras, which runs last. Pictures load
 * through the screen's Volley queue with loadImage, which tags each ImageView with its URL so a
 * reply meant for a recycled row is dropped. showImages builds the picture strip from a
 * comma-separated path list; both helpers are static and package-visible.
 */
package com.lanterel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.lanterel.activity.ForwardActivity;
import com.lanterel.model.Dynamic;
import com.lanterel.utils.Constants;
import com.project.daydaycar.R;

import java.util.List;

/**
 * A row per dynamic: avatar, nickname, time, content, pictures, and 转发 and 评论 buttons that
 * open ForwardActivity for it.
 */
public class MainAdapter extends DataAdapter<Dynamic> {
	/**
	 * Passed unchanged to ForwardActivity as "which" from every row.
	 */
	private final String which;
	private final RequestQueue requestQueue;

	public MainAdapter(Context context, List<? extends Dynamic> datas, String which,
			RequestQueue requestQueue) {
		super(context, datas);
		this.which = which;
		this.requestQueue = requestQueue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_item, parent, false);
		}
		// This is final for the click listeners. Each bind of a recycled row sets new listeners,
		// so a click always acts on the dynamic bound last.
		final Dynamic data = datas.get(position);
		loadImage(requestQueue, (ImageView) convertView.findViewById(R.id.item_icon),
				Constants.getImg_Path(data.getCodepath()));
		((TextView) convertView.findViewById(R.id.item_nickname)).setText(data.getNickname());
		((TextView) convertView.findViewById(R.id.item_time)).setText(data.getSysdate());
		((TextView) convertView.findViewById(R.id.item_content)).setText(data.getContent());
		// The strip is rebuilt on every bind, since showImages first clears it.
		showImages(requestQueue, (LinearLayout) convertView.findViewById(R.id.item_images),
				data.getImages());
		convertView.findViewById(R.id.item_turn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same screen opens for both buttons, and only the "type" extra, "turn" or
				// "comment", tells them apart.
				startForward(data, "turn");
			}
		});
		convertView.findViewById(R.id.item_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startForward(data, "comment");
			}
		});
		return convertView;
	}

	/** Extras that ForwardActivity needs beyond the common ones; none for a plain dynamic. */
	protected void putExtras(Intent intent) {
	}

	private void startForward(Dynamic data, String type) {
		Intent intent = new Intent(context, ForwardActivity.class);
		intent.putExtra("mainadapter", data);
		intent.putExtra("type", type);
		// This is null when no one is signed in.
		intent.putExtra("myid", context.getSharedPreferences("user_info", Context.MODE_PRIVATE)
				.getString("username", null));
		intent.putExtra("which", which);
		// It runs after the common extras, so a subclass can add to them or replace one.
		putExtras(intent);
		context.startActivity(intent);
	}

	/** Loads url into view through the queue, unless the view has since been given another url. */
	static void loadImage(RequestQueue queue, final ImageView view, final String url) {
		// The tag is set before the request starts, so a later bind of the same view replaces it
		// and the earlier reply fails the check below.
		view.setTag(url);
		// This clears the previous row's picture while the new one loads.
		view.setImageDrawable(null);
		// Max width and height of 0 keep the decoded size unscaled. RGB_565 stores 2 bytes per
		// pixel with no alpha. With no error listener, a failed load leaves the view blank.
		queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				// For example, a view bound to URL A and then recycled for B carries tag B, so A's
				// late reply is dropped.
				if (url.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		}, 0, 0, Bitmap.Config.RGB_565, null));
	}

	/** A picture for each path of the comma-separated images, in a row. */
	static void showImages(RequestQueue queue, LinearLayout strip, String images) {
		// The strip is cleared even when images is null, so a recycled row with no pictures shows
		// none.
		strip.removeAllViews();
		if (images == null) {
			return;
		}
		int size = strip.getResources().getDimensionPixelSize(R.dimen.row_image);
		for (String path : images.split(",")) {
			// Empty pieces are skipped; ",a.jpg,,b.jpg" splits into "", "a.jpg", "", "b.jpg" and
			// makes two pictures.
			if (path.length() > 0) {
				ImageView picture = new ImageView(strip.getContext());
				picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each picture is a fixed square of the row_image dimension.
				strip.addView(picture, new LinearLayout.LayoutParams(size, size));
				loadImage(queue, picture, Constants.getImg_Path(path));
			}
		}
	}
}
