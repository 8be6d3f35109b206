/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a map renderer that no registry serves.
 * It draws no map: it only keeps what the app hands it. Only the members that the app calls.
 */
package com.baidu.mapapi.map;

import android.view.View;

/** A marker's picture: the view it was made from, kept as it is. */
public class BitmapDescriptor {
	final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}
}
