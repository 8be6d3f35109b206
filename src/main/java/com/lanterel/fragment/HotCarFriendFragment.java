/*
 * Shows a paged list of CarFriend rows fetched with Volley and parsed with fastjson, with an image
 * shown while the list is empty. onCreateView resets the rows and the page, builds the
 * pull-to-refresh list and an adapter over the shared datas list, then requests page 0. Each
 * response appends its rows to that list. Pull-down clears the rows and restarts at page 0,
 * pull-up asks for the next page, and tapping a row opens that user's screen by username.
 * onHas_SearchData swaps the rows for a search result.
 */
package com.lanterel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanterel.activity.OthersActivity;
import com.lanterel.adapter.CarFriend_Adapter;
import com.lanterel.model.CarFriend;
import com.lanterel.utils.Constants;
import com.project.daydaycar.R;

import java.util.ArrayList;

/**
 * 车友列表
 */
@SuppressLint("ValidFragment")
public class HotCarFriendFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private ListView listView; // 中心listview
	private PullToRefreshListView pullListView;// 下拉刷新空间
	private RequestQueue requestQueue;
	private CarFriend_Adapter adapter; // 车友列表的适配器
	/**
	 * Shared with the adapter. Responses append to it, so callers clear it before asking for page
	 * 0.
	 */
	private ArrayList<CarFriend> datas = new ArrayList<CarFriend>();
	/**
	 * The only paging value sent; no sysdate is sent with it.
	 */
	private int curPage = 0;
	private Context context;
	
	
	public HotCarFriendFragment() {
		super();
	}

	/**
	 * Its context is used for the request queue, the adapter and the intents. With the
	 * no-argument constructor, as when the system rebuilds the fragment, onCreateView takes its
	 * activity instead.
	 */
	public HotCarFriendFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.postdata_show, container, false);
		// A rebuilt view starts again from the first page.
		datas.clear();
		curPage = 0;

		ImageView emptyIv = (ImageView) view.findViewById(R.id.show_emptyView);

		if (context == null) {
			// Rebuilt by the system through the no-argument constructor.
			context = getActivity();
		}
		requestQueue = Volley.newRequestQueue(context);
		// 得到控件,并且绑定监听器
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.show_ListViewId);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setScrollingWhileRefreshingEnabled(false);// 刷新时不滑动Listview
		pullListView.setOnRefreshListener(new RefreshListener());
		listView = pullListView.getRefreshableView();

		listView.setOnItemClickListener(this);

		// The image is shown while the adapter has no rows.
		listView.setEmptyView(emptyIv);// 设置emptyView

		adapter = new CarFriend_Adapter(context, datas, requestQueue);
		listView.setAdapter(adapter);

		requestNetData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requestQueue.stop();
	}

	/**
	 * 请求网络数据
	 */
	private void requestNetData() {
		String url = Constants.getCarFriend_Path(curPage);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// No progress dialog is used here; only the pull animation ends.
						pullListView.onRefreshComplete();
						JSONObject jsonData = JSONObject.parseObject(response
								.toString());
						JSONArray jsonBody = jsonData.getJSONArray("body");
						// Rows are appended for every page. Starting over at page 0 depends on
						// callers clearing datas first.
						if (jsonBody != null) {
							datas.addAll(JSONArray.parseArray(
									jsonBody.toJSONString(), CarFriend.class));
							// An empty body leaves the adapter untouched, so the empty image stays
							// if nothing has been loaded.
							if (datas.size() != 0) {
								adapter.updateDatas(datas);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pullListView.onRefreshComplete();
					}
				});
		requestQueue.add(stringRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, OthersActivity.class);
		// Positions run one ahead of datas, so position 1 passes the username of datas.get(0) as
		// the "userid" extra.
		intent.putExtra("userid", datas.get(position - 1).getUsername());
		startActivity(intent);
	}
	
	/**
	 * 搜索界面返回的json数据使用show展示
	 * 
	 * @param search_json
	 */
	public void onHas_SearchData(String search_json) {
		// Expects an object with a "body" array of CarFriend records; without it the list is
		// unchanged.
		JSONObject jsonData = JSONObject.parseObject(search_json.toString());
		JSONArray jsonBody = jsonData.getJSONArray("body");
		if (jsonBody != null) {
			if (datas != null) {
				datas.clear();
			}
			// datas now refers to a new list, handed to the adapter through updateDatas; later
			// pages append to it.
			datas = (ArrayList<CarFriend>) JSONArray.parseArray(
					jsonBody.toJSONString(), CarFriend.class);
			if (datas != null) {
				adapter.updateDatas(datas);
				adapter.notifyDataSetChanged();
			}
		}
	}

	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (datas != null) {
				datas.clear();
				// Empties the visible list at once, before the response arrives.
				adapter.notifyDataSetChanged();
			}
			curPage = 0;
			requestNetData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: with 0 rows the pull just ends; with 20 rows, curPage goes from 0 to 1 and
			// the next page is appended.
			if (datas == null) {
				pullListView.onRefreshComplete();
			} else if (datas.size() <= 0) {
				pullListView.onRefreshComplete();
			} else {
				curPage++;
				requestNetData();
			}

		}

	}
}
