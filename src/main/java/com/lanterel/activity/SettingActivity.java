package com.lanterel.activity;

import android.app.Activity;
import android.os.Bundle;

import com.project.daydaycar.R;

/** The settings screen: a title, as nothing in the app defines a setting yet. */
public class SettingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
	}
}
