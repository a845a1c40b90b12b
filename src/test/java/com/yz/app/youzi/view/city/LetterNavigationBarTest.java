/*
 * Lays a LetterNavigationBar out 30 by 260 pixels, then sends it raw touch events and records
 * every letter its listener reports, in order.
 */
package com.yz.app.youzi.view.city;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The city selector's letter bar: a touch reports the letter under the finger, once per letter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LetterNavigationBarTest {

	@Test
	public void touchReportsTheLetterUnderTheFinger() {
		final List<String> letters = new ArrayList<String>();
		LetterNavigationBar bar = new LetterNavigationBar(RuntimeEnvironment.getApplication());
		bar.layout(0, 0, 30, 260);
		bar.setOnLetterChangedListener(new LetterNavigationBar.OnLetterChangedListener() {
			public void onTouchingLetterChanged(String letter) {
				letters.add(letter);
			}
		});

		// Down at y 25 reports "C"; the move to y 29 adds nothing because it stays on the same
		// letter, and the move to y 300, below the bar, reports "Z". After the up, a fresh down at
		// y 255 reports "Z" again, so a new touch reports its letter even when it matches the last
		// one.
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 25, 0));
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 15, 29, 0));
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 15, 300, 0));
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 15, 300, 0));
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 255, 0));

		assertEquals("[C, Z, Z]", letters.toString());
	}
}
