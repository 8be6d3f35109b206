/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that no registry
 * serves. Only the members that the app calls.
 */
package com.baidu.location;

/** A position fix: latitude and longitude in degrees. */
public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
