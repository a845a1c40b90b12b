/*
 * Keeps one process-wide "my position" that starts at (0,0) and is filled from the system property
 * youzi.location when the instance is created. The coordinates are parsed on the calling thread.
 * Storing the point and firing the registered LocationCallback happen in a task posted to the main
 * thread, so readers see the new value only after that task runs. A missing property leaves the
 * position at (0,0) for good.
 */
package com.yz.app.youzi.view.gaode;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;

/**
 * 定位：单例，保存最近一次定位到的我的位置。
 * 定位是设备服务，这里的位置来自设置项（系统属性 youzi.location="纬度,经度"），没有设置就定位不到。
 */
public class GaoDeMapLocation {
	private static GaoDeMapLocation Instance = null;
	// 还没有定位到时为 (0,0)，调用方把接近 0 的坐标当作未定位
	private LatLonPoint mMyLocation = new LatLonPoint(0, 0);
	private LocationCallback mCallback = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static GaoDeMapLocation getInstance() {
		if (Instance == null) {
			Instance = new GaoDeMapLocation();
			// 实例创建时即开始定位
			Instance.startLocation();
		}
		return Instance;
	}

	public LatLonPoint getMyLocationLatLonPt() {
		return mMyLocation;
	}

	public void setLocationCallback(LocationCallback callback) {
		mCallback = callback;
	}

	/** 开始定位，定位到后在主线程更新我的位置并回调 */
	public void startLocation() {
		// Expects "lat,lon". For "30.5, 120.1" the trimmed parts give 30.5 and 120.1. A value
		// without a comma is ignored, while a part that is not a number makes parseDouble throw
		// NumberFormatException.
		String setting = System.getProperty("youzi.location");
		if (setting == null || setting.indexOf(',') < 0) {
			return;
		}
		String[] latLon = setting.split(",");
		final AMapLocation location = new AMapLocation("gps");
		location.setLatitude(Double.parseDouble(latLon[0].trim()));
		location.setLongitude(Double.parseDouble(latLon[1].trim()));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mMyLocation = new LatLonPoint(location.getLatitude(), location.getLongitude());
				// A callback set after this task has run is not told about this position.
				if (mCallback != null) {
					mCallback.locationed(location);
				}
			}
		});
	}
}
