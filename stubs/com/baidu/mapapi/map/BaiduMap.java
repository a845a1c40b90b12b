/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). Maps are not rebuilt: the map takes location data, overlays and a
 * marker listener and shows nothing.
 */
package com.baidu.mapapi.map;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void clear() {
	}

	public void addOverlay(OverlayOptions options) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}
}
