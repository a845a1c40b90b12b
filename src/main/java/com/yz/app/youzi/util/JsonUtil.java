/*
 * Every getter first asks missing(), which treats a null object, an absent key and a JSON null
 * alike, and then delegates to the matching opt reader with the same default.
 */
package com.yz.app.youzi.util;

import org.json.JSONObject;

/**
 * 宽松的JSON读取：键缺失、为null或类型不对时返回默认值，不抛异常。
 * 数字写成字符串（如"12"）也能读出。
 */
public class JsonUtil {

	private static boolean missing(JSONObject json, String key) {
		// Checking isNull matters: otherwise optString would return the text "null" for a JSON
		// null.
		return json == null || !json.has(key) || json.isNull(key);
	}

	public static String getString(JSONObject json, String key) {
		return getString(json, key, "");
	}

	/**
	 * 非字符串的值（数字、对象）返回其文本，所以嵌套对象也可以按字符串读出再解析。
	 */
	public static String getString(JSONObject json, String key, String def) {
		return missing(json, key) ? def : json.optString(key, def);
	}

	public static int getInt(JSONObject json, String key) {
		return getInt(json, key, 0);
	}

	public static int getInt(JSONObject json, String key, int def) {
		return missing(json, key) ? def : json.optInt(key, def);
	}

	public static long getLong(JSONObject json, String key) {
		// These fall back to 0, and no other default can be passed.
		return missing(json, key) ? 0 : json.optLong(key, 0);
	}

	public static double getDouble(JSONObject json, String key) {
		return missing(json, key) ? 0 : json.optDouble(key, 0);
	}

	public static float getFloat(JSONObject json, String key, float def) {
		// Example: "1.5" and 1.5 both give 1.5f, while a non-numeric value gives def.
		return missing(json, key) ? def : (float) json.optDouble(key, def);
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return missing(json, key) ? false : json.optBoolean(key, false);
	}

	/**
	 * 值不是JSON对象时返回null。
	 */
	public static JSONObject getJsonObject(JSONObject json, String key) {
		return missing(json, key) ? null : json.optJSONObject(key);
	}
}
