package com.lanterel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanterel.adapter.MainAdapter;
import com.lanterel.model.Dynamic;
import com.lanterel.utils.Constants;
import com.project.daydaycar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One post ("Dynamicdata", opened from the list "which") as its feed row shows it, with its
 * 转发 and 评论 buttons, and its comments below.
 */
public class Post_Detail_Activity extends Activity {
	/** The "which" of the last detail screen whose post was forwarded or commented on. */
	public static String back_post;
	protected String which;
	protected RequestQueue requestQueue;
	private Dynamic data;
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	private SimpleAdapter commentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_detail);
		which = getIntent().getStringExtra("which");
		data = (Dynamic) getIntent().getSerializableExtra("Dynamicdata");
		requestQueue = Volley.newRequestQueue(this);
		ListView listView = (ListView) findViewById(R.id.detail_listView);
		listView.addHeaderView(rowAdapter(data).getView(0, null, listView), null, false);
		commentAdapter = new SimpleAdapter(this, comments, R.layout.comment_item,
				new String[] { "nickname", "content", "sysdate" },
				new int[] { R.id.comment_nickname, R.id.comment_content, R.id.comment_time });
		listView.setAdapter(commentAdapter);
		findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadComments();
	}

	/** The adapter whose row shows the post. */
	protected MainAdapter rowAdapter(Dynamic data) {
		ArrayList<Dynamic> row = new ArrayList<Dynamic>();
		row.add(data);
		return new MainAdapter(this, row, which, requestQueue);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from a successful forward or comment: the comments and the list changed.
		if ("ok".equals(ForwardActivity.detail_status)) {
			ForwardActivity.detail_status = "";
			back_post = which;
			loadComments();
		}
	}

	private void loadComments() {
		requestQueue.add(new StringRequest(Constants.getComment_Path(data.getId()),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONArray body = JSONObject.parseObject(response).getJSONArray("body");
						comments.clear();
						for (Object comment : body) {
							comments.add((JSONObject) comment);
						}
						commentAdapter.notifyDataSetChanged();
					}
				}, null));
	}
}
