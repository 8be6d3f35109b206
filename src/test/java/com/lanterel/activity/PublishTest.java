/*
 * Tests publishing a post. open signs in, taps 发布 on the home screen, taps an entry of the menu
 * that appears and builds the PublishPrintDetailActivity that entry starts. Pictures come from the
 * nested Gallery provider, and pick writes a file and hands the screen a gallery result as if the
 * user chose it. Outcomes are read from the server's getDynamic lists, toasts, the grid's item
 * count and the home screen started afterwards.
 */
package com.lanterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lanterel.AppTest;
import com.lanterel.fragment.TalkFragment;
import com.lanterel.model.Dynamic;
import com.project.daydaycar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

public class PublishTest extends AppTest {
	/** The gallery: each picture's row gives its file path, but "cloud" has none. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each query returns one row with a single DATA column, whatever projection or
			// selection is asked for.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			String name = uri.getLastPathSegment();
			// The last path segment names the picture; for cloud the path is null, which the
			// deletion test uses for a picture with no file.
			cursor.addRow(new Object[] { "cloud".equals(name) ? null : picture(name).getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static File picture(String name) {
		// A name such as a maps to a.png in the external storage directory.
		return new File(Environment.getExternalStorageDirectory(), name + ".png");
	}

	/** 发布 on the home screen, then the publish menu's entry. */
	private PublishPrintDetailActivity open(String user, String password, int entry) throws Exception {
		signIn(user, password);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_publishTv).performClick();
		// The menu entries exist in the view tree only once the publish wheel is shown.
		waitFor(() -> main.findViewById(entry) != null);
		main.findViewById(entry).performClick();
		// The click only records the intent; the publish screen is built from it here.
		return Robolectric.buildActivity(PublishPrintDetailActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	/** Picks a picture from the gallery, as the gallery's result reaches the screen. */
	private static void pick(PublishPrintDetailActivity activity, String name) throws Exception {
		byte[] png = Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
		// The file must exist before the result arrives, since the gallery row points at its path.
		Files.write(picture(name).toPath(), png);
		GridView grid = (GridView) activity.findViewById(R.id.gridview_img);
		// The last grid cell opens the popup whose btn_img_photo starts the gallery request; after
		// two picks the grid has three cells.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_img_photo).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// The returned uri ends in the name, which Gallery.query turns back into the file's path.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/" + name)));
	}

	private static int count(int type) throws Exception {
		// Number of posts on page 0 of a feed type, taken from the length of body.
		return JSON.parseObject(get("ofDynamicController/getDynamic?type=" + type + "&page=0")).getJSONArray("body").size();
	}

	@Test
	public void aPostWithTwoPicturesReachesTheServerAndItsTab() throws Exception {
		Robolectric.buildContentProvider(Gallery.class).create("media");
		PublishPrintDetailActivity activity = open("lisi", "654321", R.id.wheel_2Id);
		GridView grid = (GridView) activity.findViewById(R.id.gridview_img);
		pick(activity, "a");
		pick(activity, "b");
		waitFor(() -> grid.getAdapter().getCount() == 3);
		((EditText) activity.findViewById(R.id.edit_infor)).setText("哪里洗车好");
		activity.findViewById(R.id.publish_sendTv).performClick();
		// Once the upload is done the screen starts the home screen, so a recorded start marks
		// completion.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		JSONArray talk = JSON.parseObject(get("ofDynamicController/getDynamic?type=2&page=0")).getJSONArray("body");
		Dynamic posted = talk.getObject(0, Dynamic.class);
		assertEquals("哪里洗车好", posted.getContent());
		// images is comma separated with one entry per picture; the second is fetched to check the
		// server serves it.
		assertEquals(2, posted.getImages().split(",").length);
		assertTrue(get(posted.getImages().split(",")[1]).length() > 0);

		Intent home = shadowOf(activity).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		// A type 2 post opens the home screen on tab 1, where TalkFragment shows it above the post
		// already there.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPagerId)).getCurrentItem());
		waitFor(() -> find(main.getSupportFragmentManager(), TalkFragment.class) != null);
		ListView list = (ListView) find(main.getSupportFragmentManager(), TalkFragment.class).getView()
				.findViewById(android.R.id.list);
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("哪里洗车好", ((Dynamic) rows(list).getItem(0)).getContent());
	}

	@Test
	public void anEmptyPostIsNotSent() throws Exception {
		PublishPrintDetailActivity activity = open("lisi", "654321", R.id.wheel_1Id);
		activity.findViewById(R.id.publish_sendTv).performClick();
		// The check happens before any request, so the toast is there at once and type 1 keeps its
		// one post.
		assertEquals(" 请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(1));
	}

	@Test
	public void aBannedUserCannotPost() throws Exception {
		PublishPrintDetailActivity activity = open("wangwu", "111111", R.id.wheel_3Id);
		((EditText) activity.findViewById(R.id.edit_infor)).setText("卖车");
		activity.findViewById(R.id.publish_sendTv).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// wangwu is refused by the server's permission check, so type 3 keeps its one post.
		assertEquals("您已经被禁止发言!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(3));
	}

	@Test
	public void deletingAPictureTakesItOutOfTheGrid() throws Exception {
		Robolectric.buildContentProvider(Gallery.class).create("media");
		PublishPrintDetailActivity activity = open("lisi", "654321", R.id.wheel_1Id);
		GridView grid = (GridView) activity.findViewById(R.id.gridview_img);
		pick(activity, "a");
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// Tapping a picture opens PrintPhotoActivity, whose delete sets a result that is handed
		// back to the publish screen.
		grid.performItemClick(null, 0, 0);
		Intent show = shadowOf(activity).getNextStartedActivity();
		PrintPhotoActivity photo = Robolectric.buildActivity(PrintPhotoActivity.class, show).setup().get();
		photo.findViewById(R.id.photo_delete).performClick();
		shadowOf(activity).receiveResult(show, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		// Only the add cell is left.
		assertEquals(1, grid.getAdapter().getCount());
		// A picture whose row has no path must not be added; the sleep gives a late change time to
		// show before the count is checked.
		pick(activity, "cloud");
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void anUploadThatCannotReachTheServerEndsWithAMessage() throws Exception {
		PublishPrintDetailActivity activity = open("lisi", "654321", R.id.wheel_1Id);
		((EditText) activity.findViewById(R.id.edit_infor)).setText("周末自驾");
		// Drains the main looper so that, after the send, any queued task shows up as the looper
		// no longer being idle.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.publish_sendTv).performClick();
		// The server answers the permission check, then goes away before the post is sent.
		long end = System.currentTimeMillis() + 10000;
		// Waits, for at most 10 seconds, until work is queued on the main looper, which the test
		// takes as the permission check's reply.
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		server.stop();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("上传失败!", ShadowToast.getTextOfLatestToast());
		// The progress dialog is closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
