package com.lanterel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The pictures of the post being written: their paths and, in the same order, thumbnails. */
public class ImageUtil {
	private static final int THUMB_SIZE = 240;
	public static List<String> BmpAddressList = new ArrayList<String>();
	public static List<Bitmap> BmpThumbnailList = new ArrayList<Bitmap>();

	/**
	 * Makes the thumbnails still missing on a background thread, saves each under the folder
	 * that FileUtils.createSDDir(dir) made, then sends message 1.
	 */
	public static void asyncLoadImgData(final Handler handler, final String dir) {
		new Thread() {
			@Override
			public void run() {
				makeThumbnails(dir);
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/** One call at a time, so that pictures picked in quick succession get one thumbnail each. */
	private static synchronized void makeThumbnails(String dir) {
		for (int i = BmpThumbnailList.size(); i < BmpAddressList.size(); i++) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(BmpAddressList.get(i), options);
			options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
			options.inJustDecodeBounds = false;
			Bitmap picture = BitmapFactory.decodeFile(BmpAddressList.get(i), options);
			Bitmap thumb = ThumbnailUtils.extractThumbnail(picture, THUMB_SIZE, THUMB_SIZE);
			save(thumb, dir, i + ".jpg");
			BmpThumbnailList.add(thumb);
		}
	}

	private static void save(Bitmap thumb, String dir, String name) {
		try {
			FileOutputStream out = new FileOutputStream(new File(FileUtils.createSDDir(dir), name));
			thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
