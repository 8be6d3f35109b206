/*
 * Lists one user's dynamics in a pull-to-refresh list, requesting pages over Volley and appending
 * the parsed MyTrends rows of each reply's "body" array to datas, which MyTrendsAdapter shows.
 * Each created view and each pull-down empties the rows and restarts at page 0 with a null
 * sysdate. A pull-up raises the page and sends the sysdate of the first row's dynamic. Deletion is
 * enabled in the adapter only for the user stored in preferences.
 */
package com.lanterel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanterel.adapter.MyTrendsAdapter;
import com.lanterel.model.MyTrends;
import com.lanterel.utils.Constants;
import com.project.daydaycar.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MyTalkFragment extends Fragment {
	private PullToRefreshListView pullListView;
	private  String sysdate;
	private int pageIndex = 0;
	private ArrayList<MyTrends> datas = new ArrayList<MyTrends>();
	/**
	 * Must be non-null: onCreateView calls equals on it to decide deletion rights.
	 */
	private String userid;
	private MyTrendsAdapter adapter;
	private RequestQueue requestQueue;
	private ListView dListView;
	private boolean iscandelete;
	public MyTalkFragment(String userid){
		this.userid=userid;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.mytrends_listiew, container, false);
		requestQueue = Volley.newRequestQueue(getActivity());
		// Reads the "username" kept in "user_info"; a match turns deletion on, and a missing entry
		// gives null, which equals never matches, so deletion stays off.
		String myid = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("username", null);
		if(userid.equals(myid)){
			iscandelete=true;
		}
		ImageView emptyView=(ImageView) view.findViewById(R.id.mytrends_emptyview);
		pullListView=(PullToRefreshListView) view.findViewById(R.id.mytrends_lvId);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setScrollingWhileRefreshingEnabled(false);
		pullListView.setOnRefreshListener(new RefreshListener());
		dListView = pullListView.getRefreshableView();
		dListView.setEmptyView(emptyView);
		adapter=new MyTrendsAdapter(getActivity(), datas, requestQueue,iscandelete);
		dListView.setAdapter(adapter);
		// Responses append to the list, so it is cleared, and paging restarted, before the first
		// load each time the view is created.
		if(datas!=null) datas.clear();
		pageIndex=0;
		sysdate=null;
		requestNetData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requestQueue.stop();
	}
	private void requestNetData() {
		String url = Constants.getUserDynamic_Path(2,userid, pageIndex, sysdate);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The pull animation ends on every reply; rows are appended whatever pageIndex is,
				// so full reloads rely on the earlier clear.
				pullListView.onRefreshComplete();
					com.alibaba.fastjson.JSONObject temp=JSONObject.parseObject(response.toString());
					JSONArray bodys=temp.getJSONArray("body");
					if(bodys!=null){		
							datas.addAll(JSONArray.parseArray(bodys.toJSONString(),MyTrends.class));
							if(datas.size()!=0){
								adapter.updateDatas(datas);
								adapter.notifyDataSetChanged();
							}
					}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure leaves the rows and pageIndex as they were and only stops the pull
				// animation.
				pullListView.onRefreshComplete();
			}
		});
		requestQueue.add(request);	
	}

	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if(datas!=null){
				datas.clear();
				adapter.notifyDataSetChanged();
			}
			pageIndex=0;
			sysdate = null;
			requestNetData();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no rows there is no sysdate to send, so the pull just ends. Example: after a
			// first load, a pull-up sends page 1 with row 0's dynamic sysdate.
			if (datas == null) {
				pullListView.onRefreshComplete();
			} else if (datas.size() <= 0) {
				pullListView.onRefreshComplete();
			} else {
				pageIndex=pageIndex+1;
				if(datas!=null&&datas.size()>0){
					sysdate=datas.get(0).getDynamic().getSysdate();
				}
				requestNetData();
			}
		}
	}
	
}
