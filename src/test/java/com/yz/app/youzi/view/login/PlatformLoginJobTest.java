/*
 * Taps the login page's WeChat quick-login button and waits until UserManager reports a logged-in
 * account, then checks that the login type is a platform one and that the Mine tab shows the new
 * user's name.
 */
package com.yz.app.youzi.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.controller.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick login with WeChat from the login page: the sign-in stand-in, then the app's server makes the user. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginJobTest {

	@Rule
	public final AppDriver server = new AppDriver();

	@Test
	public void logsInWithWeChatAndTheMineTabShowsThatUser() throws Exception {
		Youzi youzi = AppDriver.start();
		youzi.getMainStub().switchToSubItem(4);
		AppDriver.loop();
		youzi.findViewById(R.id.layout_mine_user_avatar).performClick();
		AppDriver.waitForTop(LoginFragment.class).getView().findViewById(R.id.profile_login_fast_login_wechat).performClick();
		// No toast is awaited here; the login state itself ends the wait.
		AppDriver.loopUntil(() -> UserManager.getInstance().isAccountLogined());

		assertTrue(UserManager.getInstance().isPlatformLoginType());
		// A WeChat login is loginType 3, where the mobile login in LoginJobTest is 2.
		assertEquals(3, UserManager.getInstance().getUserModel().loginType);
		assertEquals("weixin-user", AppDriver.texts(youzi.findViewById(R.id.layout_mine_avatar_layout)).get(0));
	}
}
