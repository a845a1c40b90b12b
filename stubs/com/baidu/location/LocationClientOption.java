/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). The options of a location client (not used by the stand-in).
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}
}
