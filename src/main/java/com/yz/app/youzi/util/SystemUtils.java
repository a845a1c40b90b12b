/*
 * Reads device and package identifiers, memory figures and asset text, returning empty or zero
 * values instead of throwing.
 */
package com.yz.app.youzi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SystemUtils {

	/**
	 * 设备的ANDROID_ID，取不到时为空串。
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getVersionName(Context context) {
		try {
			// Looks up this app's own package.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 本进程可用的最大内存，单位byte
	 */
	public static long getMemoryLimitSize() {
		// The largest heap the runtime will grow to, in bytes.
		return Runtime.getRuntime().maxMemory();
	}

	/**
	 * 本进程已用的内存，单位byte，与getMemoryLimitSize同一口径
	 */
	public static long getUsedMemorySize() {
		Runtime runtime = Runtime.getRuntime();
		// Heap currently allocated minus its free part, which covers live objects plus garbage not
		// yet collected.
		return runtime.totalMemory() - runtime.freeMemory();
	}

	/**
	 * 以UTF-8读出assets里的整个文件，读取失败时返回空串。
	 */
	public static String getTextFromAssetsFile(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoded only after all bytes are read, so a multi-byte UTF-8 character split across
			// two 4 KB reads stays intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// Failure is signalled by an empty string, not null.
			return "";
		}
	}
}
