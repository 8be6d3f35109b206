/*
 * Loads posts page by page from the dynamic endpoint into a pull-to-refresh list. Every onStart
 * and every pull-down resets to page 0. A pull-up increments curPage and sends the first item's
 * sysdate with the request. Each response is appended to datas and handed to MainAdapter. A
 * non-empty page-0 response is stored in SQLite, and that copy is shown when a request fails or
 * nothing has loaded. Tapping a row opens its post in Post_Detail_Activity.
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
 * Paged list of "show" posts with pull-down refresh and pull-up load more. The last non-empty
 * first page is kept in SQLite under "ShowFragment" as a fallback.
 */
@SuppressLint("ValidFragment")
public class ShowFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Set by the constructor, or taken from the activity when the system rebuilt the fragment.
	 */
	private Context context;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private MainAdapter adapter;
	/**
	 * Accumulates pages; loadLocationData replaces it with the cached list.
	 */
	private ArrayList<Dynamic> datas=new ArrayList<Dynamic>();
	
	private RequestQueue requestQueue;
	/**
	 * 0 is the first page; only a pull-up increments it.
	 */
	private int curPage=0;
	/**
	 * Null for page 0; a pull-up sets it from the first loaded item and sends it with every later
	 * page.
	 */
	private String sysdate;
	/**
	 * Passed to the adapter and to the detail screen as "which".
	 */
	private String THISTYPE="show";
	private ProgressDialog progressBar;
	private DatabaseHandler db;

	public ShowFragment() {
	}
	public ShowFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (context == null) {
			// Rebuilt by the system through the no-argument constructor.
			context = getActivity();
		}
		// A new queue for each view; onDestroyView stops it.
		requestQueue = Volley.newRequestQueue(context);
		db=new DatabaseHandler(getActivity());//初始化SQLite对象
		View view = inflater.inflate(R.layout.postdata_show, container, false);// 加载帖子列表界面
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.show_ListViewId);
		// 设置上拉、下拉模式
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setScrollingWhileRefreshingEnabled(false);
		// 设置刷新监听
		pullListView.setOnRefreshListener(new RefreshListener());
		listView =pullListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		adapter = new MainAdapter(context, datas, THISTYPE,requestQueue);
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requestQueue.stop();
	}

	/**
	 * 加载本地缓存的数据
	 */
	private void loadLocationData() {
		// The stored value is a whole page-0 response, so it is read back through its "body" array
		// just like a live reply.
		String querydata=db.queryJson("ShowFragment");
		if(querydata!=null){
			JSONArray body = JSONObject.parseObject(querydata.toString())
					.getJSONArray("body");
			if(body!=null){
				datas=(ArrayList<Dynamic>) JSONArray.parseArray(body.toJSONString(), Dynamic.class);
				if(datas.size()>0){
					adapter.updateDatas(datas);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every start reloads from page 0, for example when coming back from the detail screen.
		curPage = 0;
		sysdate = null;
		if(datas.size()>0){
			datas.clear();
		}
		requestNetData();
	}

	/**
	 * 向服务器请求网络数据
	 */
	private void requestNetData() {
		// A new dialog is created for each request.
		progressBar=new ProgressDialog(context,ProgressDialog.THEME_TRADITIONAL);
		progressBar.setMessage("加载中...");
		progressBar.show();
		
		SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String userid=sp.getString("username", null);
		String url=Constants.getDynamic_Path(1, 
				userid, curPage,sysdate);
		System.out.println("url_ShowFragment什么情况:"+url);

		StringRequest request=new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The refresh animation and the dialog end before parsing, so a reply without
				// "body" still clears them.
				pullListView.onRefreshComplete();//取消刷新
				progressBar.dismiss();
				JSONArray body = JSONObject.parseObject(response.toString())
						.getJSONArray("body");
				
				if (body != null) {
					datas.addAll(JSONArray.parseArray(body.toJSONString(), Dynamic.class));
					// If nothing has loaded even after appending, the cached copy is shown.
					// Otherwise a first page is stored as the new cache.
					if(datas.size()==0){
						loadLocationData();
					}else{
						if(curPage==0){
							// The raw response string is stored, in the form loadLocationData
							// parses.
							db.insertJson(response,"ShowFragment");
						}
						adapter.updateDatas(datas);//向适配器中添加数据源
						adapter.notifyDataSetChanged();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error, the cached first page is shown when it holds items.
				loadLocationData();
				progressBar.dismiss();
				pullListView.onRefreshComplete();//取消刷新
			}
		});
		requestQueue.add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, Post_Detail_Activity.class);
		intent.putExtra("which", THISTYPE);
		Bundle bundle=new Bundle();
		// Positions are offset by one from datas, so row position 1 maps to datas index 0.
		bundle.putSerializable("Dynamicdata", datas.get(position - 1));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * 下拉刷新、上拉加载更多
	 */
	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pulling down discards all loaded pages and starts again from page 0 with no sysdate.
			if(datas!=null){
				datas.clear();
			}
			curPage = 0;
			sysdate = null;
			requestNetData();
		}
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
				// With nothing loaded there is no item to take a sysdate from, so only the
				// animation is ended.
				if(datas==null){
					pullListView.onRefreshComplete();//取消刷新
					return;
				}else{
					if(datas.size()<=0){
						pullListView.onRefreshComplete();//取消刷新
						return;
					}else{
						// After page 0 loads, a pull-up requests page 1 with datas[0]'s sysdate,
						// and the results are appended below.
						curPage++;
						sysdate=datas.get(0).getSysdate();
						requestNetData();
					}
				}
			}
	}
}
