package com.lanterel.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** An adapter over a list of data, which its screen may swap for a new list. */
public abstract class DataAdapter<T> extends BaseAdapter {
	protected final Context context;
	protected List<? extends T> datas;

	protected DataAdapter(Context context, List<? extends T> datas) {
		this.context = context;
		this.datas = datas;
	}

	public void updateDatas(List<? extends T> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
