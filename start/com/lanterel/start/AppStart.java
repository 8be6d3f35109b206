/*
 * Runs the app once under Robolectric against a local StubServer that reads its users from
 * users.json in the stubs.dir directory. It signs in through LoginActivity with the user and
 * password system properties (default zhangsan and 123456), then starts MainActivity with the
 * intent that login produced. After waiting for the feed, it prints the tabs, the bottom bar and
 * up to five feed rows. The finally block stops the server whatever happens.
 */
package com.lanterel.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanterel.activity.LoginActivity;
import com.lanterel.activity.MainActivity;
import com.lanterel.stub.StubServer;
import com.project.daydaycar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Starts the app: the server replacement, then LoginActivity under Robolectric (the host), signs
 * in and prints what the home screen shows. Run with the README's start command; -Duser= and
 * -Dpassword= choose the user (default: the first of stubs/users.json).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// If stubs.dir is unset, the parent is null and File resolves users.json against the
		// working directory.
		StubServer server = StubServer.start(StubServer.PORT, new File(System.getProperty("stubs.dir"), "users.json"));
		try {
			LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
			((EditText) login.findViewById(R.id.login_username)).setText(System.getProperty("user", "zhangsan"));
			((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("password", "123456"));
			login.findViewById(R.id.login_btn).performClick();
			// This runs up to 250 rounds of the main looper's queued tasks plus a 20 ms sleep, at
			// least five seconds, so replies from the server's threads can arrive and be handled.
			// The loop ends early once login finishes.
			for (int i = 0; i < 250 && !login.isFinishing(); i++) {
				idle();
			}
			Intent home = shadowOf(login).getNextStartedActivity();
			// No started activity after the wait counts as a failed sign-in.
			if (home == null) {
				System.out.println("Sign-in failed for " + System.getProperty("user", "zhangsan"));
				return;
			}
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
			MainActivity main = controller.get();
			ListView feed = null;
			// This polls the same way until the list inside the pager exists and its adapter
			// counts more than one item. After 250 rounds the feed may still be null or short, and
			// the printing below allows for that.
			for (int i = 0; i < 250 && (feed == null || feed.getAdapter().getCount() <= 1); i++) {
				idle();
				feed = (ListView) main.findViewById(R.id.viewPagerId).findViewById(android.R.id.list);
			}
			System.out.println("== Home screen of " + System.getProperty("user", "zhangsan"));
			System.out.println("Tabs: " + texts(main.findViewById(R.id.modelLayout)));
			System.out.println("Bottom bar: " + texts((View) main.findViewById(R.id.main_homeTv).getParent()));
			System.out.println("秀车 feed:");
			// The cast requires the list's adapter to be a HeaderViewListAdapter; its wrapped
			// adapter holds only the post rows. With no feed, nothing is printed.
			ListAdapter rows = feed == null ? null : ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter();
			for (int i = 0; rows != null && i < rows.getCount() && i < 5; i++) {
				View row = rows.getView(i, null, feed);
				System.out.println("  " + text(row, R.id.item_nickname) + " | " + text(row, R.id.item_time) + " | "
						+ text(row, R.id.item_content));
			}
		} finally {
			server.stop();
		}
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String texts(View group) {
		StringBuilder out = new StringBuilder();
		// Every child of the group must be a TextView, or the cast throws.
		for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
			out.append(i == 0 ? "" : " / ").append(((TextView) ((ViewGroup) group).getChildAt(i)).getText());
		}
		return out.toString();
	}
}
