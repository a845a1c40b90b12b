/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.model, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). A latitude and longitude in degrees.
 */
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
