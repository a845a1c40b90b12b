/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode, not served by any registry;
 * used only by view/baidu/BaiduMapFragment). The listener of geocode results.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
