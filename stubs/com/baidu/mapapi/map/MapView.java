/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). Maps are not rebuilt: the map view is a plain, empty View.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {
	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
