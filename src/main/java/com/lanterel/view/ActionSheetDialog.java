/*
 * Builds a Dialog pinned to the bottom of the screen, holding a vertical column of item rows above
 * a black 取消 row. builder() must be called first, because it creates the Dialog and the items
 * column that every other method uses. Each setter returns this for chaining, and items take
 * numbers in the order they are added.
 */
package com.lanterel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet that rises from the bottom of the screen with a list of items and 取消. A tapped item
 * closes the sheet and calls its listener with the item's number, counted from 1.
 */
public class ActionSheetDialog {
	private final Context context;
	private Dialog dialog;
	private LinearLayout items;

	public enum SheetItemColor {
		/**
		 * Each constant holds a hex color string that addSheetItem passes to Color.parseColor.
		 */
		Blue("#037BFF");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout sheet = new LinearLayout(context);
		sheet.setOrientation(LinearLayout.VERTICAL);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		sheet.addView(items);
		// 取消 sits outside items, so it never counts toward the item numbers.
		TextView cancel = item("取消", Color.BLACK);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sheet.addView(cancel);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(sheet);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full screen width and the height of its rows; together with the bottom gravity, the
		// sheet lies along the lower edge.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// The number is fixed when the item is added: with two items already in the column, the
		// next one gets 3.
		final int which = items.getChildCount() + 1;
		TextView item = item(text, Color.parseColor(color.color));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet starts closing before the listener runs.
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		items.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}

	private TextView item(String text, int color) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextColor(color);
		item.setTextSize(18);
		item.setGravity(Gravity.CENTER);
		item.setBackgroundColor(Color.WHITE);
		// 14 dp in pixels: a density of 2.0 gives 28 px, cut to an int.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		item.setPadding(pad, pad, pad, pad);
		return item;
	}
}
