package com.lanterel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanterel.AppTest;
import com.lanterel.activity.MainActivity;
import com.lanterel.activity.Post_Detail_Activity;
import com.lanterel.model.Dynamic;
import com.project.daydaycar.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FeedTest extends AppTest {

	@Before
	public void postTwelve() throws Exception {
		signIn("lisi", "654321");
		// With the seed post of type 1, the 秀车 feed holds twelve posts.
		for (int i = 1; i <= 11; i++) {
			post("ofDynamicController/addDynamic", "{\"userId\":\"lisi\",\"type\":\"1\",\"content\":\"post " + i + "\"}");
		}
	}

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private PullToRefreshListView showList() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		waitFor(() -> find(activity.getSupportFragmentManager(), ShowFragment.class) != null);
		return (PullToRefreshListView) find(activity.getSupportFragmentManager(), ShowFragment.class).getView()
				.findViewById(R.id.show_ListViewId);
	}

	@Test
	public void listsPagesAnchoredOnTheFirstRowOpensAPostAndRestartsAtPageZero() throws Exception {
		PullToRefreshListView list = showList();
		ListView rows = list.getRefreshableView();
		waitFor(() -> rows(rows).getCount() == 10);
		assertEquals("post 11", ((Dynamic) rows(rows).getItem(0)).getContent());
		// A post made after page 0 stays out of page 1, which is anchored on the first row's time.
		Thread.sleep(1100);
		post("ofDynamicController/addDynamic", "{\"userId\":\"lisi\",\"type\":\"1\",\"content\":\"later\"}");
		pull(list, true);
		waitFor(() -> rows(rows).getCount() >= 12);
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(12, rows(rows).getCount());
		assertEquals("新提的车，周末去郊外跑了一圈", ((Dynamic) rows(rows).getItem(11)).getContent());

		rows.performItemClick(null, 2, 2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Post_Detail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("show", detail.getStringExtra("which"));
		assertEquals("post 10", ((Dynamic) detail.getSerializableExtra("Dynamicdata")).getContent());

		// Coming back to the home screen reloads page 0, newest first, not the page after the anchor.
		controller.pause().stop().start().resume();
		waitFor(() -> rows(rows).getCount() == 10);
		assertEquals("later", ((Dynamic) rows(rows).getItem(0)).getContent());
	}

	@Test
	public void showsTheCachedFirstPageWhenTheServerIsDown() throws Exception {
		PullToRefreshListView list = showList();
		ListView online = list.getRefreshableView();
		waitFor(() -> rows(online).getCount() == 10);
		// The last page, loaded after the first, does not take the first page's place in the cache.
		pull(list, true);
		waitFor(() -> rows(online).getCount() == 12);
		server.stop();
		ListView offline = showList().getRefreshableView();
		waitFor(() -> rows(offline).getCount() == 10);
		assertEquals("post 11", ((Dynamic) rows(offline).getItem(0)).getContent());
	}
}
