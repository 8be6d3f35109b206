package com.lanterel.activity;

/** Another user's entries: MyTrendsActivity for the user of the "userid" extra. */
public class OthersActivity extends MyTrendsActivity {
	@Override
	protected String user() {
		return getIntent().getStringExtra("userid");
	}
}
