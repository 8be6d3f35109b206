package com.lanterel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lanterel.fragment.MainFragment;
import com.lanterel.fragment.MyselfFragment;
import com.lanterel.fragment.NearbyFragment;
import com.lanterel.fragment.WheelFragment;
import com.project.daydaycar.R;

/**
 * The home screen: a sliding menu and a bottom bar over three sections (首页, 附近, 我的), each
 * made when first chosen and then shown or hidden, and 发布, which opens the publish menu.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/** True while the publish menu (WheelFragment) is open. */
	public static boolean isPop;
	private static final int[] TABS = { R.id.main_homeTv, R.id.main_nearbyTv, R.id.main_myselfTv };
	private SlidingMenu sm;
	private final Fragment[] sections = new Fragment[TABS.length];
	private int current;
	private WheelFragment wheel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are built below with what they need, so none is restored from saved state.
		super.onCreate(null);
		sm = new SlidingMenu(this);
		sm.setContent(getLayoutInflater().inflate(R.layout.activity_main, null));
		View menu = getLayoutInflater().inflate(R.layout.menu_layout, null);
		sm.setMenu(menu);
		setContentView(sm);
		menu.findViewById(R.id.menu_home).setOnClickListener(this);
		menu.findViewById(R.id.menu_nearby).setOnClickListener(this);
		menu.findViewById(R.id.menu_myself).setOnClickListener(this);
		initButton();
	}

	/**
	 * Sets up the bottom bar and starts the sections afresh: the current one is made again and
	 * shown, the others are made when next chosen.
	 */
	public void initButton() {
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.main_publishTv).setOnClickListener(this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < sections.length; i++) {
			if (sections[i] != null) {
				ft.remove(sections[i]);
				sections[i] = null;
			}
		}
		ft.commit();
		showSection(current);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_home:
		case R.id.main_homeTv:
			showSection(0);
			break;
		case R.id.menu_nearby:
		case R.id.main_nearbyTv:
			showSection(1);
			break;
		case R.id.menu_myself:
		case R.id.main_myselfTv:
			showSection(2);
			break;
		case R.id.main_publishTv:
			if (wheel == null) {
				wheel = new WheelFragment();
				getSupportFragmentManager().beginTransaction().add(R.id.main_wheel, wheel).commit();
				isPop = true;
			}
			break;
		}
		sm.showContent();
	}

	public SlidingMenu getSlidingMenu() {
		return sm;
	}

	/** Closes the publish menu. */
	public void wheelDown() {
		if (wheel != null) {
			getSupportFragmentManager().beginTransaction().remove(wheel).commit();
			wheel = null;
		}
		isPop = false;
	}

	private void showSection(int which) {
		current = which;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < sections.length; i++) {
			if (sections[i] != null && i != which) {
				ft.hide(sections[i]);
			}
			((TextView) findViewById(TABS[i])).setTextColor(i == which ? Color.RED : Color.BLACK);
		}
		if (sections[which] == null) {
			sections[which] = newSection(which);
			ft.add(R.id.main_content, sections[which]);
		} else {
			ft.show(sections[which]);
		}
		ft.commit();
	}

	private Fragment newSection(int which) {
		switch (which) {
		case 0:
			return new MainFragment(sm, getIntent().getIntExtra("ViewPager_Index", 0));
		case 1:
			return new NearbyFragment(sm);
		default:
			return new MyselfFragment();
		}
	}
}
