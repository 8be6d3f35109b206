/*
 * Shows users near the signed-in user, one people_item row each. getView hands a Surrounds' fields
 * to bindPerson. bindPerson inflates or reuses the row, loads the avatar from the server image
 * path through the shared Volley queue, then sets the name, the sex icon, the age with 岁 and the
 * distance. Being static, bindPerson needs no adapter instance and can fill the row from any
 * source of these strings.
 */
package com.lanterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lanterel.model.Surrounds;
import com.lanterel.utils.Constants;
import com.project.daydaycar.R;

import java.util.List;

/** A row per nearby user: avatar, nickname, sex, age and distance. */
public class NearbyPeoAdapter extends DataAdapter<Surrounds> {
	private final RequestQueue requestQueue;

	public NearbyPeoAdapter(Context context, List<Surrounds> datas, RequestQueue requestQueue) {
		super(context, datas);
		this.requestQueue = requestQueue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Surrounds data = datas.get(position);
		// The distance text gets km appended, so 1.2 from the server shows as 1.2km.
		return bindPerson(context, requestQueue, convertView, parent, data.getPersonimg(),
				data.getNickname(), data.getSex(), data.getAge(), data.getDistance() + "km");
	}

	/** The people_item row of one user; a null distance leaves its field empty. */
	static View bindPerson(Context context, RequestQueue queue, View row, ViewGroup parent,
			String codepath, String nickname, String sex, String age, String distance) {
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.people_item, parent, false);
		}
		// A null codepath becomes "", leaving the URL as the server base path alone.
		MainAdapter.loadImage(queue, (ImageView) row.findViewById(R.id.people_icon),
				Constants.getImg_Path(Constants.dataIsNull(codepath)));
		((TextView) row.findViewById(R.id.people_name)).setText(nickname);
		((ImageView) row.findViewById(R.id.people_sex))
				.setImageResource("女".equals(sex) ? R.drawable.girl1 : R.drawable.boy1);
		((TextView) row.findViewById(R.id.people_age)).setText(age + "岁");
		((TextView) row.findViewById(R.id.people_distance)).setText(distance);
		return row;
	}
}
