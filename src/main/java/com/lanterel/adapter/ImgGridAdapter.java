/*
 * Grid for the pictures picked for a post. It reads ImageUtil.BmpThumbnailList on every call and
 * keeps no data of its own, so after the shared list changes the caller only has to notify it.
 */
package com.lanterel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanterel.utils.ImageUtil;
import com.project.daydaycar.R;

/** A cell per picked picture's thumbnail, then an add cell while fewer than nine are picked. */
public class ImgGridAdapter extends BaseAdapter {
	/**
	 * This is the cap: once nine pictures are picked, the add cell is no longer shown.
	 */
	private static final int MAX = 9;
	private final Context context;

	public ImgGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		int count = ImageUtil.BmpThumbnailList.size();
		// For example, 3 picked pictures give 4 cells, thumbnails at 0 to 2 and the add cell at 3;
		// 9 picked give 9 cells and no add cell.
		return count < MAX ? count + 1 : count;
	}

	@Override
	public Object getItem(int position) {
		// There is no item object; the position stands in for the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cell = (ImageView) convertView;
		if (cell == null) {
			cell = new ImageView(context);
			int size = context.getResources().getDimensionPixelSize(R.dimen.grid_image);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The one position past the last thumbnail shows the add icon.
		if (position < ImageUtil.BmpThumbnailList.size()) {
			cell.setImageBitmap(ImageUtil.BmpThumbnailList.get(position));
		} else {
			cell.setImageResource(android.R.drawable.ic_input_add);
		}
		return cell;
	}
}
