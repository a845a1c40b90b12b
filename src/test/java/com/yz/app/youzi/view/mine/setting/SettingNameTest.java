/*
 * Renames the seeded user from the settings page and follows the change from the editor, through
 * UserManager's command callback, to the Mine page and to the profile returned at the next login.
 * The listener is set before the edit so that the result of the save command is caught.
 * openSettings from SettingJobTest is used as the way into the page.
 */
package com.yz.app.youzi.view.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.controller.AbstractDataController;
import com.yz.app.youzi.controller.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The nickname set in the settings goes through the native core to the server, and comes back at the next login. */
@RunWith(RobolectricTestRunner.class)
public class SettingNameTest {

	@Rule
	public final AppDriver server = new AppDriver();

	@Test
	public void aNewNicknameShowsOnTheMinePageAndStaysAfterTheNextLogin() throws Exception {
		Youzi youzi = AppDriver.startAs("13800000002", "abc123");
		SettingFragment settings = SettingJobTest.openSettings(youzi);
		View window = youzi.getWindow().getDecorView();
		final List<String> answers = new ArrayList<String>();
		// The listener records each command result in order, so a failure shows up in the assert
		// as "failed" plus its id instead of as a timeout.
		UserManager.getInstance().setCommandListener(new AbstractDataController.CommandListener() {
			public void onCommandSuccessful() {
				answers.add("ok");
			}

			public void onCommandFailed(int id) {
				answers.add("failed " + id);
			}
		});
		AppDriver.tap(settings.getView(), "昵称");
		SettingNameFragment editor = AppDriver.waitForTop(SettingNameFragment.class);
		// The editor opens already filled with the current nickname of the seeded account.
		assertEquals("木木", ((EditText) editor.getView().findViewById(R.id.profile_user_name)).getText().toString());
		((EditText) editor.getView().findViewById(R.id.profile_user_name)).setText("柚子木木");
		AppDriver.tap(window, "完成");
		AppDriver.waitForTop(SettingFragment.class);
		// Waits for the first answer and then requires exactly one "ok", so a second answer or a
		// failure makes the test fail.
		AppDriver.loopUntil(() -> !answers.isEmpty());
		assertEquals("[ok]", answers.toString());
		// Closing the top stub, the settings page, shows the Mine page again with the new name.
		FrontController.getInstance().finishTopFrontStub();
		AppDriver.loop();
		assertTrue(AppDriver.texts(window).toString(), AppDriver.texts(window).contains("柚子木木"));

		youzi = AppDriver.startAs("13800000002", "abc123");
		youzi.getMainStub().switchToSubItem(4);
		View restarted = youzi.getWindow().getDecorView();
		// After the restart the name is polled for, because the profile fills the Mine tab after
		// the login and not right away.
		AppDriver.loopUntil(() -> AppDriver.withText(restarted, "柚子木木") != null);
		assertEquals("柚子木木", UserManager.getInstance().getUserModel().nickName);
		assertTrue(AppDriver.texts(restarted).toString(), AppDriver.texts(restarted).contains("柚子木木"));
	}
}
