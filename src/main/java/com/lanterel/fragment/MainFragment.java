/*
 * Builds the main tabbed screen from a ViewPager over four child fragments, a row of tab labels in
 * modelLayout, and an indicator bar indicateTv one quarter of the screen wide. Tapping a label
 * jumps to the page whose index is stored in that label's tag. Selecting a page turns that label
 * red and the rest black and sets the indicator's left margin; scrolling moves the indicator by
 * the fractional offset. The menu button opens or closes the sliding menu, and the search button
 * starts the search screen.
 */
package com.lanterel.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lanterel.activity.MainActivity;
import com.lanterel.activity.SearchActivity;
import com.project.daydaycar.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MainFragment extends Fragment implements View.OnClickListener {
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private TextView indicateTv;
	private Button menuBtn, searchBtn;
	private SlidingMenu sm;
	private LinearLayout modelLayout;
	/**
	 * Page selected at the end of onCreateView; it stays 0 when the fragment is built through the
	 * no-argument constructor.
	 */
	private int tabIndex;

	/**
	 * sm is used by the menu button; a fragment rebuilt through the no-argument constructor takes
	 * its activity's. index is the tab shown first.
	 */
	public MainFragment(SlidingMenu sm, int index) {
		this.sm = sm;
		tabIndex = index;
	}

	public MainFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_layout, null);
		if (sm == null) {
			// The cast requires the host activity to be MainActivity.
			sm = ((MainActivity) getActivity()).getSlidingMenu();
		}
		viewPager = (ViewPager) view.findViewById(R.id.viewPagerId);
		indicateTv = (TextView) view.findViewById(R.id.main_indicateTv);
		modelLayout = (LinearLayout) view.findViewById(R.id.modelLayout);
		menuBtn = (Button) view.findViewById(R.id.main_leftMenuId);
		searchBtn = (Button) view.findViewById(R.id.main_SearchId);
		initFragment();
		menuBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		// With four pages, a limit of 4 keeps all of them loaded once created, so swiping back
		// does not rebuild their views.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				selectMode(pos);
				DisplayMetrics outMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(outMetrics);
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) indicateTv
						.getLayoutParams();
				// The quarter width assumes four labels; on a 1080-pixel screen each slot is 270
				// pixels, so page 2 puts the bar at a margin of 540.
				mParams.width = outMetrics.widthPixels / 4;
				mParams.setMargins(mParams.width * pos, 0, 0, 0);
				indicateTv.setLayoutParams(mParams);
			}

			@Override
			public void onPageScrolled(int pos, float posOffset,
					int posOffsetPixes) {
				DisplayMetrics outMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(outMetrics);
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) indicateTv
						.getLayoutParams();
				mParams.width = outMetrics.widthPixels / 4;
				// The zero-length animation is cleared right after, so the left margin is what
				// places the bar. Example: with 270-pixel slots, pos 1 and posOffset 0.5 give a
				// margin of (int)(270 * 1.5) = 405.
				TranslateAnimation anim = new TranslateAnimation(mParams.width
						* pos, mParams.width * (pos + posOffset), 0, 0);
				anim.setDuration(0);
				indicateTv.startAnimation(anim);
				if (posOffset == 0) {
					mParams.setMargins(mParams.width * pos, 0, 0, 0);
				} else {
					mParams.setMargins((int) (mParams.width * (pos + posOffset)), 0, 0, 0);
				}
				indicateTv.setLayoutParams(mParams);
				indicateTv.clearAnimation();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		setModelClick();
		int index = viewPager.getCurrentItem();
		Log.i("info", "MainFragment中的当前位置之前" + index);
		// onPageSelected runs only when the item changes, so a tabIndex of 0 keeps the layout's
		// label colors.
		viewPager.setCurrentItem(tabIndex);
		Log.i("info", "MainFragment中的TabIndex" + tabIndex);
		return view;
	}

	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		// Each page gets the activity as its context, and the adapter returns these same instances
		// for as long as the pager uses it.
		fragments.add(new ShowFragment(getActivity()));
		fragments.add(new TalkFragment(getActivity()));
		fragments.add(new ActivityFragment(getActivity()));
		fragments.add(new TrendsFragment(getActivity()));
		// The child fragment manager is used because the pages live inside this fragment.
		viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
		Log.i("info2", "执行initFragment");
	}
	private void setModelClick() {
		// Every child of modelLayout is cast to TextView and its index becomes the page it opens,
		// so the labels must be TextViews placed in page order.
		for (int i = 0; i < modelLayout.getChildCount(); i++) {
			TextView textview = (TextView) modelLayout.getChildAt(i);
			textview.setTag(i);
			textview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					viewPager.setCurrentItem(tag);
				}
			});
		}
	}

	private void selectMode(int selectedPos) {
		for (int i = 0; i < modelLayout.getChildCount(); i++) {
			TextView textview = (TextView) modelLayout.getChildAt(i);
			// Every label is reset to black before the selected one is colored red, so exactly one
			// label is red after each call whose position is in range.
			textview.setTextColor(Color.BLACK);
			if (i == selectedPos) {
				textview.setTextColor(Color.RED);
			}
		}
	}

	/**
	 * Serves the prebuilt fragments list by position; the list's size sets the page count.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_leftMenuId:
			// An open menu is closed through toggle, and a closed one is opened with showMenu.
			if (sm.isMenuShowing()) {
				sm.toggle();
			} else {
				sm.showMenu();
			}
			break;
		case R.id.main_SearchId:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
