/*
 * Builds a CityListModel from a JSON object whose keys are group names and whose values are arrays
 * of cities, then checks the flat view over those groups: total size, active keys, the city at a
 * flat position, the position a letter jumps to, and city id lookup by name.
 */
package com.yz.app.youzi.view.city;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The city selector's letter index: flat list positions across the letter groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CityListModelTest {

	@Test
	public void flatPositionsMapToTheirGroupAndLetterJumpsToItsFirstCity() throws Exception {
		CityListModel model = new CityListModel(new JSONObject(
				"{\"热门城市\":[{\"cityId\":1,\"cityName\":\"北京\"},{\"cityId\":2,\"cityName\":\"上海\"}],"
				+ "\"B\":[{\"cityId\":1,\"cityName\":\"北京\"}],"
				+ "\"C\":[{\"cityId\":3,\"cityName\":\"成都\"},{\"cityId\":4,\"cityName\":\"重庆\"}],"
				+ "\"D\":[]}"));

		// Five cities: two in the first group, one under B and two under C; the empty D group adds
		// none and is also left out of the three active keys.
		assertEquals(5, model.getSize());
		assertEquals(3, model.getActiveKeys().length);
		assertEquals("上海", model.getItem(1).getName());
		assertEquals("北京", model.getItem(2).getName());
		assertEquals("重庆", model.getItem(4).getName());
		// Flat positions run 0 and 1 for the first group, 2 for B, and 3 and 4 for C, so "C" jumps
		// to 3; "D", which has no cities, gives -1.
		assertEquals(3, model.getIndexOfText("C"));
		assertEquals(-1, model.getIndexOfText("D"));
		assertEquals(4, model.getCityIdByName("重庆"));
	}
}
