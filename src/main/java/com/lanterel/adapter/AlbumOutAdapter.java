/*
 * Fills each grid cell with a NetworkImageView of the square grid_image size. Every bind gives the
 * cell its picture's full URL and the Volley ImageLoader shared with the activity, so a recycled
 * cell switches to its new picture.
 */
package com.lanterel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lanterel.model.Album;
import com.lanterel.utils.Constants;
import com.project.daydaycar.R;

import java.util.List;

/** A grid cell per album picture, loaded through the given loader. */
public class AlbumOutAdapter extends DataAdapter<Album> {
	private final ImageLoader loader;

	public AlbumOutAdapter(Context context, List<Album> datas, ImageLoader loader) {
		super(context, datas);
		this.loader = loader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This adapter only ever returns NetworkImageViews, so any recycled view it gets back is
		// one and the cast holds.
		NetworkImageView cell = (NetworkImageView) convertView;
		if (cell == null) {
			cell = new NetworkImageView(context);
			// Using the same dimension for width and height makes the cells square.
			int size = context.getResources().getDimensionPixelSize(R.dimen.grid_image);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The album path is turned into a full URL the same way the activity builds the viewer's
		// list.
		cell.setImageUrl(Constants.getImg_Path(datas.get(position).getPath()), loader);
		return cell;
	}
}
