/*
 * Wraps the platform Base64 and turns its decode failures into a checked exception.
 */
package com.yz.app.youzi.util;

/**
 * 标准Base64编解码，编码结果不换行。
 */
public class Base64 {

	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String source) throws Base64DecoderException {
		try {
			return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
