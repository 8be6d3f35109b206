/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that no registry
 * serves. Only the members that the app calls.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
