/*
 * Binds each car friend through NearbyPeoAdapter.bindPerson, the person-row binder shared with the
 * nearby list. It passes the avatar path, nickname, sex and age, and null for the last argument.
 * The request queue comes from the owning screen.
 */
package com.lanterel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.lanterel.model.CarFriend;

import java.util.List;

/** A row per car friend: avatar, nickname, sex and age. */
public class CarFriend_Adapter extends DataAdapter<CarFriend> {
	private final RequestQueue requestQueue;

	public CarFriend_Adapter(Context context, List<CarFriend> datas, RequestQueue requestQueue) {
		super(context, datas);
		this.requestQueue = requestQueue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarFriend friend = datas.get(position);
		return NearbyPeoAdapter.bindPerson(context, requestQueue, convertView, parent,
				friend.getCodepath(), friend.getNickname(), friend.getSex(), friend.getAge(), null);
	}
}
