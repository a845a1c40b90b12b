/*
 * Drives the Youzi activity under Robolectric through its start: a first start that logs in
 * anonymously and ends on the tabbed main page with the feed, starts with a saved account whose
 * stored password is wrong, right or empty, a start with no network, and leaving with back. Each
 * test builds a fresh activity against the server the AppDriver rule provides. Saved preferences
 * are written before the activity is built. Login and page loads finish only as the main looper
 * runs, so the tests wait with AppDriver.loopUntil before asserting.
 */
package com.yz.app.youzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.model.UserModel;
import com.yz.app.youzi.util.PreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The start: splash, anonymous login against the stand-in server, the main page; no network; back to exit. */
@RunWith(RobolectricTestRunner.class)
public class YouziStartTest {

	/**
	 * JUnit runs this rule around each test; the feed title, the password check and the login
	 * answers asserted below all come from it.
	 */
	@Rule
	public final AppDriver server = new AppDriver();

	@Test
	public void startsLogsInAnonymouslyAndShowsTheFiveTabsWithTheFeed() throws Exception {
		final Youzi youzi = Robolectric.buildActivity(Youzi.class).setup().get();
		final View window = youzi.getWindow().getDecorView();
		// The feed title appearing anywhere in the window means both the anonymous login and the
		// first feed request have been answered.
		AppDriver.loopUntil(() -> AppDriver.texts(window).contains("杭州90平北欧两居"));

		UserModel user = UserManager.getInstance().getUserModel();
		assertTrue(user.hasLoggedIn());
		// Type 1 is the login a first start makes with no saved account; the saved-account test
		// below expects 2.
		assertEquals(1, user.loginType);
		List<String> tabs = AppDriver.texts(window.findViewById(R.id.main_pages_holder_tabbar));
		// The labels are checked as a set, so their order in the bar is not asserted; the list's
		// text becomes the failure message.
		assertTrue(tabs.toString(), tabs.containsAll(java.util.Arrays.asList("精选", "资讯", "单品", "体验店", "我的")));
		assertTrue(AppDriver.texts(window).contains("杭州90平北欧两居"));
	}

	@Test
	public void aSavedAccountLogsInWithItsPasswordAndAWrongOneIsRefused() throws Exception {
		PreferencesHelper.init(RuntimeEnvironment.getApplication());
		// Type 2 marks a saved account, matching the loginType 2 asserted once the right password
		// is in place.
		PreferencesHelper.setIntForKey("key_login_type", 2);
		PreferencesHelper.setStringForKey("key_user_mobile", "13800000002");
		PreferencesHelper.setStringForKey("key_user_pwd", "wrong");
		Robolectric.buildActivity(Youzi.class).setup();
		// The refusal shows only as a toast, so the test waits for any toast and then compares its
		// text.
		AppDriver.loopUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(UserManager.getInstance().isAccountLogined());

		// Same preferences with the accepted password; a second activity is built in the same test
		// and the wait ends once UserManager reports an account login.
		PreferencesHelper.setStringForKey("key_user_pwd", "abc123");
		Robolectric.buildActivity(Youzi.class).setup();
		AppDriver.loopUntil(() -> UserManager.getInstance().isAccountLogined());
		assertEquals(2, UserManager.getInstance().getUserModel().loginType);
	}

	@Test
	public void aSavedAccountWithoutPasswordOpensTheLoginPageAlsoWhenTheUserLeftAtOnce() throws Exception {
		PreferencesHelper.init(RuntimeEnvironment.getApplication());
		PreferencesHelper.setIntForKey("key_login_type", 2);
		PreferencesHelper.setStringForKey("key_user_mobile", "13800000002");
		// With an empty stored password the start cannot log in by itself and has to bring up the
		// login page.
		PreferencesHelper.setStringForKey("key_user_pwd", "");
		ActivityController<Youzi> controller = Robolectric.buildActivity(Youzi.class).setup();
		// home pressed within the two seconds before the login page comes
		controller.pause().saveInstanceState(new Bundle()).stop();
		// Three seconds of looper time pass while the activity is stopped, so a step delayed by
		// two seconds falls due in the background.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		controller.restart().start().resume();
		AppDriver.loop();
		// The fragment is looked up by tag after the restart; if it were missing,
		// findFragmentByTag returns null and the test ends in an exception rather than a failed
		// assertion.
		assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("TAG_LOGIN_FRAG").isVisible());
	}

	@Test
	public void withNoNetworkTheInitPageGoesAndTheErrorShows() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes every connectivity check the app makes see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		final Youzi youzi = Robolectric.buildActivity(Youzi.class).setup().get();
		AppDriver.loopUntil(() -> ShadowToast.getLatestToast() != null);

		// The expected text comes from the string resource, so changing the message there keeps
		// this test in step.
		assertEquals(youzi.getString(R.string.error_no_connection),
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// Either outcome counts as the init page having gone: the fragment removed, or its start
		// page view no longer shown.
		AppDriver.loopUntil(() -> youzi.getSupportFragmentManager().findFragmentByTag("TAG_INIT_FRAG") == null
				|| !youzi.findViewById(R.id.init_start_page).isShown());
	}

	@Test
	public void backTwiceWithinTwoSecondsFinishesOnceShowsTheHint() throws Exception {
		Youzi youzi = Robolectric.buildActivity(Youzi.class).setup().get();
		// The app's clock is Robolectric's, which starts near 0: let the app run a while first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The first press only shows the exit hint; the second comes with no looper time between,
		// inside the two-second window, and finishes the activity.
		youzi.onBackPressed();
		assertFalse(youzi.isFinishing());
		assertEquals(youzi.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
		youzi.onBackPressed();
		assertTrue(youzi.isFinishing());
	}
}
