/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). Maps are not rebuilt: how the user's position is shown.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
