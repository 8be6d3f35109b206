package com.lanterel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.lanterel.adapter.TabPagerAdapter;
import com.lanterel.fragment.MyActivityFragment;
import com.lanterel.fragment.MyTalkFragment;
import com.project.daydaycar.R;

/** A user's entries ("username"), as two tabs 问答 and 活动. */
public class MyTrendsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are built below with what they need, so none is restored from saved state.
		super.onCreate(null);
		setContentView(R.layout.mytrends);
		String user = user();
		new TabPagerAdapter(getSupportFragmentManager(),
				(ViewPager) findViewById(R.id.mytrends_viewPager),
				(LinearLayout) findViewById(R.id.mytrends_tabs), new MyTalkFragment(user),
				new MyActivityFragment(user));
		findViewById(R.id.mytrends_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The user whose entries are shown. */
	protected String user() {
		return getIntent().getStringExtra("username");
	}
}
