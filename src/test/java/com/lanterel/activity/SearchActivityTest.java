/*
 * Tests the search screen, opened from the home screen's search button after setUp adds two type 1
 * posts as lisi and one comment by zhangsan on the washing post. With the post already on the
 * server the hot list has three rows. list waits for a tab's fragment and returns its ListView,
 * and content reads a row's Dynamic text.
 */
package com.lanterel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lanterel.AppTest;
import com.lanterel.fragment.HotCarFriendFragment;
import com.lanterel.fragment.HotShowFragment;
import com.lanterel.model.CarFriend;
import com.lanterel.model.Dynamic;
import com.project.daydaycar.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTest {
	private ActivityController<SearchActivity> controller;
	private SearchActivity search;

	@Before
	public void openFromHome() throws Exception {
		signIn("lisi", "654321");
		post("ofDynamicController/addDynamic", "{\"userId\":\"lisi\",\"type\":\"1\",\"content\":\"哪里洗车好\"}");
		post("ofDynamicController/addDynamic", "{\"userId\":\"lisi\",\"type\":\"1\",\"content\":\"改装轮毂\"}");
		// Page 0 is newest first, so index 1 is the washing post, the first of the two added.
		String washId = JSON.parseObject(get("ofDynamicController/getDynamic?type=1&page=0"))
				.getJSONArray("body").getJSONObject(1).getString("id");
		// This comment puts the washing post first in the hot list.
		post("ofCommentController/submitComment", "{\"userId\":\"zhangsan\",\"dynamicid\":\"" + washId + "\",\"content\":\"东边\"}");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> main.findViewById(R.id.main_SearchId) != null);
		main.findViewById(R.id.main_SearchId).performClick();
		controller = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		search = controller.get();
	}

	private ListView list(Class<? extends android.support.v4.app.Fragment> tab) throws Exception {
		waitFor(() -> find(search.getSupportFragmentManager(), tab) != null);
		return (ListView) find(search.getSupportFragmentManager(), tab).getView().findViewById(android.R.id.list);
	}

	private String content(ListView list, int row) {
		return ((Dynamic) rows(list).getItem(row)).getContent();
	}

	@Test
	public void hotListRanksByCommentsAndForwardsAndReloadsAfterAForward() throws Exception {
		ListView hot = list(HotShowFragment.class);
		waitFor(() -> rows(hot).getCount() == 3);
		assertEquals("哪里洗车好", content(hot, 0));
		assertEquals("改装轮毂", content(hot, 1));
		assertEquals("新提的车，周末去郊外跑了一圈", content(hot, 2));

		// Forwarding the oldest post ties it with the commented one; the newer of the two leads.
		rows(hot).getView(2, null, hot).findViewById(R.id.item_turn).performClick();
		Intent turn = shadowOf(search).getNextStartedActivity();
		// The fromhot extra makes ForwardActivity set whichF to hshow instead of show.
		assertEquals("fromhot", turn.getStringExtra("fromhot"));
		// Stopped as if covered by the forward screen; restarting it below must reload the hot
		// list.
		controller.pause().stop();
		ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, turn).setup().get();
		forward.findViewById(R.id.submitcom_submit).performClick();
		waitFor(() -> forward.isFinishing());
		assertEquals("hshow", ForwardActivity.whichF);
		controller.restart().start().resume();
		// Tied with the washing post by one forward against one comment, the older post comes
		// second, ahead of 改装轮毂.
		waitFor(() -> rows(hot).getCount() == 3 && content(hot, 1).startsWith("新提的车"));
		assertEquals("哪里洗车好", content(hot, 0));
		// After the reload whichF is empty again and publish_type reads none.
		assertEquals("", ForwardActivity.whichF);
		assertEquals("none", PublishPrintDetailActivity.publish_type);
	}

	@Test
	public void searchReplacesTheShownTabsRows() throws Exception {
		ListView hot = list(HotShowFragment.class);
		waitFor(() -> rows(hot).getCount() == 3);
		search.findViewById(R.id.search_btn).performClick();
		// An empty keyword toasts and sends no search.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_keyword)).setText("洗车");
		search.findViewById(R.id.search_btn).performClick();
		// A search replaces the shown tab's rows rather than adding to them.
		waitFor(() -> rows(hot).getCount() == 1);
		assertEquals("哪里洗车好", content(hot, 0));

		((ViewPager) search.findViewById(R.id.search_viewPager)).setCurrentItem(3);
		ListView friends = list(HotCarFriendFragment.class);
		waitFor(() -> rows(friends).getCount() == 3);
		((EditText) search.findViewById(R.id.search_keyword)).setText("李");
		search.findViewById(R.id.search_btn).performClick();
		waitFor(() -> rows(friends).getCount() == 1);
		assertEquals("lisi", ((CarFriend) rows(friends).getItem(0)).getUsername());
		// Position 1 reaches row 0 here; the started OthersActivity gets that friend's username as
		// userid.
		friends.performItemClick(null, 1, 1);
		Intent others = shadowOf(search).getNextStartedActivity();
		assertEquals(OthersActivity.class.getName(), others.getComponent().getClassName());
		assertEquals("lisi", others.getStringExtra("userid"));
	}

	@Test
	public void aHotListBuiltAgainAfterAForwardLoadsItsFirstPageOnceAndSearchStillReachesIt() throws Exception {
		ListView before = list(HotShowFragment.class);
		waitFor(() -> rows(before).getCount() == 3);
		rows(before).getView(0, null, before).findViewById(R.id.item_turn).performClick();
		Intent turn = shadowOf(search).getNextStartedActivity();
		controller.pause().stop();
		ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, turn).setup().get();
		forward.findViewById(R.id.submitcom_submit).performClick();
		waitFor(() -> forward.isFinishing());
		// The system rebuilt the search screen while it was in the background.
		controller.recreate().restart().start().resume();
		search = controller.get();
		ListView hot = list(HotShowFragment.class);
		// The sleep leaves time for a second load; exactly three rows must remain, so the first
		// page was loaded once.
		waitFor(() -> rows(hot).getCount() >= 3);
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(3, rows(hot).getCount());
		((EditText) search.findViewById(R.id.search_keyword)).setText("洗车");
		search.findViewById(R.id.search_btn).performClick();
		// Search still reaches the rebuilt fragment.
		waitFor(() -> rows(hot).getCount() == 1);
	}
}
