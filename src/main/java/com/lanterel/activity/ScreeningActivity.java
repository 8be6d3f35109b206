package com.lanterel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.project.daydaycar.R;

/**
 * The nearby filter: sex, age range and car owner or not. 确定 keeps the choice in the static
 * fields (null for 不限) and returns RESULT_OK; leaving another way changes nothing.
 */
public class ScreeningActivity extends Activity {
	/** "男" or "女". */
	public static String sex;
	/** A range of years, such as "18-25". */
	public static String age;
	/** "1" car owners, "0" the others. */
	public static String iscarz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screening);
		final Spinner sexSp = (Spinner) findViewById(R.id.screen_sex);
		final Spinner ageSp = (Spinner) findViewById(R.id.screen_age);
		final Spinner carSp = (Spinner) findViewById(R.id.screen_car);
		findViewById(R.id.screen_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Item 0 of each list is 不限.
				sex = sexSp.getSelectedItemPosition() == 0 ? null : (String) sexSp.getSelectedItem();
				age = ageSp.getSelectedItemPosition() == 0 ? null : (String) ageSp.getSelectedItem();
				int car = carSp.getSelectedItemPosition();
				iscarz = car == 0 ? null : car == 1 ? "1" : "0";
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
