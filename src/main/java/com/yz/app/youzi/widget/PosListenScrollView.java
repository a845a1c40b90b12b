package com.yz.app.youzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll position and, once the position has stayed put for
 * SCROLL_END_DELAY ms, the end of the scroll.
 */
public class PosListenScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);

		/** The scroll has ended at scrollY. */
		void onScrolleD(int scrollY);
	}

	private static final int SCROLL_END_DELAY = 100;

	private OnScrollListener mOnScrollListener;

	private final Runnable mScrollEndRunnable = new Runnable() {
		@Override
		public void run() {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrolleD(getScrollY());
			}
		}
	};

	public PosListenScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t);
			// Each change restarts the wait, so the end is reported once the scroll stops.
			removeCallbacks(mScrollEndRunnable);
			postDelayed(mScrollEndRunnable, SCROLL_END_DELAY);
		}
	}
}
