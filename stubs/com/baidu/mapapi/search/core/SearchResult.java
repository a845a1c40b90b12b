/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search.core, not served by any registry; used
 * only by view/baidu/BaiduMapFragment). The result of a search and its error code.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}
