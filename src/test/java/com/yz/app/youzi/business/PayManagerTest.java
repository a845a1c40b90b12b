/*
 * Checks that PayManager answers both payByZhiFuBao and payByWeiXin through PayedCallback with a
 * not-paid status, and that the answers are delivered on the main looper after the calls return,
 * not during them.
 */
package com.yz.app.youzi.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Paying an order: no payment service can be had, so both ways answer "not paid". */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayManagerTest {

	@Test
	public void bothPayWaysAnswerNotPaidOnTheMainThread() {
		final List<int[]> answers = new ArrayList<int[]>();
		PayedCallback callback = new PayedCallback() {
			@Override
			public void paystatus(int iStatus, boolean bZhiFuBao, int iZhiFuBaoStatus) {
				// Records each answer as the first status, 1 or 0 for the bZhiFuBao flag, then the
				// second status.
				answers.add(new int[] { iStatus, bZhiFuBao ? 1 : 0, iZhiFuBaoStatus });
			}
		};
		// The two methods take their arguments in a different order: payByZhiFuBao takes the
		// amount first, payByWeiXin the order id first.
		PayManager.getInstance().payByZhiFuBao(12.5, "7", callback);
		PayManager.getInstance().payByWeiXin("7", 1250.0, callback);
		// No answer arrives during the calls; they are posted to the main looper and run only when
		// it idles.
		assertEquals(0, answers.size());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, answers.size());
		// Answers come back in call order: the ZhiFuBao answer first, with its flag set.
		assertEquals(1, answers.get(0)[1]);
		assertEquals(0, answers.get(1)[1]);
		for (int[] answer : answers) {
			// the callers read 0 in either status as paid
			assertNotEquals(0, answer[0]);
			assertNotEquals(0, answer[2]);
		}
	}
}
