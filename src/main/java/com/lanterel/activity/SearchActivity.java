/*
 * Puts the four hot-list fragments in a tabbed pager and searches the tab on display. The request
 * URL is built from the tab number and the keyword. The raw reply text goes to the matching
 * fragment's onHas_SearchData, which replaces that tab's rows. The tab is read when search is
 * tapped, so the reply goes back to that tab even if the user swipes away first.
 */
package com.lanterel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanterel.adapter.TabPagerAdapter;
import com.lanterel.fragment.HotActivityFragment;
import com.lanterel.fragment.HotCarFriendFragment;
import com.lanterel.fragment.HotShowFragment;
import com.lanterel.fragment.HotTalkFragment;
import com.lanterel.utils.Constants;
import com.project.daydaycar.R;

/**
 * The hot lists 秀车, 问答, 活动 and the car friends as tabs, and a search of the tab shown by
 * keyword: the server's reply replaces that tab's rows.
 */
public class SearchActivity extends FragmentActivity {
	private ViewPager viewPager;
	private EditText keywordEt;
	private RequestQueue requestQueue;
	/**
	 * References to all four fragments are kept so a search reply can reach the tab it was made
	 * from.
	 */
	private HotShowFragment showFragment;
	private HotTalkFragment talkFragment;
	private HotActivityFragment activityFragment;
	private HotCarFriendFragment carFriendFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are built below with what they need, so none is restored from saved state.
		super.onCreate(null);
		setContentView(R.layout.search_activity);
		// One queue serves every search made from this screen.
		requestQueue = Volley.newRequestQueue(this);
		keywordEt = (EditText) findViewById(R.id.search_keyword);
		viewPager = (ViewPager) findViewById(R.id.search_viewPager);
		showFragment = new HotShowFragment(this);
		talkFragment = new HotTalkFragment(this);
		activityFragment = new HotActivityFragment(this);
		carFriendFragment = new HotCarFriendFragment(this);
		// The order given here fixes the tab indices as 0 秀车, 1 问答, 2 活动, 3 车友. search() and its
		// reply routing depend on that order.
		new TabPagerAdapter(getSupportFragmentManager(), viewPager,
				(LinearLayout) findViewById(R.id.search_tabs), showFragment, talkFragment,
				activityFragment, carFriendFragment);
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void search() {
		String keyword = keywordEt.getText().toString().trim();
		// A keyword of only spaces counts as empty, and nothing is sent.
		if (keyword.length() == 0) {
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// This is final so the reply listener uses the tab from the moment of the search, not the
		// tab shown when the reply arrives.
		final int tab = viewPager.getCurrentItem();
		// Tabs 0 to 2 search posts of types 1 to 3, tab 3 (车友) searches users: type 4.
		requestQueue.add(new StringRequest(Constants.getSearch_Path(tab + 1, keyword),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The reply listener is the only callback; with no error listener, a
						// failed search leaves every tab as it was.
						switch (tab) {
						case 0:
							showFragment.onHas_SearchData(response);
							break;
						case 1:
							talkFragment.onHas_SearchData(response);
							break;
						case 2:
							activityFragment.onHas_SearchData(response);
							break;
						// Tab 3 is the only index left, so it falls here.
						default:
							carFriendFragment.onHas_SearchData(response);
						}
					}
				}, null));
	}
}
