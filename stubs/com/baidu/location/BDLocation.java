/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). A location fix; radius and direction are unknown (0).
 */
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;

	BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return 0;
	}

	public float getDirection() {
		return 0;
	}
}
