/*
 * Builds a five-item WheelView with a changing listener that logs "old>new" into changes. It
 * checks three ways of moving the wheel: setCurrentItem with repeated and out-of-range indexes, a
 * drag by touch events, and a jump between two draws. Each test makes its own wheel with newWheel.
 */
package com.yz.app.youzi.widget.wheel;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.yz.app.youzi.widget.wheel.adapters.AbstractWheelTextAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The address picker's wheel: the current item set in code or by a drag reaches the listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {
	private final List<String> changes = new ArrayList<String>();

	private WheelView newWheel() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		wheel.setViewAdapter(new AbstractWheelTextAdapter(RuntimeEnvironment.getApplication()) {
			@Override
			protected CharSequence getItemText(int index) {
				return "item" + index;
			}

			@Override
			public int getItemsCount() {
				return 5;
			}
		});
		// Five visible items over five items: all items fit in view at once.
		wheel.setVisibleItems(5);
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		return wheel;
	}

	@Test
	public void setCurrentItemReportsOldAndNewIndexWithinTheItems() {
		WheelView wheel = newWheel();
		wheel.setCurrentItem(3);
		// Setting the same index twice logs nothing the second time, and 99 is clamped to the last
		// index, 4, giving "3>4".
		wheel.setCurrentItem(3);
		wheel.setCurrentItem(99);

		assertEquals(4, wheel.getCurrentItem());
		assertEquals("[0>3, 3>4]", changes.toString());
	}

	@Test
	public void draggingUpByMoreThanTwoItemsTurnsToTheThirdItem() {
		WheelView wheel = newWheel();
		// five visible items in 500 px: 100 px per item
		wheel.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 300, 500);
		long t = SystemClock.uptimeMillis();
		// A drag from y 250 to y 20 is 230 px, 2.3 items at 100 px each. It logs one change per
		// item passed, 0>1 and then 1>2, and stops at item 2.
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 250, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 20, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 150, 20, 0));

		assertEquals(2, wheel.getCurrentItem());
		assertEquals("[0>1, 1>2]", changes.toString());
	}

	@Test
	public void theWheelDrawsFrameAfterFrameAsItTurns() {
		WheelView wheel = newWheel();
		wheel.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 300, 500);
		// The wheel draws into a 300 by 500 bitmap that matches its layout. The jump to item 2
		// between the two draws logs one change, 0>2, not a step per item as the drag does.
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888));
		wheel.draw(canvas);
		wheel.setCurrentItem(2);
		wheel.draw(canvas);

		assertEquals("[0>2]", changes.toString());
	}
}
