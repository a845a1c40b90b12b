/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). Maps are not rebuilt: the options of an overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
