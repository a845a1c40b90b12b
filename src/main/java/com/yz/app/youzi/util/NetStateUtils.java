/*
 * Checks connectivity and shows short error toasts.
 */
package com.yz.app.youzi.util;

import android.app.Activity;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.yz.app.youzi.YZApplication;

public class NetStateUtils {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean scanNet() {
		// No active network gives null, which counts as offline.
		NetworkInfo info = YZApplication.getActiveNetwork();
		return info != null && info.isConnected();
	}

	public static void toastError(Activity activity, int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 服务器返回的错误：有内容时显示内容，否则显示错误码
	 */
	public static void toastError(Activity activity, int code, String msg) {
		// Example: code 500 with an empty message shows "500".
		String text = (msg == null || msg.isEmpty()) ? String.valueOf(code) : msg;
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
