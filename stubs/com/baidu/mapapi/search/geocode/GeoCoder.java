/*
 * Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode, not served by any registry;
 * used only by view/baidu/BaiduMapFragment). Search is not rebuilt (there is no geocode service
 * here): a reverse geocode search answers RESULT_NOT_FOUND on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListener != null) {
					ReverseGeoCodeResult result = new ReverseGeoCodeResult();
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		mListener = null;
	}
}
