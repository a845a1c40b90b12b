/*
 * Stand-in for the AMap location SDK's fix (com.amap.api.location, not served by any registry): an
 * android.location.Location; a fix the stand-in makes has no error (code 0).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(String provider) {
		super(provider);
	}

	public int getErrorCode() {
		return 0;
	}
}
