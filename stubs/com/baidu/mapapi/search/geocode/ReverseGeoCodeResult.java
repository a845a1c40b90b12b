/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode, not served by any registry;
 * used only by view/baidu/BaiduMapFragment). The result of a reverse geocode search: the address of
 * a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private final String mAddress = "";
	private final AddressComponent mAddressDetail = new AddressComponent();

	public static class AddressComponent {
		public String city = "";
	}

	public String getAddress() {
		return mAddress;
	}

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}
}
