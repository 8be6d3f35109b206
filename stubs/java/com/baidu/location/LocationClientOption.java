/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that no registry
 * serves. Only the members that the app calls.
 */
package com.baidu.location;

/** The stand-in always reports the device's last known position as it is, so no option changes it. */
public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}
}
