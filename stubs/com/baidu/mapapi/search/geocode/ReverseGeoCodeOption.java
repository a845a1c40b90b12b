/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode, not served by any registry;
 * used only by view/baidu/BaiduMapFragment). The point a reverse geocode search looks up.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

	public ReverseGeoCodeOption location(LatLng location) {
		return this;
	}
}
