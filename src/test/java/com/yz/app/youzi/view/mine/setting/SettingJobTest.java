/*
 * Drives the settings page of the Mine tab end to end: each test logs in through
 * AppDriver.startAs, reaches SettingFragment through openSettings, acts on a profile row, and then
 * checks the result in the app, on the server, or after a second startAs that logs in again.
 * openSettings is static and package-visible, so the other setting tests use it as their entry
 * point too. loginElsewhere reads the profile the way a separate client would, which shows that a
 * change reached the server and did not just stay in local state.
 */
package com.yz.app.youzi.view.mine.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.AppRunner;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.util.PreferencesHelper;
import com.yz.app.youzi.view.city.CitySelectorFragment;
import com.yz.app.youzi.view.login.LoginFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Profile settings from the Mine tab's settings page, against the stand-in server. */
@RunWith(AppRunner.class)
public class SettingJobTest {

	/**
	 * The rule gives every test a fresh server and app state, so the logins and profile values
	 * below start from the seeded accounts.
	 */
	@Rule
	public final AppDriver server = new AppDriver();

	/** Opens the settings page from the Mine tab and gives it. */
	static SettingFragment openSettings(Youzi youzi) throws InterruptedException {
		// Index 4 of the main stub is the Mine tab; the settings entry is only looked up after the
		// switch.
		youzi.getMainStub().switchToSubItem(4);
		View window = youzi.getWindow().getDecorView();
		// Polls until the tab has drawn a view with the text, because tapping earlier would find
		// nothing to tap.
		AppDriver.loopUntil(() -> AppDriver.withText(window, "设置") != null);
		AppDriver.tap(window, "设置");
		return AppDriver.waitForTop(SettingFragment.class);
	}

	/** The profile the server answers another device that logs in with the account. */
	private static JSONObject loginElsewhere(String mobile, String password) throws Exception {
		// setDoOutput(true) makes HttpURLConnection send a POST with the JSON body below;
		// loginType 2 with mobile and password is the account login that the app itself uses.
		HttpURLConnection login = (HttpURLConnection) new URL("http://api.example:8080/Login").openConnection();
		login.setDoOutput(true);
		try (OutputStream out = login.getOutputStream()) {
			out.write(new JSONObject().put("loginType", 2).put("mobile", mobile).put("password", password).toString()
					.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = login.getInputStream()) {
			// Only the "result" object is returned, so callers read profile fields such as
			// avatarUrl straight from it.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
		}
	}

	@Test
	public void aPhotoTakenAndCroppedBecomesTheAvatarAndTheServerServesIt() throws Exception {
		Youzi youzi = AppDriver.startAs("13800000001", "123456");
		AppDriver.tap(openSettings(youzi).getView(), "头像");
		AppDriver.waitForTop(SettingAvatarFragment.class);
		AppDriver.tap(youzi.getWindow().getDecorView(), "拍照");

		// The shadow records the intents the app starts for a result and lets the test answer them
		// in order: first the camera, then the crop.
		ShadowActivity activity = shadowOf((Activity) youzi);
		Intent camera = activity.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answer has no data, so the app moves on to the crop step; the picture only
		// arrives with the crop result.
		activity.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = activity.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The crop result carries a 200 by 200 red bitmap in the "data" extra, and that bitmap is
		// what becomes the avatar.
		activity.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		AppDriver.waitForTop(SettingFragment.class);

		// the Mine page shows the saved photo; the upload runs on a thread of its own
		String saved = UserManager.getInstance().getUserModel().avatarUrl;
		// Before the upload finishes, the local avatarUrl is a file path, so the saved photo must
		// already exist on disk.
		assertTrue(saved, Files.exists(Paths.get(saved)));
		AppDriver.loopUntil(() -> {
			try {
				// The seeded account answers "/img/user/1.png" until the upload lands, and a
				// failed request also counts as not yet, so the loop keeps polling instead of
				// failing.
				return !loginElsewhere("13800000001", "123456").getString("avatarUrl").equals("/img/user/1.png");
			} catch (Exception e) {
				return false;
			}
		});
		String served = loginElsewhere("13800000001", "123456").getString("avatarUrl");
		try (InputStream in = new URL("http://images.example" + served).openStream()) {
			// The image the server hands out must match the saved file byte for byte, so the
			// upload is checked all the way through and not just its new URL.
			assertArrayEquals(Files.readAllBytes(Paths.get(saved)), in.readAllBytes());
		}
	}

	@Test
	public void aCityChosenFromTheListShowsOnTheMinePageAndStaysAfterTheNextLogin() throws Exception {
		Youzi youzi = AppDriver.startAs("13800000002", "abc123");
		AppDriver.tap(openSettings(youzi).getView(), "城市");
		View cities = AppDriver.waitForTop(CitySelectorFragment.class).getView();
		View row = AppDriver.withText(cities, "杭州");
		// Climbs from the text view to the ListView's direct child, because performItemClick needs
		// that row and its position in the list.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		cities.findViewById(R.id.btn_complete).performClick();
		AppDriver.waitForTop(SettingFragment.class);
		// Closing the settings page brings back the Mine page, whose avatar block shows the
		// nickname and then the chosen city.
		AppDriver.top().finish();
		AppDriver.loop();
		assertEquals("[木木, 杭州]", AppDriver.texts(youzi.findViewById(R.id.layout_mine_avatar_layout)).toString());

		// A second login must show the same two texts, which proves the city was saved on the
		// server.
		youzi = AppDriver.startAs("13800000002", "abc123");
		youzi.getMainStub().switchToSubItem(4);
		AppDriver.loop();
		assertEquals("[木木, 杭州]", AppDriver.texts(youzi.findViewById(R.id.layout_mine_avatar_layout)).toString());
	}

	@Test
	public void loggingOutGoesBackToTheLoginPageAndTheNextStartIsAnonymous() throws Exception {
		Youzi youzi = AppDriver.startAs("13800000002", "abc123");
		AppDriver.tap(openSettings(youzi).getView(), "退出登录");

		// Logging out swaps in the login page under the tag TAG_LOGIN_FRAG; the test polls because
		// the swap does not happen right after the tap.
		AppDriver.loopUntil(() -> youzi.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN_FRAG") != null);
		assertTrue(youzi.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN_FRAG") instanceof LoginFragment);
		// After logout the stored login type is 1, and the next start reads this value.
		assertEquals(1, PreferencesHelper.getIntForKey("key_login_type", 0));

		// A new activity starts the app again; with login type 1 it logs in on its own, but not
		// into an account.
		Robolectric.buildActivity(Youzi.class).setup();
		AppDriver.loopUntil(() -> UserManager.getInstance().getUserModel().hasLoggedIn());
		assertEquals(1, UserManager.getInstance().getUserModel().loginType);
		assertFalse(UserManager.getInstance().isAccountLogined());
	}
}
