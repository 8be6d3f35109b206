/*
 * Checks the trimmed username and password, then sends them through UploadUtils.doLogin, whose
 * reply comes back as a message to handler. A status of "2" saves both values in "user_info" and
 * moves on to MainActivity. PersonDataActivity and the album screen later read these saved values.
 */
package com.lanterel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanterel.utils.UploadUtils;
import com.project.daydaycar.R;

/**
 * Sign in, the launcher. A signed-in user (a username in "user_info") goes straight on to
 * MainActivity.
 */
public class LoginActivity extends Activity {
	private SharedPreferences sp;
	private EditText usernameEt;
	private EditText passwordEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("user_info", MODE_PRIVATE);
		// The null default tells "never signed in" apart from any stored name. finish() keeps this
		// screen off the back stack.
		if (sp.getString("username", null) != null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.login);
		usernameEt = (EditText) findViewById(R.id.login_username);
		passwordEt = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		String username = usernameEt.getText().toString().trim();
		String password = passwordEt.getText().toString().trim();
		// The check runs after trimming, so a field holding only spaces counts as empty and no
		// request is sent.
		if (username.length() == 0 || password.length() == 0) {
			Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		UploadUtils.doLogin(username, password, handler, 1);
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a status of "2" counts as success. Any other value, or no status at all, shows
			// the failure toast.
			if ("2".equals(JSON.parseObject(msg.obj.toString()).getString("status"))) {
				// The fields are read again when the reply comes in, so whatever they hold at that
				// moment is what gets saved. commit() writes at once, before MainActivity starts.
				sp.edit().putString("username", usernameEt.getText().toString().trim())
						.putString("password", passwordEt.getText().toString().trim()).commit();
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
			} else {
				Toast.makeText(LoginActivity.this, "登录失败，用户名或密码错误", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
