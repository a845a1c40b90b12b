/*
 * Logs in with a mobile number and password on the login page, reached from the Mine tab's avatar,
 * with the AppDriver rule in place. logIn fills both fields, taps finish and waits for any toast
 * as the server's answer; each test then checks that toast's text and the login state. One test
 * also starts a second Youzi activity to check that the saved account logs in again by itself.
 */
package com.yz.app.youzi.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.controller.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with mobile and password on the login page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	/**
	 * Public and annotated with Rule so that JUnit wraps every test in it.
	 */
	@Rule
	public final AppDriver server = new AppDriver();

	/** Types the account into the login page on top and taps the login button. */
	static void logIn(String mobile, String password) throws InterruptedException {
		View page = AppDriver.waitForTop(LoginFragment.class).getView();
		((EditText) page.findViewById(R.id.profile_login_edit_mobile)).setText(mobile);
		((EditText) page.findViewById(R.id.profile_login_edit_pwd)).setText(password);
		page.findViewById(R.id.profile_login_btn_finish).performClick();
		AppDriver.loopUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void logsInFromTheMineTabAndTheNextStartLogsInWithTheSameAccount() throws Exception {
		Youzi youzi = AppDriver.start();
		// Tab 4 holds the avatar that opens the login page; one loop lets the tab show first.
		youzi.getMainStub().switchToSubItem(4);
		AppDriver.loop();
		youzi.findViewById(R.id.layout_mine_user_avatar).performClick();
		logIn("13800000002", "abc123");

		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The avatar area shows the account's name and city once login succeeds.
		assertEquals("[木木, 上海市]", AppDriver.texts(youzi.findViewById(R.id.layout_mine_avatar_layout)).toString());

		// reset clears the last toast, so the wait after the relaunch sees only the new activity's
		// toast, raised by the automatic login.
		ShadowToast.reset();
		Robolectric.buildActivity(Youzi.class).setup();
		AppDriver.loopUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The account restored at the relaunch is of loginType 2.
		assertEquals(2, UserManager.getInstance().getUserModel().loginType);
	}

	@Test
	public void aWrongPasswordIsToldAndTheLoginPageStays() throws Exception {
		Youzi youzi = AppDriver.start();
		youzi.getMainStub().switchToSubItem(4);
		AppDriver.loop();
		youzi.findViewById(R.id.layout_mine_user_avatar).performClick();
		logIn("13800000002", "abc999");

		// A wrong password gives its own toast, leaves no one logged in and keeps the login page
		// on top.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(UserManager.getInstance().isAccountLogined());
		AppDriver.waitForTop(LoginFragment.class);
	}
}
