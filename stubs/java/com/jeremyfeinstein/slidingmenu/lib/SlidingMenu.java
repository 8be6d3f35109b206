/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * serves. A small working replacement: a view that holds the app's content and a menu view, and
 * shows or hides the menu over the left part of the content. No sliding animation or drag.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private View menu;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** The screen's own content, filling the whole view. */
	public void setContent(View content) {
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu, shown over the left two thirds of the content while open; it starts closed. */
	public void setMenu(View menu) {
		this.menu = menu;
		int width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		menu.setVisibility(GONE);
		addView(menu, new LayoutParams(width, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		menu.setVisibility(VISIBLE);
	}

	public void showContent() {
		menu.setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
