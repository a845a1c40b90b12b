/*
 * GaoDeMapLocation calls this on the main thread once a position has been set.
 */
package com.yz.app.youzi.view.gaode;

import com.amap.api.location.AMapLocation;

/**
 * 定位完成回调；getErrorCode() 为 0 表示定位成功。
 */
public interface LocationCallback {
	void locationed(AMapLocation amapLocation);
}
