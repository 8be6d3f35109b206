/*
 * Checks the login screen against the test server: type fills both fields and taps the button,
 * then the tests read the toast, the next started activity and the user_info preferences. A good
 * login stores name and password and opens MainActivity, after which a new login screen finishes
 * at once and opens it again.
 */
package com.lanterel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lanterel.AppTest;
import com.project.daydaycar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	/**
	 * Does not wait; each caller waits on finishing or on a toast count, whichever its outcome
	 * needs.
	 */
	private LoginActivity type(String username, String password) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.login_username)).setText(username);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
		return activity;
	}

	@Test
	public void goodPasswordStoresTheUserAndOpensHome() throws Exception {
		final LoginActivity activity = type("zhangsan", "123456");
		waitFor(() -> activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("zhangsan", activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("username", null));
		assertEquals("123456", activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("password", null));
		// Signed in, the launcher goes straight on.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		// The stored user is found during setup, so this instance finishes before any input.
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldOrWrongPasswordToastsAndStoresNothing() throws Exception {
		// The empty-field check toasts without reaching the server, so the toast is read with no
		// wait.
		type("zhangsan", "");
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		LoginActivity activity = type("zhangsan", "wrong");
		// The wrong password needs a server reply, so the wait is for the second toast of this
		// test.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("登录失败，用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("username", null));
		assertTrue(!activity.isFinishing());
	}
}
