/*
 * Shows a paged list of Dynamic rows fetched with Volley and parsed with fastjson, with a local
 * database as a fallback. onCreateView builds the pull-to-refresh list and an adapter over the
 * shared datas list. onStart then resets paging and calls requestNetData, so the list reloads from
 * the first page each time the fragment becomes visible. Pull-down repeats that reset; pull-up
 * advances curPage and ties the request to the first row's sysdate. A non-empty first page is
 * stored in the database, and that copy is shown when the network returns no rows or fails.
 */
package com.lanterel.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.lanterel.activity.Post_Detail_Activity;
import com.lanterel.adapter.MainAdapter;
import com.lanterel.db.DatabaseHandler;
import com.lanterel.model.Dynamic;
import com.lanterel.utils.Constants;
import com.project.daydaycar.R;

import java.util.ArrayList;

/**
 * 活动 界面
 */
@SuppressLint("ValidFragment")
public class ActivityFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private PullToRefreshListView pullListView;// 下拉刷新空间
	private RequestQueue requestQueue;
	private MainAdapter adapter;
	private ArrayList<Dynamic> datas = new ArrayList<Dynamic>();
	/**
	 * Page index sent to the server: 0 is the first page, and each pull-up adds one.
	 */
	private int curPage = 0;
	/**
	 * Null on the first page; for later pages it holds the sysdate of the first loaded row.
	 */
	private String sysdate;
	private ProgressDialog progressBar;
	/**
	 * Passed to the adapter, and to the detail screen as the "which" extra.
	 */
	private String THISTYPE = "activity";
	private Context context;
	//本地缓存数据库
	private DatabaseHandler db;

	/**
	 * 无参数构造器
	 */
	public ActivityFragment() {
		super();
	}

	/**
	 * The context given here is the one this fragment uses. With the no-argument constructor,
	 * as when the system rebuilds the fragment, onCreateView takes its activity instead.
	 */
	public ActivityFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (context == null) {
			// Rebuilt by the system through the no-argument constructor.
			context = getActivity();
		}
		// onDestroyView stops this queue, and the next onCreateView makes a fresh one.
		requestQueue = Volley.newRequestQueue(context);
		//初始化数据库
		db = new DatabaseHandler(getActivity());
		View view = inflater.inflate(R.layout.postdata_show, container, false);

		// 得到控件,并且绑定监听器
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.show_ListViewId);

		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setScrollingWhileRefreshingEnabled(false);// 刷新时不滑动Listview
		pullListView.setOnRefreshListener(new RefreshListener());
		listView = pullListView.getRefreshableView();
		listView.setOnItemClickListener(this);// 点击跳转

		adapter = new MainAdapter(context, datas, THISTYPE, requestQueue);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requestQueue.stop();
	}
	
	/**
	 * Replaces datas with the rows cached under the "ActivityFragment" key. If there is no cached
	 * copy, or it has no "body" array, the shown list stays as it was.
	 */
	private void loadLocationData(){
		String querydata = db.queryJson("ActivityFragment");
		if (querydata != null) {
		JSONObject jsonData = JSONObject.parseObject(querydata
				.toString());
		JSONArray jsonBody = jsonData.getJSONArray("body");
		if (jsonBody != null) {
			// datas now refers to a new list, so the adapter receives it through updateDatas
			// rather than through the list it was built with.
			datas = (ArrayList<Dynamic>) JSONArray.parseArray(jsonBody.toJSONString(),
					Dynamic.class);
			if (datas.size() > 0) {
			adapter.updateDatas(datas);
			adapter.notifyDataSetChanged();
			}
			}
		}
	}

	/**
	 * 每次显示时清空数据并重新请求
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Clearing before the request keeps a revisit from appending page 0 to rows already shown.
		if(datas.size() > 0) {
			datas.clear();
		}
		curPage = 0;
		sysdate = null;
		// onCreateView makes no request; loading waits for onStart, which runs after the view and
		// adapter exist.
		requestNetData();
	}

	/**
	 * 请求网络数据
	 */
	private void requestNetData() {
		progressBar = new ProgressDialog(context,
				ProgressDialog.THEME_TRADITIONAL);
		progressBar.setMessage("加载中...");
		progressBar.show();
		SharedPreferences preferences = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// Null when no user has been saved; the value is passed into the URL as it is.
		String userid = preferences.getString("username", null);
		String url = Constants.getDynamic_Path(3, userid, curPage,
				sysdate);
		System.out.println("url_ShowFragment什么情况:"+url);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						pullListView.onRefreshComplete();
						progressBar.dismiss();
						JSONObject jsonData = JSONObject.parseObject(response
								.toString());
						JSONArray jsonBody = jsonData.getJSONArray("body");
						if (jsonBody != null) {
							datas.addAll(JSONArray.parseArray(
									jsonBody.toJSONString(), Dynamic.class));
							//网络无数据时使用本地缓存
							if (datas.size() == 0) {
								loadLocationData();
							}else{
							//将数据保存到数据库中
							if (curPage == 0) {
								db.insertJson(response, "ActivityFragment");
							}
							adapter.updateDatas(datas);
							adapter.notifyDataSetChanged();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						//从数据库中获取数据
						loadLocationData();
						progressBar.dismiss();
						pullListView.onRefreshComplete();
					}
				});
		requestQueue.add(stringRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, Post_Detail_Activity.class);
		intent.putExtra("which", THISTYPE);
		Bundle mbundle = new Bundle();
		// Positions reported by the list run one ahead of datas, so position 1 sends datas.get(0)
		// to the detail screen.
		mbundle.putSerializable("Dynamicdata", datas.get(position - 1));
		intent.putExtras(mbundle);
		startActivity(intent);
	}

	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Same reset as onStart. The old rows stay on screen until the response calls
			// notifyDataSetChanged.
			if (datas != null) {
				datas.clear();
			}
			curPage = 0;
			sysdate = null;
			requestNetData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no rows there is no sysdate to tie a next page to, so the pull just ends
			// without a request.
			if (datas == null) {
				pullListView.onRefreshComplete();
			} else if (datas.size() <= 0) {
				pullListView.onRefreshComplete();
			} else {
				curPage++;
				// Example: after page 0 is shown, a pull-up sends curPage 1 with the sysdate of
				// datas.get(0), and the returned rows are appended after the existing ones.
				sysdate = datas.get(0).getSysdate();
				requestNetData();
			}

		}

	}

}
