/*
 * Decodes a bitmap from a file in assets.
 */
package com.yz.app.youzi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * 读不到时返回null
	 */
	public static Bitmap loadBitmapFromAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			// Also gives null when the bytes are not an image that can be decoded.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
