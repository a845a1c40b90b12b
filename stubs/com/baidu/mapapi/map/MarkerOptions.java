/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). Maps are not rebuilt: the options of a marker overlay.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
