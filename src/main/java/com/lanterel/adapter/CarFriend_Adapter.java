package com.lanterel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.lanterel.model.CarFriend;

import java.util.List;

/** A row per car friend: avatar, nickname, sex and age. */
public class CarFriend_Adapter extends BaseAdapter {
	private final Context context;
	private List<CarFriend> datas;
	private final RequestQueue requestQueue;

	public CarFriend_Adapter(Context context, List<CarFriend> datas, RequestQueue requestQueue) {
		this.context = context;
		this.datas = datas;
		this.requestQueue = requestQueue;
	}

	public void updateDatas(List<CarFriend> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarFriend friend = datas.get(position);
		return NearbyPeoAdapter.bindPerson(context, requestQueue, convertView, parent,
				friend.getCodepath(), friend.getNickname(), friend.getSex(), friend.getAge(), null);
	}
}
