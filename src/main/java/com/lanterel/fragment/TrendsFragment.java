/*
 * Shows a pull-to-refresh list of "trend" posts loaded page by page over HTTP, and opens a tapped
 * post in Post_Detail_Activity. Each request's URL comes from the stored username, curPage and
 * sysdate. Responses append their body array to datas, which the adapter shares. The page-0
 * response is cached in the database under "TrendsFragment", and that cache is shown when a
 * request fails or the first page is empty.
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

@SuppressLint("ValidFragment")
public class TrendsFragment extends Fragment implements AdapterView.OnItemClickListener{
	private ProgressDialog progressBar;
	private PullToRefreshListView pullListView;
	private ListView listView ; 
	private MainAdapter adapter;
	/**
	 * Shared with MainAdapter; emptied on start and pull-down, extended by each response.
	 */
	private ArrayList<Dynamic> datas=new ArrayList<Dynamic>();
	private RequestQueue requestQueue;
	private DatabaseHandler db;
	/**
	 * 0 after onStart or pull-down, plus one for each pull-up.
	 */
	private int curPage = 0;
	/**
	 * Null for page 0; later pages send the first loaded item's sysdate.
	 */
	private String sysdate;
	private String THISTYPE="trend";
	private Context context;
	
	public TrendsFragment(){		
	}
	
	/**
	 * onCreateView, the adapter, the dialog and the preferences read all use context. A fragment
	 * rebuilt through the no-argument constructor takes its activity instead.
	 */
	public TrendsFragment(Context context){
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (context == null) {
			// Rebuilt by the system through the no-argument constructor.
			context = getActivity();
		}
		// Created per view and stopped in onDestroyView.
		requestQueue = Volley.newRequestQueue(context);
		db = new DatabaseHandler(getActivity());
		View view = inflater.inflate(R.layout.postdata_show, container,false);
		pullListView =  (PullToRefreshListView) view.findViewById(R.id.show_ListViewId);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setScrollingWhileRefreshingEnabled(false);
		pullListView.setOnRefreshListener(new RefreshListener());
		listView=  pullListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		adapter=new MainAdapter(context,datas,THISTYPE,requestQueue);
		listView.setAdapter(adapter);	
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requestQueue.stop();
	}
	
	private void loadLocationData(){
		// Read under the same key that requestNetData stores page 0 with.
		String querydata=db.queryJson("TrendsFragment");
		if(querydata!=null){
			JSONObject json = JSONObject.parseObject(querydata.toString());
			JSONArray list =  json.getJSONArray("body");
			if(list!=null){
				// Points the field at a fresh list parsed from the cache, dropping pages loaded so
				// far; later pages append to this list.
				datas = (ArrayList<Dynamic>) JSONArray.parseArray(list.toJSONString(),Dynamic.class); 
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
		curPage = 0;
		sysdate = null;
		// Emptied first so a restart does not append page 0 to items left from before.
		if(datas.size()>0){
			datas.clear();
		}
		requestNetData();
	}
	
	private void requestNetData(){
		progressBar = new ProgressDialog(context,ProgressDialog.THEME_TRADITIONAL);
	    progressBar.setMessage("加载中...");
	    progressBar.show();
		SharedPreferences pref=context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		String userid=pref.getString("username", null);
		String url=Constants.getDynamic_Path(4, userid, curPage, sysdate);
		System.out.println("url_ShowFragment什么情况:"+url);
		StringRequest request=new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Closed before parsing, so a response with no body array still ends the dialog
				// and refresh indicator.
				pullListView.onRefreshComplete();
				progressBar.dismiss();
				JSONObject json = JSONObject.parseObject(response.toString());
				JSONArray list =  json.getJSONArray("body");
				if(list!=null){
				datas.addAll(JSONArray.parseArray(list.toJSONString(),Dynamic.class));
				// Reached only when nothing was loaded and the server sent no items, e.g. an empty
				// first page, so the cached page fills the list.
				if(datas.size()==0){
					loadLocationData();
				}else{
					// Only the first page is stored, so the cache always starts from page 0.
					if(curPage==0){
						db.insertJson(response,"TrendsFragment");//存入json
					}
					adapter.updateDatas(datas);
					adapter.notifyDataSetChanged();
				}
				
			}
		  }
	   }, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// On a failed request the list falls back to the cached first page, even during
			// paging.
			loadLocationData();
			progressBar.dismiss();
			pullListView.onRefreshComplete();
		}
	 });
	  requestQueue.add(request); 
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		Intent i=new Intent(context,Post_Detail_Activity.class);
		i.putExtra("which", THISTYPE);//从哪里进入到详情
		Bundle mbundle = new Bundle();
		// Position is one ahead of the datas index: row 1 maps to datas.get(0).
		mbundle.putSerializable("Dynamicdata", datas.get(position-1)); 
		i.putExtras(mbundle);
		startActivity(i);
	}
	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(datas!=null){
				datas.clear();
			}
			curPage = 0;
			sysdate = null;
			requestNetData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// An empty list has no first item for sysdate, so the indicator just ends without a
			// request.
			if (datas == null) {
				pullListView.onRefreshComplete();
			} else if (datas.size() <= 0) {
				pullListView.onRefreshComplete();
			} else {
				// E.g. with pages 0 and 1 loaded, curPage becomes 2 and sysdate is taken from
				// datas.get(0) again.
				curPage += 1;
				sysdate = datas.get(0).getSysdate();
				requestNetData();
			}
		}
		
	}
	
}
