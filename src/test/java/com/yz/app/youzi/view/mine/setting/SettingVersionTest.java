/*
 * Checks the update prompt under two latest versions: one set above the app's version through the
 * system property "standin.latestVersion", and the seeded one. Raising the property before startAs
 * makes the version check at launch show a dialog, and the 当前版本 row shows a second one; with the
 * seeded version the row shows a toast instead. Both the property and Global.hasNewVersion are
 * static JVM state, so reset clears them after each test.
 */
package com.yz.app.youzi.view.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.Global;
import com.yz.app.youzi.Youzi;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The native core's version check at the start, against the stand-in server's latest version, and the settings' 当前版本 row. */
@RunWith(RobolectricTestRunner.class)
public class SettingVersionTest {

	@Rule
	public final AppDriver server = new AppDriver();

	/** The raised version and what the core set from it outlive a test in this JVM. */
	@After
	public void reset() {
		// Without this, a later test in the same JVM would still see version 2 and get the update
		// dialog.
		System.clearProperty("standin.latestVersion");
		// The flag is static and would stay true after the first test, so the second test's row
		// would prompt for an update.
		Global.hasNewVersion = false;
	}

	@Test
	public void aLatestVersionAboveTheAppsShowsTheUpdateDialogAtTheStartAndFromTheVersionRow() throws Exception {
		// It has to be set before startAs, because the version is checked while the app starts.
		System.setProperty("standin.latestVersion", "2");
		Youzi youzi = AppDriver.startAs("13800000002", "abc123");
		AppDriver.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(atStart != null && atStart.isShowing());
		// The negative button dismisses the launch dialog without starting any download, so the
		// next started activity comes only from the row's dialog.
		atStart.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.loop();

		AppDriver.tap(SettingJobTest.openSettings(youzi).getView(), "当前版本");
		AlertDialog fromRow = ShadowAlertDialog.getLatestAlertDialog();
		// Proves that the row builds a new dialog instead of showing the launch one again.
		assertNotSame(atStart, fromRow);
		assertTrue(fromRow.isShowing());
		fromRow.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.loop();
		// The positive button opens the APK address with ACTION_VIEW, so the download goes to
		// whatever app handles that view intent.
		Intent download = shadowOf(youzi).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse("http://download.example/apk/youzi.apk"), download.getData());
	}

	@Test
	public void withTheSeedsVersionTheVersionRowSaysTheAppIsTheLatest() throws Exception {
		Youzi youzi = AppDriver.startAs("13800000002", "abc123");
		AppDriver.tap(SettingJobTest.openSettings(youzi).getView(), "当前版本");
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// No dialog is shown at all, neither at launch nor from the row, when the versions match.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
