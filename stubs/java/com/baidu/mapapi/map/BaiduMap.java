/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a map renderer that no registry serves.
 * It draws no map: it only keeps what the app hands it. Only the members that the app calls.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** Keeps the markers added to it, the marker-click listener, the own position and the camera. */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private MyLocationData myLocation;
	private MapStatus status;
	private boolean myLocationEnabled;
	private int mapType = MAP_TYPE_NORMAL;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return markerClickListener;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		status = update.status;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}
}
