/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode, not served by any registry;
 * used only by view/baidu/BaiduMapFragment). The result of a geocode search.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
