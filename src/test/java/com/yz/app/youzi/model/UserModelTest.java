/*
 * Feeds UserModel.parseFromJson one full login answer and then two failing ones, checking the
 * parsed fields, the error code and how many times a registered listener hears of a change.
 */
package com.yz.app.youzi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login result: it counts only with a user id and a session, and a failure keeps the user as it was. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserModelTest {

	@Test
	public void loginResultNeedsUserIdAndSession() throws Exception {
		UserModel user = new UserModel();
		// A one-element array lets the anonymous listener count changes.
		final int[] changes = { 0 };
		user.addUserModelListener(new UserModel.UserModelListener() {
			@Override
			public void onUserModelChanged() {
				changes[0]++;
			}
		});

		assertTrue(user.parseFromJson(new JSONObject("{\"userId\":5,\"sessionId\":\"s1\",\"loginType\":2,"
				+ "\"nickName\":\"小明\",\"gender\":\"1\",\"city\":\"杭州\",\"regTime\":1000,"
				+ "\"openImId\":5,\"easeMobService\":\"kefu\",\"servicePhone\":\"400\"}")));
		assertEquals(5, user.userId);
		assertEquals("s1", user.sessionId);
		assertEquals(2, user.loginType);
		assertEquals("小明", user.nickName);
		// gender arrives as the string "1" and is read as the int 1.
		assertEquals(1, user.gender);
		assertEquals(1000L, user.regtime);
		assertEquals("kefu", user.easeMobService);
		assertTrue(user.hasLoggedIn());
		// One successful parse notifies the listener exactly once.
		assertEquals(1, changes[0]);

		// An answer carrying errorCode fails even though it has a userId, and the code is kept on
		// the model.
		assertFalse(user.parseFromJson(new JSONObject("{\"userId\":6,\"errorCode\":10002}")));
		assertEquals(10002, user.errorCode);
		assertFalse(user.parseFromJson(new JSONObject("{\"sessionId\":\"s2\"}")));
		// Without a userId the parse fails with errorCode -1; userId and sessionId keep 5 and "s1"
		// from the first parse, and neither failure notifies the listener.
		assertEquals(-1, user.errorCode);
		assertEquals(5, user.userId);
		assertEquals("s1", user.sessionId);
		assertEquals(1, changes[0]);
	}
}
