package com.lanterel.activity;

import com.lanterel.adapter.HotPost_Adapter;
import com.lanterel.adapter.MainAdapter;
import com.lanterel.model.Dynamic;
import com.lanterel.model.HotPost;

import java.util.ArrayList;

/** Post_Detail_Activity for a hot post: its 转发 and 评论 tell ForwardActivity "fromhot". */
public class HotPost_Detail_Activity extends Post_Detail_Activity {
	@Override
	protected MainAdapter rowAdapter(Dynamic data) {
		ArrayList<HotPost> row = new ArrayList<HotPost>();
		row.add((HotPost) data);
		return new HotPost_Adapter(this, row, requestQueue, which);
	}
}
