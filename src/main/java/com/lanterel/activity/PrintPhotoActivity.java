/*
 * Shows one of the pictures picked for a post, found by its "ID" index in ImageUtil's shared
 * lists, and offers to remove it. Removal takes the entry at that index out of both the path list
 * and the thumbnail list, which keeps the two aligned. It then returns RESULT_OK with "change_pic"
 * so the caller can redraw its grid.
 */
package com.lanterel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanterel.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.project.daydaycar.R;

/** One picked picture ("ID") large, with a button that takes it out of the post. */
public class PrintPhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_photo);
		final int id = getIntent().getIntExtra("ID", 0);
		ImageLoader.getInstance().displayImage("file://" + ImageUtil.BmpAddressList.get(id),
				(ImageView) findViewById(R.id.photo_image));
		findViewById(R.id.photo_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// id is an int, so this removes by position, not by value.
				ImageUtil.BmpAddressList.remove(id);
				ImageUtil.BmpThumbnailList.remove(id);
				setResult(RESULT_OK, new Intent().putExtra("change_pic", true));
				finish();
			}
		});
		findViewById(R.id.photo_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
