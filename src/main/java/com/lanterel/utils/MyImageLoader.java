package com.lanterel.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Loads the small pictures of the map's markers, kept in memory once loaded. */
public class MyImageLoader {
	private static final DisplayImageOptions MAP_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static void loadmapImage(Context context, ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, MAP_OPTIONS);
	}
}
