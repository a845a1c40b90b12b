/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). The listener of location fixes.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
