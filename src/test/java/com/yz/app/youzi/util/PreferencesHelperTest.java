/*
 * Checks PreferencesHelper: before anything is stored, each getter returns the default its caller
 * passes. After an int, a string and a boolean are set, calling init again, as a new start would,
 * still reads them back.
 */
package com.yz.app.youzi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What Youzi and UserManager store between launches: login type, account, first-start flag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferencesHelperTest {

	@Test
	public void storedLoginSurvivesANewStartAndUnsetKeysGiveTheCallersDefault() {
		Context context = RuntimeEnvironment.getApplication();
		PreferencesHelper.init(context);
		// Nothing is stored yet, so the caller's default 1 comes back.
		assertEquals(1, PreferencesHelper.getIntForKey("key_login_type", 1));
		assertTrue(PreferencesHelper.getBoolForKey("key_first_login", true));

		PreferencesHelper.setIntForKey("key_login_type", 2);
		PreferencesHelper.setStringForKey("key_user_mobile", "13800000001");
		PreferencesHelper.setBoolForKey("key_first_login", false);

		// A second init with the same context must see the values written through the first.
		PreferencesHelper.init(context);
		assertEquals(2, PreferencesHelper.getIntForKey("key_login_type", 1));
		assertEquals("13800000001", PreferencesHelper.getStringForKey("key_user_mobile", ""));
		// A key never set still returns the caller's default after other keys were stored.
		assertEquals("", PreferencesHelper.getStringForKey("key_user_pwd", ""));
		assertFalse(PreferencesHelper.getBoolForKey("key_first_login", true));
	}
}
