/*
 * Offers three publish choices. Any click hides the wheel_others layout and calls wheelDown on the
 * hosting MainActivity. Each of the three text buttons then opens PublishPrintDetailActivity with
 * its own "title" extra.
 */
package com.lanterel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.activity.MainActivity;
import com.lanterel.activity.PublishPrintDetailActivity;
import com.project.daydaycar.R;

public class WheelFragment extends Fragment implements View.OnClickListener{
	private TextView wheelIv1,wheelIv2,wheelIv3;
	private RelativeLayout othersrl;
	/**
	 * Reused by each click; holds only the last intent started.
	 */
	private Intent intent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wheel_layout, container,false);
		othersrl=(RelativeLayout) view.findViewById(R.id.wheel_others);
		wheelIv1=(TextView) view.findViewById(R.id.wheel_1Id);
		wheelIv2=(TextView) view.findViewById(R.id.wheel_2Id);
		wheelIv3=(TextView) view.findViewById(R.id.wheel_3Id);
		othersrl.setOnClickListener(this);
	    wheelIv1.setOnClickListener(this);
	    wheelIv2.setOnClickListener(this);
	    wheelIv3.setOnClickListener(this);
		return view;
	}
	@Override
	public void onClick(View v) {
		othersrl.setVisibility(View.INVISIBLE);
		((MainActivity) getActivity()).wheelDown();
		// A click on wheel_others matches no case, so it only hides the layout and calls
		// wheelDown.
		switch (v.getId()) {
		case R.id.wheel_1Id:
			intent=new Intent(getActivity(),PublishPrintDetailActivity.class);
			intent.putExtra("title", "show");
			startActivity(intent);
			break;
		case R.id.wheel_2Id:
			intent=new Intent(getActivity(),PublishPrintDetailActivity.class);
			intent.putExtra("title", "问答");
			startActivity(intent);
			break;
		case R.id.wheel_3Id:
			intent=new Intent(getActivity(),PublishPrintDetailActivity.class);
			intent.putExtra("title", "活动");
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
}
