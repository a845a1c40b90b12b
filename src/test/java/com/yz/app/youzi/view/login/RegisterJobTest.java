/*
 * Registers a mobile number from the login page's register link, with the AppDriver rule in place.
 * askForACode takes the app from the Mine tab to the first register page, enters the mobile and
 * asks for a code, then returns the second page once the confirming toast shows. finish clears
 * earlier toasts, enters the code and a password, and waits for the answer. One test sends the
 * code the server issued for that mobile; the other changes one character of it.
 */
package com.yz.app.youzi.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yz.app.youzi.AppDriver;
import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.controller.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import youzi.server.StandInServer;

/** Register a mobile with the SMS code the stand-in server issued, from the login page's register link. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

	@Rule
	public final AppDriver server = new AppDriver();

	/** From the Mine tab to the password page, with a code asked for the mobile; gives that page. */
	private static View askForACode(String mobile) throws InterruptedException {
		// Each call starts a new app, so a test can ask for a code only once through it.
		Youzi youzi = AppDriver.start();
		youzi.getMainStub().switchToSubItem(4);
		AppDriver.loop();
		youzi.findViewById(R.id.layout_mine_user_avatar).performClick();
		AppDriver.waitForTop(LoginFragment.class).getView().findViewById(R.id.profile_login_btn_register).performClick();
		View verify = AppDriver.waitForTop(RegisterFragment1.class).getView();
		((EditText) verify.findViewById(R.id.profile_login_edit_mobile)).setText(mobile);
		verify.findViewById(R.id.profile_login_register_getverifycode).performClick();
		View page = AppDriver.waitForTop(RegisterFragment2.class).getView();
		// The second page is on top before the wait, so the toast checked is the one raised by the
		// code request.
		AppDriver.loopUntil(() -> ShadowToast.getLatestToast() != null);
		// the app's large centred toast, a TextView of its own
		assertEquals("验证码已发送", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		return page;
	}

	private static void finish(View page, String code, String password) throws InterruptedException {
		// Reset first, so the wait below ends only on the toast answering this finish.
		ShadowToast.reset();
		((EditText) page.findViewById(R.id.profile_login_register_edit_verifycode)).setText(code);
		((EditText) page.findViewById(R.id.profile_login_edit_pwd)).setText(password);
		page.findViewById(R.id.profile_login_btn_finish).performClick();
		AppDriver.loopUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void registersWithTheCodeTheServerSentWhileTheResendTimerRuns() throws Exception {
		View page = askForACode("13900000009");
		TextView refetch = (TextView) page.findViewById(R.id.profile_login_register_refetch);
		// The resend text counts down as "N秒后重新获取", so the regex accepts any number of seconds.
		AppDriver.loopUntil(() -> refetch.getText().toString().matches("\\d+秒后重新获取"));
		assertTrue(refetch.getText().toString(), refetch.getText().toString().matches("\\d+秒后重新获取"));

		// verificationCode gives the code the server issued for this mobile.
		finish(page, StandInServer.verificationCode("13900000009"), "secret9");

		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(UserManager.getInstance().isAccountLogined());
	}

	@Test
	public void aWrongCodeIsRefusedAndThePageStays() throws Exception {
		View page = askForACode("13900000008");
		String code = StandInServer.verificationCode("13900000008");
		// Keeps the first five characters and sets the sixth to '1' if it was '0', else to '0', so
		// the result is six characters long and always differs from the issued code at that
		// position; the code needs at least six characters.
		finish(page, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'), "secret8");

		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(UserManager.getInstance().isAccountLogined());
		// A refused code leaves no one logged in and keeps the second register page on top.
		AppDriver.waitForTop(RegisterFragment2.class);
	}
}
