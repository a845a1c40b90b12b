/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry; used only by
 * view/baidu/BaiduMapFragment). Location is not rebuilt: a requested fix is the position the system
 * property youzi.location ("lat,lon") gives, sent to the listeners on the main thread; none comes
 * unless it is set.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		mStarted = true;
	}

	public void stop() {
		mStarted = false;
	}

	public void requestLocation() {
		String setting = System.getProperty("youzi.location");
		if (!mStarted || setting == null) {
			return;
		}
		String[] parts = setting.split(",");
		final BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()),
				Double.parseDouble(parts[1].trim()));
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
