/*
 * Lists one user's dynamics, one reused mytrends_item row each, showing the time, text and
 * pictures of the entry's Dynamic. Every row's delete control is shown or hidden by the single
 * flag given at construction. A tap on it reads the signed-in username from the user_info
 * preferences and asks the server, through the shared Volley queue, to delete that dynamic. The
 * row goes away only once the reply's status is "2".
 */
package com.lanterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.lanterel.model.Dynamic;
import com.lanterel.model.MyTrends;
import com.lanterel.utils.Constants;
import com.project.daydaycar.R;

import java.util.List;

/**
 * A row per entry of one user: time, content and pictures, with a delete button only when the
 * entries are the signed-in user's own.
 */
public class MyTrendsAdapter extends DataAdapter<MyTrends> {
	private final RequestQueue requestQueue;
	private final boolean iscandelete;

	public MyTrendsAdapter(Context context, List<MyTrends> datas, RequestQueue requestQueue,
			boolean iscandelete) {
		super(context, datas);
		this.requestQueue = requestQueue;
		this.iscandelete = iscandelete;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the ListView offers no recycled row; a reused row still holds the
		// views and listener of whatever entry it showed before.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mytrends_item, parent, false);
		}
		final MyTrends entry = datas.get(position);
		Dynamic dynamic = entry.getDynamic();
		((TextView) convertView.findViewById(R.id.mytrends_time)).setText(dynamic.getSysdate());
		((TextView) convertView.findViewById(R.id.mytrends_content)).setText(dynamic.getContent());
		MainAdapter.showImages(requestQueue,
				(LinearLayout) convertView.findViewById(R.id.mytrends_images), dynamic.getImages());
		View delete = convertView.findViewById(R.id.mytrends_delete);
		delete.setVisibility(iscandelete ? View.VISIBLE : View.GONE);
		// The listener is replaced on every bind, so a recycled row deletes the entry it now
		// shows, not the one it held earlier.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete(entry);
			}
		});
		return convertView;
	}

	/** Removes the row once the server answers that the entry is deleted. */
	private void delete(final MyTrends entry) {
		String myid = context.getSharedPreferences("user_info", Context.MODE_PRIVATE)
				.getString("username", null);
		String url = Constants.getDeleteDynamic_Path(entry.getDynamic().getId(), myid);
		requestQueue.add(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Any other status leaves the list untouched.
				if ("2".equals(JSONObject.parseObject(response).getString("status"))) {
					// Removes by the captured object rather than by position, because rows may
					// shift while the request is in flight; MyTrends does not override equals, so
					// this matches by identity.
					datas.remove(entry);
					notifyDataSetChanged();
				}
			}
		}, null));
	}
}
