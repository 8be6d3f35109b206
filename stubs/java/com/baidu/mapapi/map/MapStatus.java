/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a map renderer that no registry serves.
 * It draws no map: it keeps only the markers and the marker-click listener. Only the members
 * that the app calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** The camera; with no map drawn, nothing of it is kept. */
public class MapStatus {
	public static class Builder {
		public Builder overlook(float overlook) {
			return this;
		}

		public Builder rotate(float rotate) {
			return this;
		}

		public Builder target(LatLng target) {
			return this;
		}

		public Builder zoom(float zoom) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus();
		}
	}
}
