/*
 * Stand-in for PhotoView's HackyViewPager (the photoview AAR, which serves the rest of
 * uk.co.senab.photoview, lacks it): a support ViewPager that ignores the IllegalArgumentException a
 * zoomed PhotoView's multi-touch can raise while the pager intercepts touches.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
