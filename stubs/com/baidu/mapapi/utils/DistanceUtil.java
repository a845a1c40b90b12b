/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.utils, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). The great-circle distance in metres between two points.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
	private static final double EARTH_RADIUS = 6371000;

	public static double getDistance(LatLng p1, LatLng p2) {
		double lat1 = Math.toRadians(p1.latitude);
		double lat2 = Math.toRadians(p2.latitude);
		double sinLat = Math.sin((lat2 - lat1) / 2);
		double sinLon = Math.sin(Math.toRadians(p2.longitude - p1.longitude) / 2);
		double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}
}
