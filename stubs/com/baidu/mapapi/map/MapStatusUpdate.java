/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). Maps are not rebuilt: a change of the map's centre.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
