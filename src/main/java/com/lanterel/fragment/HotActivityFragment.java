/*
 * Shows a paged list of HotPost rows for the "hactivity" type, fetched with Volley and parsed with
 * fastjson. onCreateView builds the pull-to-refresh list and an adapter over the shared datas
 * list, then loads the first page at once. onStart reloads from page 0 only when a static flag on
 * the publish, forward or post-detail screen names "hactivity", and then resets those flags.
 * Pull-down restarts at page 0; pull-up advances curPage and ties it to the first row's sysdate.
 * onHas_SearchData replaces the rows with a search result.
 */
package com.lanterel.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.lanterel.activity.ForwardActivity;
import com.lanterel.activity.HotPost_Detail_Activity;
import com.lanterel.activity.Post_Detail_Activity;
import com.lanterel.activity.PublishPrintDetailActivity;
import com.lanterel.adapter.HotPost_Adapter;
import com.lanterel.model.HotPost;
import com.lanterel.utils.Constants;
import com.project.daydaycar.R;

import java.util.ArrayList;

/**
 * 热门活动 界面
 */
@SuppressLint("ValidFragment")
public class HotActivityFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView listView; // 中心listview
	private PullToRefreshListView pullListView;// 下拉刷新空间
	private RequestQueue requestQueue;
	private HotPost_Adapter adapter; // 热门动态的适配器
	private ArrayList<HotPost> datas = new ArrayList<HotPost>();
	/**
	 * Page index sent to getHotDynamic: 0 is the first page, and each pull-up adds one.
	 */
	private int curPage = 0;
	/**
	 * Null for the first page; later pages carry the sysdate of the first loaded row.
	 */
	private String sysdate;
	private ProgressDialog progressBar;
	/**
	 * Compared against the static flags in onStart, and sent to the detail screen as the "which"
	 * extra.
	 */
	private String THISTYPE = "hactivity";
	private Context context;

	/**
	 * 无参数构造器
	 */
	public HotActivityFragment() {
		super();
	}

	/**
	 * onCreateView and requestNetData use context. With the no-argument constructor, as when the
	 * system rebuilds the fragment, onCreateView takes its activity instead.
	 */
	public HotActivityFragment(Context context) {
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
		requestQueue = Volley.newRequestQueue(context);
		View view = inflater.inflate(R.layout.postdata_show, container ,false);

		// 得到控件,并且绑定监听器
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.show_ListViewId);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setScrollingWhileRefreshingEnabled(false);// 刷新时不滑动Listview
		pullListView.setOnRefreshListener(new RefreshListener());
		listView = pullListView.getRefreshableView();

		listView.setOnItemClickListener(this);

		adapter = new HotPost_Adapter(context, datas, requestQueue, THISTYPE);
		listView.setAdapter(adapter);
		
		// Unlike the load in onStart, this first load runs every time the view is built.
		curPage = 0;
		sysdate = null;
		requestNetData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requestQueue.stop();
	}

	/**
	 * 从发布、转发或详情界面返回时重新加载
	 */
	@Override
	public void onStart() {
		super.onStart();
		String publishtype = PublishPrintDetailActivity.publish_type;
		String forwardtype = ForwardActivity.whichF;
		//从发布界面回来需要刷新，从转发界面回来需要刷新
		if (THISTYPE.equals(publishtype) || THISTYPE.equals(forwardtype)
				|| THISTYPE.equals(Post_Detail_Activity.back_post)) {
			datas.clear();
			// Resetting all three flags makes the reload happen once; a later onStart with no new
			// flag set does nothing.
			Post_Detail_Activity.back_post = "";
			PublishPrintDetailActivity.publish_type = "none";
			ForwardActivity.whichF = "";
			// 从第一页加载
			curPage = 0;
			sysdate = null;
			requestNetData();
		}
	}

	/**
	 * 请求网络数据
	 */
	private void requestNetData() {
		// Dismisses the dialog of an earlier request, so a pull during loading does not leave two
		// dialogs showing.
		if (progressBar != null) {
			progressBar.dismiss();
		}
		progressBar = new ProgressDialog(context,
				ProgressDialog.THEME_TRADITIONAL);
		progressBar.setMessage("加载中...");
		progressBar.show();

		String url = Constants.getHotDynamic(3, curPage, sysdate);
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
							// A first page replaces the rows; later pages are appended.
							if (curPage == 0) {
								datas.clear();
							}
							datas.addAll(JSONArray
									.parseArray(jsonBody.toJSONString(),
											HotPost.class));
							// An empty body on any page leaves the adapter untouched.
							if (datas.size() != 0) {
								adapter.updateDatas(datas);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the rows already shown stay; only the dialog and the pull
						// animation end.
						progressBar.dismiss();
						pullListView.onRefreshComplete();
					}
				});
		requestQueue.add(stringRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, HotPost_Detail_Activity.class);
		intent.putExtra("which", THISTYPE);
		Bundle mbundle = new Bundle();
		// Positions run one ahead of datas, so position 1 opens datas.get(0).
		mbundle.putSerializable("Dynamicdata", datas.get(position - 1));
		intent.putExtras(mbundle);
		startActivity(intent);
	}

	/**
	 * 搜索界面返回的json数据使用show展示
	 * 
	 * @param search_json
	 */
	public void onHas_SearchData(String search_json) {
		// Expects a JSON object with a "body" array of HotPost records; without "body" the list
		// stays as it is.
		JSONObject jsonData = JSONObject.parseObject(search_json.toString());
		JSONArray jsonBody = jsonData.getJSONArray("body");
		if (jsonBody != null) {
			if (datas != null) {
				datas.clear();
			}
			// datas now points to a new list, which updateDatas hands to the adapter; later
			// pull-up pages are appended to this list.
			datas = (ArrayList<HotPost>) JSONArray.parseArray(
					jsonBody.toJSONString(), HotPost.class);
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
				// Notifying here empties the visible list at once rather than waiting for the
				// response.
				adapter.notifyDataSetChanged();
			}
			curPage = 0;
			sysdate = null;
			requestNetData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no rows there is no sysdate to tie a next page to, so the pull ends without a
			// request.
			if (datas == null) {
				pullListView.onRefreshComplete();
			} else if (datas.size() <= 0) {
				pullListView.onRefreshComplete();
			} else {
				curPage++;
				// Example: with rows loaded at page 0, curPage becomes 1 and the request carries
				// the sysdate of datas.get(0).
				sysdate = datas.get(0).getSysdate();
				requestNetData();
			}

		}

	}

}
