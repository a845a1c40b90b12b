/*
 * Builds a six-page ViewFlow laid out at 480 by 800 and logs each callback into events as text.
 * The indicator, the switch listener and the recycle listener all append to that log, so one
 * string shows which callbacks ran and in what order. One test swipes by touch events and runs the
 * scroller until it settles. The other jumps with setSelection.
 */
package com.yz.app.youzi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The intro and picture pagers: page switches reach the indicator and the listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewFlowTest {
	/**
	 * Shared by all three callbacks, so its order is the order in which ViewFlow calls them.
	 */
	private final List<String> events = new ArrayList<String>();
	private ViewFlow flow;

	@Before
	public void setUp() {
		flow = new ViewFlow(RuntimeEnvironment.getApplication(), null);
		flow.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// Six pages make index 5 the last one, so no page follows it.
				return 6;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
				view.setText("page" + position);
				return view;
			}
		}, 0);
		flow.setFlowIndicator(new FlowIndicator() {
			@Override
			public void setViewFlow(ViewFlow view) {
			}

			@Override
			public void onScrolled(int h, int v, int oldh, int oldv) {
			}

			@Override
			public void onSwitched(View view, int position) {
				events.add("indicator " + position);
			}
		});
		flow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				events.add("switched " + position + " " + ((TextView) view).getText());
			}
		});
		flow.setOnViewRecycledListener(new ViewFlow.ViewRecycledListener() {
			@Override
			public void onViewRecycled(View view) {
				events.add("recycled " + ((TextView) view).getText());
			}
		});
		// Exact 480 px width makes one page 480 px wide, the scroll distance the swipe test
		// expects.
		flow.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		flow.layout(0, 0, 480, 800);
	}

	@Test
	public void swipeToTheLeftShowsTheNextPage() {
		long t = SystemClock.uptimeMillis();
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 460, 400, 0));
		// The move goes from 460 to 100, 360 px left in about 30 ms, well past a small slop, so it
		// reads as a swipe.
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 440, 400, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
		// Each round idles the looper one second, then pulls the next scroller step. Three rounds
		// let the scroll finish at page 1.
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			flow.computeScroll();
		}

		// The indicator hears of the switch before the listener does. Page 0 does not appear,
		// because it is still within reach.
		assertEquals("[indicator 1, switched 1 page1]", events.toString());
		assertEquals("page1", ((TextView) flow.getSelectedView()).getText().toString());
		// Page 1 at 480 px per page puts the left edge at 1 × 480 = 480.
		assertEquals(480, flow.getScrollX());
	}

	@Test
	public void setSelectionShowsThePageAndRecyclesThoseOutOfReach() {
		flow.setSelection(5);

		// Only the last event is checked, since the jump can log recycles and indicator calls
		// before it.
		assertEquals("switched 5 page5", events.get(events.size() - 1));
		assertTrue(events.contains("recycled page0"));
		// the current page and the two before it stay loaded
		assertEquals(3, flow.getChildCount());
	}
}
