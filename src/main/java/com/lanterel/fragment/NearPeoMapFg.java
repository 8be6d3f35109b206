/*
 * Shows the user's own position on a Baidu map and places a photo marker for each nearby user the
 * server returns. Once the view exists, a location client is started. Each fix it delivers uploads
 * the position, updates the map's own-location layer, and requests the surroundings list, either
 * unfiltered or filtered by sex, age and iscarz. The response replaces the static datas list and
 * redraws every marker. A marker tap is matched back to an entry of datas by comparing positions
 * with markerList. The refresh button re-runs the whole chain and recenters the camera.
 */
package com.lanterel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lanterel.activity.OthersActivity;
import com.lanterel.model.Surrounds;
import com.lanterel.utils.Constants;
import com.lanterel.utils.MyImageLoader;
import com.project.daydaycar.R;

import java.util.ArrayList;

/**
 * The constructor-lint check is silenced because of the three-argument constructor; an instance
 * the system recreates comes back through the empty one with all three filters null, which selects
 * the unfiltered query.
 */
@SuppressLint("ValidFragment")
public class NearPeoMapFg extends Fragment implements BaiduMap.OnMarkerClickListener,View.OnClickListener{
	private MapView mapView;
	/**
	 * Static, so it is shared by every instance; each InitMapView call overwrites it with the map
	 * of the newest view.
	 */
	private static BaiduMap bdMap;
    private LocationClient locationClient;
	
	private ArrayList<Marker> markerList;//坐标点集合，用来实现坐标点的点击事件
	
	/**
	 * Static and public; each surroundings response replaces it, and onMarkerClick reads entries
	 * from it by index.
	 */
	public static ArrayList<Surrounds> datas;
	private ProgressDialog progressBar;
	
	private String username;
	private RequestQueue requestQueue;
	
	/**
	 * Last fix received, kept static and set before the map is updated.
	 */
	public static BDLocation location;
	private String url;
	/**
	 * True until the first fix has moved the camera; the refresh button sets it again.
	 */
	private boolean isFirst=true;
	
	//查询的条件
	private String sex=null;
	private String age=null;
	private String iscarz=null;
	
	public NearPeoMapFg(){}
	/**
	 * Any non-null filter switches setMapStatus to the conditional query; passing all three as
	 * null gives the default one.
	 */
	public NearPeoMapFg(String sex,String age,String iscarz){
		this.sex=sex;
		this.age=age;
		this.iscarz=iscarz;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// May be null if nothing is stored; it is passed as is into every URL built here.
		SharedPreferences sp=getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
		username=sp.getString("username", null);
		
		View view=inflater.inflate(R.layout.nearby_people_mapview, null);
		requestQueue = Volley.newRequestQueue(getActivity());
		progressBar=new ProgressDialog(getActivity(),ProgressDialog.THEME_TRADITIONAL);
		markerList=new ArrayList<Marker>();
		// Must run before onViewCreated, because location_method and the fix callback use
		// progressBar and bdMap.
		InitMapView(view);
		
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Location starts only once the view and map exist; every fix then triggers an upload and
		// a reload of nearby users.
		location_method();
	}
	/**
	 * 初始化地图
	 * @param view
	 */
   private void InitMapView(View view){
	  mapView=(MapView) view.findViewById(R.id.bdMapView);//初始化
	  mapView.showScaleControl(false);
	  mapView.showZoomControls(false);
	  bdMap=mapView.getMap();
	  // Without this layer, the setMyLocationData call in setMapStatus would have nothing to draw
	  // into.
	  bdMap.setMyLocationEnabled(true);
	  bdMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通地图
	  view.findViewById(R.id.map_refresh).setOnClickListener(this);
   }
   /**
	 * 百度定位方法
	 */
	private void location_method(){
		// The dialog is dismissed only by the surroundings request's callbacks, so it stays up
		// until nearby users load or fail.
		progressBar.setMessage("加载中...");
		progressBar.setCanceledOnTouchOutside(false);
		progressBar.show();
		// A refresh replaces the client, so the one before it stops first.
		if (locationClient != null) {
			locationClient.stop();
		}
		// Built on the application context rather than the activity.
		locationClient = new LocationClient(getActivity().getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for Baidu latitude and longitude; markers are placed in the same coordinates the
		// server returns.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.setLocOption(option);
		locationClient.requestLocation();
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				//百度定位成功后，将获取到的地理位置信息上传到平台
				String url=Constants.getUpdate_Mapinfo(username,bdLocation.getLongitude(),
						bdLocation.getLatitude());
				System.out.println("上传地理位置接口:"+url);
				// Stored before setMapStatus, so the static field always holds the fix being
				// drawn.
				location=bdLocation;
				setMapStatus(location);
				// The upload's reply is only logged; no error listener is given.
				StringRequest request=new StringRequest(url, 
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("上传地理位置成功了");
					}
				}, null);
				requestQueue.add(request);
			}
		});
		// From here on, fixes are delivered to the listener registered above.
		locationClient.start();
	}
	private void setMapStatus(final BDLocation location) {
		// Registered again on every fix; setting the same listener twice has no extra effect.
		bdMap.setOnMarkerClickListener(this);
		// 定位图层显示方式
		bdMap.setMyLocationData(new MyLocationData.Builder()
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).accuracy(0f)
				.direction(100).build());
		// Only the first fix after start or refresh moves the camera, so later fixes do not pull
		// the view away. For example, it centers at zoom 14 with a 45-degree tilt.
		if (isFirst) {
			LatLng latLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.overlook(45f).rotate(0).target(latLng).zoom(14f);
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(builder.build());
			bdMap.animateMapStatus(mapStatusUpdate);
			isFirst = false;
		}
		
		// Once the fragment is detached, getActivity is null and the surroundings request is
		// skipped.
		if(getActivity()!=null){
			// Any one filter set, for example sex alone, selects the conditional URL with all
			// three values passed, nulls included.
			if(sex==null&&age==null&&iscarz==null){
				url=Constants.getSurround_Path(username,
					location.getLongitude(), location.getLatitude());//默认情况下的获取网络地址
			}else{
				url=Constants.getMapInfoByCondition(username, location.getLongitude(),
						location.getLatitude(), sex, age, iscarz);//根据搜索条件选择不同的网络地址
			}
			getSurround_toMap(url);
		}
	}
	/**
	 * 利用Volley框架 StringRequest异步获取数据并解析
	 */
	private void getSurround_toMap(String url){
		System.out.println("地图界面数据地址:"+url);
		StringRequest strRequest = new StringRequest(url, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			    // The server reply is expected to be an object holding a "BODY" array of users.
			    JSONArray BODY = JSONObject.parseObject(response.toString()).getJSONArray("BODY");
				
				// The previous list object is emptied before the field is pointed at the newly
				// parsed list.
				if(datas!=null){
					datas.clear();
				}
				datas=(ArrayList<Surrounds>) JSONArray.parseArray(BODY.toJSONString(),Surrounds.class);
				// Markers are drawn and the dialog closed only when parsing produced a list.
				if(datas!=null){
					setOverLay();
					progressBar.dismiss();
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
	/**
	 * 设置附近用户的覆盖物
	 */
	private void setOverLay(){
		// Clearing the map removes every old marker, and markerList is emptied to match before the
		// rebuild.
		bdMap.clear();
		markerList.clear();
		for(int i=0;i<datas.size();i++){
			Surrounds data=datas.get(i);
			if(data!=null){
				Activity activity=getActivity();
				// If the fragment detached mid-loop, drawing stops and the markers placed so far
				// stay.
				if(activity==null){
					return;
				}
				// Each marker icon is this inflated layout, with the user's photo loaded into it,
				// turned into a bitmap by fromView.
				View worker_on_map=LayoutInflater.from(getActivity()).inflate(R.layout.map_overlay,null);
				ImageView overlay_icon=(ImageView) worker_on_map.findViewById(R.id.map_overlay_Photo);
				String imageUrl=Constants.getImg_Path(
						Constants.dataIsNull(data.getPersonimg()));
				MyImageLoader.loadmapImage(getActivity(), overlay_icon, imageUrl);
				
				 BitmapDescriptor bd = BitmapDescriptorFactory.fromView(worker_on_map);
				 // The entry's y is used as latitude and x as longitude.
				 LatLng ll = new LatLng(data.getY(), data.getX());
				 OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(14).draggable(true);
				 Marker mMarker = (Marker) (bdMap.addOverlay(oo));
				 markerList.add(mMarker);
			}
		}
		mapView.invalidate();
		mapView.postInvalidate();
	}
	/**
	 * 坐标点的点击事件
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers are matched by exact equality of their double coordinates. Every index whose
		// marker sits at the same position opens a detail screen, so two users at one spot open
		// two.
		LatLng latLng=marker.getPosition();
		for(int i=0;i<datas.size();i++){
			LatLng latLng2=markerList.get(i).getPosition();
			if(latLng.latitude==latLng2.latitude&&latLng.longitude==latLng2.longitude){
				Surrounds data=datas.get(i);
				//点击事件跳转到该用户的详情页
				Intent intent=new Intent(getActivity(), OthersActivity.class);
				intent.putExtra("userid",data.getUserid());
				startActivity(intent);
			}
		}
		// Returning true consumes the tap.
		return true;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		/* 定位按钮 */
		case R.id.map_refresh:
			// Resetting isFirst makes the next fix recenter the camera; location_method stops the
			// old client and builds a new one.
			isFirst=true;
			location_method();
			break;
		}
	}
	
	
	@Override
	public void onPause() {
		// The MapView must receive the fragment's pause and resume calls itself.
		mapView.onPause();
		super.onPause();
	}
	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			locationClient.stop();
		}
		// Stopping the queue and the client keeps pending callbacks from reaching a destroyed map.
		requestQueue.stop();
		mapView.onDestroy();
		mapView=null;
	}
	
}
