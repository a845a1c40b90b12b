package com.yz.app.youzi.view.mine.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.Youzi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The gender picked in the settings goes through the native core to the server. A JVM of its own: the
 * picker's animations (nineoldandroids, static state) don't outlive one start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingGenderTest {

	@Rule
	public final AppDriver server = new AppDriver();

	@Test
	public void aGenderPickedShowsOnTheSettingsPageAndStaysAfterTheNextLogin() throws Exception {
		Youzi youzi = AppDriver.startAs("13800000002", "abc123");
		SettingFragment settings = SettingJobTest.openSettings(youzi);
		assertTrue(AppDriver.texts(settings.getView()).contains("女"));
		AppDriver.tap(settings.getView(), "性别");
		AppDriver.tap(AppDriver.waitForTop(SettingGenderFragment.class).getView(), "男");
		AppDriver.waitForTop(SettingFragment.class);
		AppDriver.loopUntil(() -> AppDriver.texts(settings.getView()).contains("男"));
		assertFalse(AppDriver.texts(settings.getView()).contains("女"));

		List<String> shown = AppDriver.texts(SettingJobTest.openSettings(AppDriver.startAs("13800000002", "abc123")).getView());
		assertTrue(shown.toString(), shown.contains("男"));
	}
}
