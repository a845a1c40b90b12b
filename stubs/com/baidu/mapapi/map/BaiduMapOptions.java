/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). Maps are not rebuilt: the options of a map view.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}
