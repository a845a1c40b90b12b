/*
 * Static wrapper over one private SharedPreferences file named "youzi", shared by the whole
 * process.
 */
package com.yz.app.youzi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的读写，使用前需先调用init。
 */
public class PreferencesHelper {
	/**
	 * Null until init runs; any getter or setter called before then throws NullPointerException.
	 */
	private static SharedPreferences mPreferences = null;

	public static void init(Context context) {
		// The application context is used so the preferences do not hold on to an activity.
		mPreferences = context.getApplicationContext().getSharedPreferences("youzi", Context.MODE_PRIVATE);
	}

	public static String getStringForKey(String key, String def) {
		return mPreferences.getString(key, def);
	}

	public static void setStringForKey(String key, String value) {
		// apply writes to disk in the background, but readers see the new value at once.
		mPreferences.edit().putString(key, value).apply();
	}

	public static int getIntForKey(String key, int def) {
		return mPreferences.getInt(key, def);
	}

	public static void setIntForKey(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

	public static boolean getBoolForKey(String key, boolean def) {
		return mPreferences.getBoolean(key, def);
	}

	public static void setBoolForKey(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}
}
