/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a map renderer that no registry serves.
 * It draws no map: it only keeps what the app hands it. Only the members that the app calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final float overlook;
	public final float rotate;
	public final LatLng target;
	public final float zoom;

	private MapStatus(Builder b) {
		overlook = b.overlook;
		rotate = b.rotate;
		target = b.target;
		zoom = b.zoom;
	}

	public static class Builder {
		private float overlook;
		private float rotate;
		private LatLng target;
		private float zoom;

		public Builder overlook(float overlook) {
			this.overlook = overlook;
			return this;
		}

		public Builder rotate(float rotate) {
			this.rotate = rotate;
			return this;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(this);
		}
	}
}
