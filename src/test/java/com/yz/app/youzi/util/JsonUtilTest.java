/*
 * Pins down JsonUtil's lenient getters: a missing key, a JSON null, a value of the wrong type or a
 * null object gives the default passed in or the type's zero. Numbers and booleans sent as strings
 * are converted, and a nested object can be read back as text and parsed again.
 */
package com.yz.app.youzi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lenient reads every model parser rests on: a missing or mistyped key gives the default. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonUtilTest {

	@Test
	public void missingNullOrMistypedKeysGiveTheDefault() throws Exception {
		// "name" is JSON null, "count" a non-numeric string, "list" an array and "flag" a string
		// that is not a boolean.
		JSONObject json = new JSONObject("{\"name\":null,\"count\":\"abc\",\"list\":[1],\"flag\":\"x\"}");
		assertEquals("", JsonUtil.getString(json, "title"));
		// A JSON null counts as missing, so the explicit default "-" comes back.
		assertEquals("-", JsonUtil.getString(json, "name", "-"));
		// Without a default argument, getInt gives 0, just as getString gives the empty string.
		assertEquals(0, JsonUtil.getInt(json, "id"));
		assertEquals(-1, JsonUtil.getInt(json, "count", -1));
		assertEquals(0L, JsonUtil.getLong(json, "createTime"));
		assertEquals(0.5f, JsonUtil.getFloat(json, "tag_pos_x", 0.5f), 0f);
		assertFalse(JsonUtil.getBoolean(json, "flag"));
		// An array under the key gives null rather than an object.
		assertNull(JsonUtil.getJsonObject(json, "list"));
		assertNull(JsonUtil.getJsonObject(json, "media"));
		// A null JSONObject gives the default instead of throwing.
		assertEquals("", JsonUtil.getString(null, "url", ""));
	}

	@Test
	public void numbersSentAsTextAndObjectsReadAsTextAreUsable() throws Exception {
		JSONObject json = new JSONObject("{\"gender\":\"1\",\"id\":\"12345678901\",\"price\":\"12.5\","
				+ "\"liked\":\"true\",\"extra\":{\"id\":7}}");
		assertEquals(1, JsonUtil.getInt(json, "gender", 0));
		// 12345678901 is beyond the int range, so the whole string has to be read as a long.
		assertEquals(12345678901L, JsonUtil.getLong(json, "id"));
		assertEquals(12.5, JsonUtil.getDouble(json, "price"), 0);
		assertEquals(true, JsonUtil.getBoolean(json, "liked"));
		// GalleryCollectionModel and the business models read a nested object as text and parse it again
		assertEquals(7, new JSONObject(JsonUtil.getString(json, "extra", "")).getInt("id"));
	}
}
