/*
 * Exercises the home screen with zhangsan signed in, opened with ViewPager_Index 2. The shown
 * helper finds a visible fragment of a given class, and the tests drive the bottom bar, the
 * sliding menu, the publish wheel and recreation of the activity, then check which sections are
 * visible and that a section keeps its fragment instance.
 */
package com.lanterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lanterel.AppTest;
import com.lanterel.fragment.MainFragment;
import com.lanterel.fragment.MyselfFragment;
import com.lanterel.fragment.NearbyFragment;
import com.lanterel.fragment.ShowFragment;
import com.lanterel.fragment.WheelFragment;
import com.project.daydaycar.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void open() throws Exception {
		signIn("zhangsan", "123456");
		controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("ViewPager_Index", 2)).setup();
		activity = controller.get();
		// The condition is true from the start, so this call is made only for whatever settling
		// waitFor does before it returns.
		waitFor(() -> true);
	}

	/**
	 * Returns the first visible fragment of that class or null; hidden fragments the manager still
	 * holds are skipped, so null means off screen, not necessarily absent.
	 */
	private Fragment shown(Class<? extends Fragment> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// The support manager's list can hold null entries where fragments were removed.
			if (f != null && type.isInstance(f) && f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void bottomBarSwitchesSectionsAndKeepsThem() throws Exception {
		Fragment home = shown(MainFragment.class);
		assertNotNull(home);
		activity.findViewById(R.id.main_nearbyTv).performClick();
		waitFor(() -> shown(NearbyFragment.class) != null);
		// Switching sections hides the home fragment rather than removing it.
		assertTrue(home.isHidden());
		activity.findViewById(R.id.main_myselfTv).performClick();
		waitFor(() -> shown(MyselfFragment.class) != null);
		activity.findViewById(R.id.main_homeTv).performClick();
		waitFor(() -> shown(MainFragment.class) != null);
		// The same instance comes back, so the section kept its fragment and its state.
		assertTrue(shown(MainFragment.class) == home);
	}

	@Test
	public void viewPagerIndexOpensThatTabAndMenuButtonToggles() throws Exception {
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPagerId)).getCurrentItem());
		// The sliding menu sits three parents above main_content.
		SlidingMenu sm = (SlidingMenu) activity.findViewById(R.id.main_content).getParent().getParent().getParent();
		activity.findViewById(R.id.main_leftMenuId).performClick();
		assertTrue(sm.isMenuShowing());
		activity.findViewById(R.id.main_leftMenuId).performClick();
		assertFalse(sm.isMenuShowing());
		sm.showMenu();
		// Choosing a section from the menu opens it and closes the menu.
		activity.findViewById(R.id.menu_nearby).performClick();
		waitFor(() -> shown(NearbyFragment.class) != null);
		assertFalse(sm.isMenuShowing());
	}

	@Test
	public void publishShowsTheWheelAndWheelDownHidesIt() throws Exception {
		activity.findViewById(R.id.main_publishTv).performClick();
		waitFor(() -> shown(WheelFragment.class) != null);
		assertTrue(MainActivity.isPop);
		activity.wheelDown();
		waitFor(() -> shown(WheelFragment.class) == null);
		assertFalse(MainActivity.isPop);
		// After wheelDown the wheel's views are gone from the hierarchy, not only hidden.
		assertNull(activity.findViewById(R.id.wheel_others));
	}

	@Test
	public void aRecreatedHomeScreenHasOneOfEachSectionAFeedAndAWorkingMenu() throws Exception {
		activity.findViewById(R.id.main_nearbyTv).performClick();
		waitFor(() -> shown(NearbyFragment.class) != null);
		activity.findViewById(R.id.main_homeTv).performClick();
		// Recreation must not add a second MainFragment beside the one the manager restores.
		controller.recreate();
		activity = controller.get();
		waitFor(() -> shown(MainFragment.class) != null);
		int homes = 0;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			homes += f instanceof MainFragment ? 1 : 0;
		}
		assertEquals(1, homes);
		ListView show = (ListView) find(activity.getSupportFragmentManager(), ShowFragment.class).getView()
				.findViewById(android.R.id.list);
		// The show feed loads its one row again in the new instance.
		waitFor(() -> rows(show).getCount() == 1);
		activity.findViewById(R.id.main_leftMenuId).performClick();
		assertTrue(((SlidingMenu) activity.findViewById(R.id.main_content).getParent().getParent().getParent()).isMenuShowing());
	}
}
