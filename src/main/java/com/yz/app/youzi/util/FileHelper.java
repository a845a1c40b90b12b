/*
 * Reports whether external storage is mounted for reading and writing.
 */
package com.yz.app.youzi.util;

import android.os.Environment;

public class FileHelper {

	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
