package com.yz.app.youzi.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Slide menu: the first child is the menu, the last child the content. Dragging the content to
 * the right uncovers the menu, up to RANGE of the width; close() slides the content back.
 * A DragSlideContentLayout given as content is joined to this layout.
 */
public class DragSlideLayout extends FrameLayout {

	public enum Status {
		Drag, Open, Close
	}

	private static final float RANGE = 0.6f;

	private final ViewDragHelper mDragHelper;
	private View mContent;
	private int mRange;
	private int mContentLeft;
	private Status mStatus = Status.Close;

	public DragSlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == mContent;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return mRange;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				return Math.max(0, Math.min(mRange, left));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				mContentLeft = left;
				mStatus = left == 0 ? Status.Close : (left == mRange ? Status.Open : Status.Drag);
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// A fling decides the side; otherwise the nearer one.
				boolean open = xvel > 0 || (xvel == 0 && mContentLeft > mRange / 2);
				mDragHelper.settleCapturedViewAt(open ? mRange : 0, 0);
				ViewCompat.postInvalidateOnAnimation(DragSlideLayout.this);
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = getChildAt(getChildCount() - 1);
		if (mContent instanceof DragSlideContentLayout) {
			((DragSlideContentLayout) mContent).setDragLayout(this);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRange = (int) (w * RANGE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A new layout keeps the content where the drag left it.
		if (mContent != null) {
			mContent.offsetLeftAndRight(mContentLeft);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public Status getStatus() {
		return mStatus;
	}

	public void close() {
		if (mContent != null && mDragHelper.smoothSlideViewTo(mContent, 0, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
