/*
 * Hosts the nearby-people screen, with a header holding the side-menu button, a map/list switch
 * and a filter button. Below the header, a map fragment and a list fragment are added to the same
 * container. One is shown and the other hidden, so both keep their state. Filter values come from
 * static fields of ScreeningActivity. When the filter screen returns OK, both children are
 * replaced by new instances built from those values. The currently visible mode is kept.
 */
package com.lanterel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lanterel.activity.MainActivity;
import com.lanterel.activity.ScreeningActivity;
import com.project.daydaycar.R;

/**
 * The constructor-lint check is silenced because of the SlidingMenu constructor; onCreateView
 * covers the empty-constructor path.
 */
@SuppressLint("ValidFragment")
public class NearbyFragment extends Fragment implements View.OnClickListener{
	private SlidingMenu sm;
	private Button menuBtn;
	private String username;
	private TextView switchBtn;//地图，列表转换操作
	/**
	 * Starts true, matching the initial transaction that shows the map and hides the list; it also
	 * picks the switch button's icon.
	 */
	private boolean isMapView=true;//默认是地图界面
	private TextView screenTv;//筛选操作
	/**
	 * Request code that routes the filter screen's result to onActivityResult.
	 */
	private final int SCREEN_RESPONSE=1;
	private String sex;
	private String age;
	private String iscarz;
	/**
	 * Index 0 is the map fragment and index 1 the list fragment. Entries are replaced in place, so
	 * they always point at the instances currently added.
	 */
	private Fragment[] fragments;//碎片 数组
	private NearPeoMapFg nearPeoMapFg;
	private NearPeoLVFg lvFg;
	
	public NearbyFragment(){
	}

	public NearbyFragment(SlidingMenu sm){
		this.sm=sm;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nearby_main, container, 
				false);
		// Rebuilt through the no-argument constructor, it takes its activity's menu.
		if(sm==null){
			// This cast relies on the host activity being MainActivity.
			sm=((MainActivity) getActivity()).getSlidingMenu();
		}
		menuBtn = (Button) view.findViewById(R.id.nearby_leftMenuId);
		menuBtn.setOnClickListener(this);
		SharedPreferences sp=getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
		username=sp.getString("username", null);
		switchBtn=(TextView) view.findViewById(R.id.nearby_switchBtn);
		switchBtn.setOnClickListener(this);
		screenTv=(TextView) view.findViewById(R.id.nearby_screenTv);
		screenTv.setOnClickListener(this);
		
		FragmentTransaction ft =getFragmentManager().beginTransaction();
		fragments=new Fragment[2];
		// Both children get the filter values currently held in ScreeningActivity's static fields.
		lvFg=new NearPeoLVFg(ScreeningActivity.sex,
				ScreeningActivity.age,ScreeningActivity.iscarz);
		nearPeoMapFg=new NearPeoMapFg(ScreeningActivity.sex,
				ScreeningActivity.age,ScreeningActivity.iscarz);
		fragments[0]=nearPeoMapFg;
		fragments[1]=lvFg;
		// Both are added to the same container, and show and hide decide which one is visible.
		ft.add(R.id.nearby_ContentId, fragments[0]);
		ft.add(R.id.nearby_ContentId, fragments[1]);
		ft.show(fragments[0]);
		ft.hide(fragments[1]);
		ft.commit();
		
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//侧滑菜单按钮点击事件
		case R.id.nearby_leftMenuId:
			// An open menu is closed through toggle; a closed one is opened.
			if (sm.isMenuShowing()) {
				sm.toggle();
			} else {
				sm.showMenu();
			}
			break;
		//筛选点击操作
		case R.id.nearby_screenTv:
			Intent intent=new Intent(getActivity(), ScreeningActivity.class);
			// Started from the fragment so the result comes back here with SCREEN_RESPONSE.
			startActivityForResult(intent, SCREEN_RESPONSE);
			break;
		//切换操作，地图界面和列表界面
		case R.id.nearby_switchBtn:
			FragmentTransaction ft =getFragmentManager().beginTransaction();
			if(isMapView){//如果某个条件进行了筛选，切换显示界面中，原有的界面不会消失，所以还得再判断数据源是不是空的
				// When switching to the list, an empty list fragment is swapped for a fresh one so
				// it loads again. For example, if it had zero entries, it is removed and a new
				// NearPeoLVFg with the current filters is added before being shown.
				if(((NearPeoLVFg) fragments[1]).datas.size()<=0){
					ft.remove(fragments[1]);
					fragments[1]=new NearPeoLVFg(ScreeningActivity.sex,
							ScreeningActivity.age,ScreeningActivity.iscarz);
					ft.add(R.id.nearby_ContentId, fragments[1]);
				}
				ft.show(fragments[1]);
				ft.hide(fragments[0]);
				isMapView=false;
				// The icon pair follows isMapView: map_navigation_big while the list is visible,
				// map_icon1_big while the map is visible.
				switchBtn.setBackgroundResource(R.drawable.map_navigation_big);
			}else{
				ft.show(fragments[0]);
				ft.hide(fragments[1]);
				isMapView=true;
				switchBtn.setBackgroundResource(R.drawable.map_icon1_big);
			}
			ft.commit();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled filter screen leaves both children as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SCREEN_RESPONSE://返回筛选页面
				FragmentTransaction ft =getFragmentManager().beginTransaction();
				// Both children are rebuilt so the new filters apply in either mode. The new map
				// fragment starts its own location request and recenters.
				ft.remove(fragments[0]);
				fragments[0]=new NearPeoMapFg(ScreeningActivity.sex,
						ScreeningActivity.age,ScreeningActivity.iscarz);
				ft.add(R.id.nearby_ContentId, fragments[0]);
				ft.remove(fragments[1]);
				fragments[1]=new NearPeoLVFg(ScreeningActivity.sex,
						ScreeningActivity.age,ScreeningActivity.iscarz);
				ft.add(R.id.nearby_ContentId, fragments[1]);
				System.out.println("传到NearbyFragment:"+ScreeningActivity.sex
						+"="+ScreeningActivity.age+"="+ScreeningActivity.iscarz);
				System.out.println("搜索界面返回:"+isMapView);
				// The rebuilt pair is shown in the same mode that was visible before filtering.
				if(isMapView){
					ft.show(fragments[0]);
					ft.hide(fragments[1]);
					switchBtn.setBackgroundResource(R.drawable.map_icon1_big);
				}else{
					ft.show(fragments[1]);
					ft.hide(fragments[0]);
					switchBtn.setBackgroundResource(R.drawable.map_navigation_big);
				}
				ft.commit();
				break;
			}
		} 
	}

}
