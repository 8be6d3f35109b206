/*
 * Drives the forward and comment screen against the test server. Each test signs in as lisi, reads
 * the newest post of a feed type from the server's JSON, opens that post's detail screen, taps a
 * button and then fills and submits the screen that tap starts. Results are checked through the
 * server's lists and through static fields the activities leave set.
 */
package com.lanterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanterel.AppTest;
import com.lanterel.model.Dynamic;
import com.project.daydaycar.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ForwardActivityTest extends AppTest {
	/**
	 * Each send call replaces this, so only the latest detail screen is kept; the comment test
	 * resumes it after the submit.
	 */
	private ActivityController<Post_Detail_Activity> detail;

	@Before
	public void signInAsLisi() {
		signIn("lisi", "654321");
	}

	/** The newest dynamic of a feed type, as the server lists it. */
	private static Dynamic newest(int type) throws Exception {
		// Page 0 lists newest first, so element 0 of body is the post added last; in these tests
		// forwards appear under type 4.
		return JSON.parseObject(get("ofDynamicController/getDynamic?type=" + type + "&page=0"))
				.getJSONArray("body").getObject(0, Dynamic.class);
	}

	/** Opens the post's detail screen, taps 转发 or 评论, types the text and sends it. */
	private ForwardActivity send(Dynamic post, int button, String text) throws Exception {
		detail = Robolectric.buildActivity(Post_Detail_Activity.class,
				new Intent().putExtra("which", "show").putExtra("Dynamicdata", post)).setup();
		detail.get().findViewById(button).performClick();
		// The click only records the start request, so the intent is taken from the shadow and
		// used to build the ForwardActivity below.
		Intent intent = shadowOf(detail.get()).getNextStartedActivity();
		// The detail screen is stopped as if covered by the forward screen, so the comment test
		// can restart it later.
		detail.pause().stop();
		ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, intent).setup().get();
		((TextView) forward.findViewById(R.id.submitcom_content)).setText(text);
		// The counter shows the typed length over 200, e.g. 转一下 has 3 characters and gives
		// "3/200".
		assertEquals(text.length() + "/200", ((TextView) forward.findViewById(R.id.turn_send_incount)).getText().toString());
		forward.findViewById(R.id.submitcom_submit).performClick();
		// Every submit in these tests ends in finish, including the refused empty comment, so this
		// wait returns for all three.
		waitFor(() -> forward.isFinishing());
		return forward;
	}

	@Test
	public void forwardsKeepTheSourcePostAndUser() throws Exception {
		Dynamic original = newest(1);
		send(original, R.id.item_turn, "转一下");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		Dynamic forward = newest(4);
		assertEquals("1", forward.getIsPost());
		assertEquals("lisi", forward.getUserId());
		assertEquals(original.getId(), forward.getFromdynamicid());
		assertEquals(original.getId(), forward.getSoucedynamicid());
		assertEquals("zhangsan", forward.getSouceuserid());

		// Forwarding the forward must still name the first post as both sources, not the forward
		// in between.
		send(forward, R.id.item_turn, "再转");
		Dynamic again = newest(4);
		assertEquals("再转", again.getContent());
		assertEquals(original.getId(), again.getFromdynamicid());
		assertEquals(original.getId(), again.getSoucedynamicid());
		assertEquals("zhangsan", again.getSouceuserid());
	}

	@Test
	public void aCommentIsStoredAndTheDetailScreenListsIt() throws Exception {
		send(newest(1), R.id.item_comment, "好车");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// detail_status and whichF are static fields ForwardActivity leaves set for the screen it
		// returns to.
		assertEquals("ok", ForwardActivity.detail_status);
		assertEquals("show", ForwardActivity.whichF);
		// Resuming the stopped detail screen makes it load its comments again; the list should
		// then hold exactly the new one.
		detail.restart().start().resume();
		ListView comments = (ListView) detail.get().findViewById(R.id.detail_listView);
		waitFor(() -> rows(comments).getCount() == 1);
		// Comment rows are maps keyed by field name.
		assertEquals("好车", ((java.util.Map<?, ?>) rows(comments).getItem(0)).get("content"));
		assertEquals("show", Post_Detail_Activity.back_post);
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		send(newest(1), R.id.item_comment, "");
		assertNull(ShadowToast.getLatestToast());
		assertEquals("", ForwardActivity.detail_status);
		// The server holds no comment for the post: its body is an empty JSON array.
		assertEquals("[]", JSON.parseObject(get("ofCommentController/getComment?dynamicid=" + newest(1).getId()))
				.getString("body"));
	}
}
