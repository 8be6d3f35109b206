/*
 * Tests the 我 section of the home screen and the screens it opens, against the test server. open
 * signs in, builds MainActivity, switches to MyselfFragment and waits until the name has been
 * filled in; text and album then read its views. The avatar tests go through the dialog and
 * gallery request with galleryPick, pickPicture and clickText, and check the upload by the
 * codepath loginUser returns.
 */
package com.lanterel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanterel.AppTest;
import com.lanterel.activity.DisplayCircleBigImg;
import com.lanterel.activity.MainActivity;
import com.lanterel.activity.MyTrendsActivity;
import com.lanterel.activity.OthersActivity;
import com.lanterel.activity.PersonDataActivity;
import com.lanterel.model.MyTrends;
import com.lanterel.utils.Constants;
import com.project.daydaycar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyselfTest extends AppTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	private MyselfFragment open(String user, String password) throws Exception {
		signIn(user, password);
		// controller is kept so tests can stop, restart or destroy the home screen.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.main_myselfTv).performClick();
		// A filled name shows the user's data has arrived, so the other fields can be read without
		// further waits.
		waitFor(() -> find(main.getSupportFragmentManager(), MyselfFragment.class) != null
				&& text(R.id.myself_nameId).length() > 0);
		return find(main.getSupportFragmentManager(), MyselfFragment.class);
	}

	private String text(int id) {
		// Looks the id up in the activity, so it must belong to the section on screen.
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private GridView album() {
		return (GridView) find(main.getSupportFragmentManager(), MyselfFragment.class).getView()
				.findViewById(R.id.myself_gridView);
	}

	@Test
	public void showsTheSignedInUsersData() throws Exception {
		open("lisi", "654321");
		assertEquals("李四", text(R.id.myself_nameId));
		assertEquals("24岁", text(R.id.myself_AgeId));
		assertEquals("双鱼座", text(R.id.myself_XinzuoId));
		assertEquals("想买第一辆车", text(R.id.myself_signatureTv));
		// The sex icon is checked by the drawable resource it was created from.
		assertEquals(R.drawable.girl1, shadowOf(((ImageView) main.findViewById(R.id.myself_SexId)).getDrawable())
				.getCreatedFromResId());
		assertTrue(text(R.id.myself_timeId).endsWith("天前"));
	}

	@Test
	public void loginTimeSaysHowLongAgo() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		// Each case is rounded down: 20 seconds gives 刚刚, 5 minutes 1 second gives 5 minutes, 50
		// hours gives 2 days; the extra second keeps a whole unit after the format drops
		// milliseconds.
		assertEquals("刚刚", Constants.getLoginTime(format.format(new Date(now - 20 * 1000L))));
		assertEquals("5分钟前", Constants.getLoginTime(format.format(new Date(now - 5 * 60 * 1000L - 1000))));
		assertEquals("3小时前", Constants.getLoginTime(format.format(new Date(now - 3 * 3600 * 1000L - 1000))));
		assertEquals("2天前", Constants.getLoginTime(format.format(new Date(now - 50 * 3600 * 1000L))));
	}

	@Test
	public void aPickedAvatarIsUploadedAndJoinsTheAlbum() throws Exception {
		open("zhangsan", "123456");
		pickPicture(galleryPick(), "7");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
		// The server stores the uploaded avatar and reports its path as codepath.
		assertTrue(zhangsansCodepath().startsWith("upload/"));
		waitFor(() -> album().getAdapter() != null && album().getAdapter().getCount() == 1);
	}

	@Test
	public void aCancelledPickChangesNothingAndAReplyAfterLeavingIsDropped() throws Exception {
		open("zhangsan", "123456");
		// A cancelled result with no data starts nothing.
		shadowOf(main).receiveResult(galleryPick(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());

		pickPicture(galleryPick(), "8");
		// The activity is destroyed while the upload runs; the server must still receive it, but
		// no toast may follow.
		controller.pause().stop().destroy();
		// The condition cannot throw checked exceptions, so a failing server call is rethrown as
		// an assertion error.
		waitFor(() -> {
			try {
				return zhangsansCodepath().startsWith("upload/");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The sleep leaves time for a late toast before checking that none was shown.
		Thread.sleep(300);
		waitFor(() -> true);
		assertNull(ShadowToast.getLatestToast());
	}

	/** Taps the avatar and 从图库选择: the gallery request that the fragment starts. */
	private Intent galleryPick() {
		main.findViewById(R.id.myself_IconId).performClick();
		// The dialog's options are found by their text in its decor view.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从图库选择");
		return shadowOf(main).getNextStartedActivity();
	}

	/** The gallery answers the request with its picture id. */
	private void pickPicture(Intent pick, String id) {
		Uri picture = Uri.parse("content://gallery/pictures/" + id);
		// The resolver shadow serves these bytes for the picture uri, so no provider has to be
		// registered.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(new byte[] { (byte) 0x89, 'P', 'N', 'G' }));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}

	private static String zhangsansCodepath() throws Exception {
		// Logging in as zhangsan returns the user's record, whose codepath is the avatar path.
		return JSON.parseObject(post("ofUserController/loginUser",
				"{\"USERNAME\":\"zhangsan\",\"PASSWORD\":\"123456\"}")).getString("codepath");
	}

	/**
	 * Depth-first search for the first TextView with exactly this text; the search stops at the
	 * first match and returns what its performClick returned.
	 */
	private static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		// The instanceof test in the loop condition skips the loop for views with no children.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void albumPreviewShowsSixAndOpensThePictureTapped() throws Exception {
		StringBuilder images = new StringBuilder();
		// One post with seven images, more than the preview shows.
		for (int i = 0; i < 7; i++) {
			images.append("iVBORw0KGgo=,");
		}
		post("ofDynamicController/addDynamic", "{\"userId\":\"lisi\",\"type\":\"1\",\"content\":\"七张\",\"IMAGE\":\"" + images + "\"}");
		open("lisi", "654321");
		waitFor(() -> album().getAdapter() != null);
		assertEquals(6, album().getAdapter().getCount());
		album().performItemClick(null, 2, 2);
		Intent big = shadowOf(main).getNextStartedActivity();
		assertEquals(DisplayCircleBigImg.class.getName(), big.getComponent().getClassName());
		// The big view gets the tapped position and all seven paths, not just the six shown.
		assertEquals(2, big.getIntExtra("position", -1));
		assertEquals(7, big.getStringArrayListExtra("imgpaths").size());
	}

	@Test
	public void personDataSavesWhatMyselfThenShows() throws Exception {
		open("lisi", "654321");
		main.findViewById(R.id.myself_modifyId).performClick();
		PersonDataActivity person = Robolectric.buildActivity(PersonDataActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		EditText nickname = (EditText) person.findViewById(R.id.person_nickname);
		waitFor(() -> nickname.getText().length() > 0);
		// An empty nickname is refused before saving.
		nickname.setText("");
		person.findViewById(R.id.person_save).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		nickname.setText("小李Lee");
		((EditText) person.findViewById(R.id.person_signature)).setText("提车了");
		person.findViewById(R.id.person_save).performClick();
		waitFor(() -> person.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Coming back from PersonDataActivity starts the home screen again.
		controller.pause().stop().start().resume();
		waitFor(() -> text(R.id.myself_signatureTv).equals("提车了"));
		assertEquals("小李Lee", text(R.id.myself_nameId));
		assertEquals("双鱼座", text(R.id.myself_XinzuoId));
	}

	@Test
	public void ownEntriesCanBeDeletedOthersCannot() throws Exception {
		open("zhangsan", "123456");
		main.findViewById(R.id.myself_trendTv).performClick();
		Intent mine = shadowOf(main).getNextStartedActivity();
		assertEquals("zhangsan", mine.getStringExtra("username"));
		MyTrendsActivity trends = Robolectric.buildActivity(MyTrendsActivity.class, mine).setup().get();
		ListView talk = (ListView) find(trends.getSupportFragmentManager(), MyTalkFragment.class).getView()
				.findViewById(android.R.id.list);
		waitFor(() -> rows(talk).getCount() == 1);
		View row = rows(talk).getView(0, null, talk);
		// On the user's own entries the delete button is visible.
		assertEquals(View.VISIBLE, row.findViewById(R.id.mytrends_delete).getVisibility());
		row.findViewById(R.id.mytrends_delete).performClick();
		waitFor(() -> rows(talk).getCount() == 0);
		// The deletion also removes the entry on the server.
		assertEquals("[]", JSON.parseObject(get("ofDynamicController/getUserDynamic?type=2&userid=zhangsan&page=0"))
				.getString("body"));

		OthersActivity others = Robolectric.buildActivity(OthersActivity.class,
				new Intent().putExtra("userid", "lisi")).setup().get();
		ListView activity = (ListView) find(others.getSupportFragmentManager(), MyActivityFragment.class).getView()
				.findViewById(android.R.id.list);
		waitFor(() -> rows(activity).getCount() == 1);
		// On another user's entries the delete button is gone.
		assertEquals(View.GONE, rows(activity).getView(0, null, activity).findViewById(R.id.mytrends_delete).getVisibility());
		// Deleted elsewhere, the entry leaves the list at the next pull down.
		get("ofDynamicController/deleteDynamic?userid=lisi&id="
				+ ((MyTrends) rows(activity).getItem(0)).getDynamic().getId());
		pull((PullToRefreshListView) find(others.getSupportFragmentManager(), MyActivityFragment.class).getView()
				.findViewById(R.id.mytrends_lvId), false);
		// The count includes header and footer views, so equality with them means no data rows
		// remain.
		waitFor(() -> activity.getCount() == activity.getHeaderViewsCount() + activity.getFooterViewsCount());
		// The pause lets a late reload arrive before checking that the row did not come back.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(0, rows(activity).getCount());
	}
}
