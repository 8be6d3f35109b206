/*
 * Shows a pull-to-refresh list of hot posts, loaded page by page over Volley. The JSON "body"
 * array of each reply is parsed by fastjson into HotPost rows in datas, which the adapter
 * displays. Pulling down restarts at page 0 with no sysdate. Pulling up asks for the next page,
 * sends the first row's sysdate, and appends the reply. onStart reloads from page 0 when any of
 * three static fields on other activities equals THISTYPE, then resets those fields so the reload
 * happens once.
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

@SuppressLint("ValidFragment")
public class HotTalkFragment extends Fragment implements AdapterView.OnItemClickListener {
	private PullToRefreshListView pullListView;
	private ListView listView;
	private HotPost_Adapter adapter;
	private ArrayList<HotPost> datas = new ArrayList<HotPost>();
	/**
	 * Zero-based page number sent with each request; every full reload sets it to 0 and each
	 * pull-up raises it by one.
	 */
	private int curPage=0;
	private RequestQueue requestQueue;
	private String THISTYPE="htalk";
	/**
	 * Null for page 0; on pull-up it takes the first row's sysdate and is sent together with the
	 * page number.
	 */
	private String sysdate;
	private ProgressDialog progressBar;
	private Context context;
	/**
	 * Keeps the given context for the queue, adapter, dialog and intents; onCreateView falls back
	 * to the activity when it is null.
	 */
	public HotTalkFragment(Context context){
		this.context=context;
	}
	public HotTalkFragment(){
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (context == null) {
			// Rebuilt by the system through the no-argument constructor.
			context = getActivity();
		}
		requestQueue = Volley.newRequestQueue(context);
		View view = inflater.inflate(R.layout.postdata_show, container, false);
		pullListView = (PullToRefreshListView) view.findViewById(R.id.show_ListViewId);
		// BOTH turns on pull-down reload and pull-up paging, both handled by RefreshListener;
		// scrolling is locked while a refresh runs.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setScrollingWhileRefreshingEnabled(false);
		pullListView.setOnRefreshListener(new RefreshListener());
		listView = pullListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		adapter = new HotPost_Adapter(context, datas, requestQueue,THISTYPE);
		listView.setAdapter(adapter);
		// Each new view starts over at page 0 even if datas still holds rows from an earlier view;
		// the first reply clears them because curPage is 0.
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
	@Override
	public void onStart() {
		super.onStart();
		String publish_type=PublishPrintDetailActivity.publish_type;
		String forward_type=ForwardActivity.whichF;
		// onStart also runs right after the first onCreateView, so a matching flag then starts a
		// second page-0 load, whose dialog replaces the first one.
		if(THISTYPE.equals(publish_type)||THISTYPE.equals(forward_type)
				||THISTYPE.equals(Post_Detail_Activity.back_post)){
			datas.clear();
			// Resetting all three fields keeps the next onStart from reloading again; the publish
			// flag becomes "none" and the other two become empty strings.
			Post_Detail_Activity.back_post="";
			PublishPrintDetailActivity.publish_type="none";
			ForwardActivity.whichF="";
			curPage=0;
			sysdate=null;
			requestNetData();
		}
	}
	private void requestNetData() {
		// Each request opens its own dialog, closing one still open; both the success and error
		// listeners dismiss it.
		if(progressBar!=null){
			progressBar.dismiss();
		}
		progressBar=new ProgressDialog(context,ProgressDialog.THEME_TRADITIONAL);
		progressBar.setMessage("加载中...");
		progressBar.show();
		String url = Constants.getHotDynamic(2, curPage,sysdate);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The pull animation ends whatever the reply holds; a reply without a body array
				// leaves the rows as they were.
				pullListView.onRefreshComplete();
				progressBar.dismiss();
				com.alibaba.fastjson.JSONObject temp=JSONObject.parseObject(response.toString());
					JSONArray bodys=temp.getJSONArray("body");
					if(bodys!=null){
						// A first page replaces the rows; later pages are appended.
						if(curPage==0){
							datas.clear();
						}
						// Example: with 20 rows shown and 10 returned, page 0 leaves datas with 10
						// rows, while page 1 leaves it with 30.
						datas.addAll(JSONArray.parseArray(bodys.toJSONString(),HotPost.class));
						if(datas.size()!=0){
						 adapter.updateDatas(datas);
						 adapter.notifyDataSetChanged();
						}
					}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressBar.dismiss();
				pullListView.onRefreshComplete();
			}
		});
		requestQueue.add(request);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		Intent intent=new Intent(context,HotPost_Detail_Activity.class);
		 intent.putExtra("which", THISTYPE);
		 Bundle bundle=new Bundle();
		 // Position runs one ahead of the datas index, so position 1 maps to datas.get(0); the
		 // post goes in as a Serializable extra under "Dynamicdata", with THISTYPE under "which".
		 bundle.putSerializable("Dynamicdata", datas.get(postion-1));
		 intent.putExtras(bundle);
		 startActivity(intent);
	}

	class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (datas != null) {
				datas.clear();
				adapter.notifyDataSetChanged();
			}
			curPage = 0;
			sysdate = null;
			requestNetData();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With no rows there is no sysdate to send, so the pull is just ended. Example: after
			// a first load, a pull-up sets curPage to 1 and sysdate to row 0's value.
			if (datas == null) {
				pullListView.onRefreshComplete();
			} else if (datas.size() <= 0) {
				pullListView.onRefreshComplete();
			} else {
				curPage=curPage+1;
				sysdate=datas.get(0).getSysdate();
				requestNetData();
			}
		}
	}
	
	/**
	 * Parses a search reply with the same "body" layout; when a body array is present, datas is
	 * replaced by a newly parsed list handed to the adapter, and later pages append to that new
	 * list.
	 */
	public void onHas_SearchData(String search_json) {
		com.alibaba.fastjson.JSONObject temp = JSONObject.parseObject(search_json.toString());
		JSONArray bodys = temp.getJSONArray("body");
		if (bodys != null) {
			if (datas != null) {
				datas.clear();
			}
			datas = (ArrayList<HotPost>) JSONArray.parseArray(bodys.toJSONString(), HotPost.class);
			if (datas != null) {
				adapter.updateDatas(datas);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
}
