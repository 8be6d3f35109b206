package com.lanterel.adapter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.lanterel.model.HotPost;

import java.util.ArrayList;

/** MainAdapter's rows for hot posts; 转发 and 评论 tell ForwardActivity that it is one. */
public class HotPost_Adapter extends MainAdapter {

	public HotPost_Adapter(Context context, ArrayList<HotPost> datas, RequestQueue requestQueue,
			String which) {
		super(context, datas, which, requestQueue);
	}

	@Override
	protected void putExtras(Intent intent) {
		intent.putExtra("fromhot", "fromhot");
	}
}
