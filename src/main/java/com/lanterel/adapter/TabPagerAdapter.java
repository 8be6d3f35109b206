package com.lanterel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Pages of fragments under a row of tab labels: a tapped label opens its page, and the label of
 * the page shown is marked selected. Every page is kept alive.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
	private final Fragment[] pages;

	public TabPagerAdapter(FragmentManager fm, final ViewPager pager, final LinearLayout tabs,
			Fragment... pages) {
		super(fm);
		this.pages = pages;
		pager.setOffscreenPageLimit(pages.length);
		pager.setAdapter(this);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			final int page = i;
			tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < tabs.getChildCount(); i++) {
					tabs.getChildAt(i).setSelected(i == position);
				}
			}
		});
		tabs.getChildAt(0).setSelected(true);
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Fragment getItem(int position) {
		return pages[position];
	}
}
