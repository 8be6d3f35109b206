/*
 * Stand-in for the Baidu location SDK (com.baidu.location), a device service that no registry
 * serves. Only the members that the app calls; see stubs/README in the project README.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
