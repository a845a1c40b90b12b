/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). Maps are not rebuilt: a marker on the map (the empty map has none
 * to click).
 */
package com.baidu.mapapi.map;

public abstract class Marker {

	public abstract int getZIndex();
}
