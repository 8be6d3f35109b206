/*
 * Shows the signed-in user's album as a grid and fetches it from the server page after page,
 * adding each page to the grid as it arrives. datas feeds the adapter, and imagePaths holds the
 * matching full picture URLs in the same order, so one grid position indexes both lists. Tapping a
 * cell hands every URL loaded so far, and the tapped index, to the big-picture viewer. The
 * username is read from the "user_info" preferences that sign-in writes.
 */
package com.lanterel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanterel.adapter.AlbumOutAdapter;
import com.lanterel.model.Album;
import com.lanterel.utils.Constants;
import com.project.daydaycar.R;

import java.util.ArrayList;

/** Every album picture of the signed-in user; a picture opens DisplayCircleBigImg. */
public class AlbumActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * A reply with exactly this many entries is taken to mean another page may follow.
	 */
	private static final int PAGE_SIZE = 10;
	private final ArrayList<Album> datas = new ArrayList<Album>();
	/**
	 * Filled in step with datas, one URL per album entry, so a clicked grid position picks the
	 * same picture in the viewer.
	 */
	private final ArrayList<String> imagePaths = new ArrayList<String>();
	private RequestQueue requestQueue;
	private AlbumOutAdapter adapter;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);
		((TextView) findViewById(R.id.album_title)).setText(getIntent().getStringExtra("see_images"));
		// With no one signed in, the empty default goes into the album request unchanged.
		username = getSharedPreferences("user_info", MODE_PRIVATE).getString("username", "");
		requestQueue = Volley.newRequestQueue(this);
		// Volley's own disk cache keeps the pictures; nothing more is kept in memory.
		ImageLoader loader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return null;
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
			}
		});
		adapter = new AlbumOutAdapter(this, datas, loader);
		GridView grid = (GridView) findViewById(R.id.album_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// Page numbers start at 0, and each full page asks for the next one.
		loadPage(0);
	}

	/** Loads a page, then the next one while pages come back full. */
	private void loadPage(final int page) {
		// No error listener is given, and only onResponse asks for the next page, so a failed
		// request ends the paging with the pages already shown.
		requestQueue.add(new StringRequest(Constants.getAlbum(username, String.valueOf(page)),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONArray body = JSONObject.parseObject(response).getJSONArray("body");
						for (Album album : body.toJavaList(Album.class)) {
							datas.add(album);
							imagePaths.add(Constants.getImg_Path(album.getPath()));
						}
						adapter.notifyDataSetChanged();
						// For example, replies of 10, 10 and 3 entries load pages 0, 1 and 2 and
						// then stop; with exactly 20 pictures a third request returns an empty
						// page, and its size of 0 ends the chain.
						if (body.size() == PAGE_SIZE) {
							loadPage(page + 1);
						}
					}
				}, null));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DisplayCircleBigImg.class);
		// The whole list goes in, not just the tapped picture, so the viewer can page through all
		// of them.
		intent.putStringArrayListExtra("imgpaths", imagePaths);
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
