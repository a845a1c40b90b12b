/*
 * Example: GetVPLocalDir("img") creates and returns the path of app/.youzi/img/ under external
 * storage.
 */
package com.yz.app.youzi.util;

import android.os.Environment;

import java.io.File;

public class VPUtils {

	/**
	 * 应用在外部存储上的子目录，不存在时创建，返回的路径以"/"结尾
	 */
	public static String GetVPLocalDir(String sub) {
		File dir = new File(Environment.getExternalStorageDirectory(), "app/.youzi/" + sub);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
