/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that no registry
 * serves. Only the members that the app calls; see stubs/README in the project README.
 */
package com.baidu.location;

/** Kept options; the stand-in always reports the device's last known position as it is. */
public class LocationClientOption {
	private boolean openGps;
	private String coorType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
