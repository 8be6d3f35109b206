/*
 * Lists users near the location last stored in NearPeoMapFg.location and opens a user's page on
 * tap. When the fragment is built with the sex, age and car-owner filters, it queries the filtered
 * endpoint; with all three null it queries the plain one. A Volley StringRequest fetches the list
 * while a progress dialog shows. The reply's "BODY" array replaces the contents of datas, the same
 * list the adapter was built with.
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
import com.lanterel.activity.OthersActivity;
import com.lanterel.adapter.NearbyPeoAdapter;
import com.lanterel.model.Surrounds;
import com.lanterel.utils.Constants;
import com.project.daydaycar.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class NearPeoLVFg extends Fragment implements AdapterView.OnItemClickListener{
	private ListView lv;
	/**请求队列**/
	private RequestQueue requestQueue;
	/**存储数据源列表**/
	public ArrayList<Surrounds> datas = new ArrayList<>();
	/**适配器  **/
	private NearbyPeoAdapter adapter;
	/**标记位，**/
	public static boolean ok_status = false;
	/**当前登陆的用户名**/
	private String username;
	private String url;
	/**  刷选数据条件  **/
	/**性别**/
	private String sex;
	/**年龄**/
	private String age;
	/**车主还是车友**/
	private String iscarz;
	private ProgressDialog progressBar;
	public NearPeoLVFg() {
	}

	/**
	 * Any non-null argument makes onViewCreated use the filtered endpoint for the request.
	 */
	public NearPeoLVFg(String sex ,String age ,String iscarz) {
		this.sex = sex;
		this.age = age;
		this.iscarz = iscarz;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read once per view, before any request is built, since both URL builders take it.
		username = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("username", null);
		progressBar = new ProgressDialog(getActivity(), ProgressDialog.THEME_TRADITIONAL);
		return inflater.inflate(R.layout.nearby_people_listview, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A new queue is made per view and stopped in onDestroyView, so requests never outlive the
		// view.
		requestQueue = Volley.newRequestQueue(getActivity());
		lv = (ListView) view.findViewById(R.id.nearby_people_listView);
		adapter = new NearbyPeoAdapter(getActivity(), datas, requestQueue);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// With no location stored yet, no request is made and the list stays as it is.
		if(NearPeoMapFg.location!=null){
			
		// The plain endpoint is used only when all three filters are null.
		if(sex ==null&&age==null&&iscarz==null){
			url = Constants.getSurround_Path(username, NearPeoMapFg.location.getLongitude(), NearPeoMapFg.location.getLatitude());
		}else{
			url = Constants.getMapInfoByCondition(username, NearPeoMapFg.location.getLongitude(), NearPeoMapFg.location.getLatitude(), sex, age, iscarz);
		}	
		System.out.println("地图列表界面接口"+url);
		getSurround_toMap(url);
		}
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requestQueue.stop();
	}
	/**
	 * 重新从服务器刷新数据  ,根据条件刷选数据
	 */
	
	public void getSurround_toMap(String url){
		// Dismissed in both the success and error listeners, so a failed request does not leave
		// the dialog showing.
		progressBar.setMessage("加载中...");
		progressBar.show();
		System.out.println("地图界面数据地址:"+url);
		StringRequest strRequest = new StringRequest(url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressBar.dismiss();
						// This endpoint wraps its list under the key "BODY".
						JSONArray BODY = JSONObject.parseObject(response.toString()).getJSONArray("BODY");

						if (datas.size() != 0) {
							datas.clear();
						}
						// Clearing first means each reply replaces the previous results rather
						// than adding to them.
						datas.addAll(JSONArray.parseArray(BODY.toJSONString(), Surrounds.class) );
						
						// The adapter is told of a change only when the reply held at least one
						// entry.
						if(datas.size()!=0){
							adapter.updateDatas(datas);
							adapter.notifyDataSetChanged();
							
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressBar.dismiss();
					}
				});
		requestQueue.add(strRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// The tapped user's id goes to OthersActivity under the key "userid".
		Intent intent =new Intent(getActivity(),OthersActivity.class);
		if(datas.size()>=position){
			intent.putExtra("userid", datas.get(position).getUserid());
			this.startActivity(intent);
		}
	}

	
}
