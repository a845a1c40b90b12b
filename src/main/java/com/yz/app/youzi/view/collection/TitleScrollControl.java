/*
 * Builds and starts vertical scroll animations for a title view and keeps the last one so a new
 * bounce can cancel it. getBounceAnimation measures the distance from the title's current scrollY
 * to the target and scales a 300 ms base by that distance over the container height. slideTitleIn
 * and slideTitleOut wrap it with a fixed 300 ms duration and a start delay. startBounceAnimation
 * cancels the held animation before starting a new one on any given view.
 */
package com.yz.app.youzi.view.collection;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;

/**
 * 
 *         供收藏或消息使用的列表控制器
 * 
 */
public class TitleScrollControl{

	private View mTitle;

	// 管理 mTitle
	private int mScrollState;
	private Animation mAnimation;
	private static final int SLIDING = 1;
	private static final int IGNORE = 2;
	private static final int DONE = 3;
	private int mMode;
	private int mFirstVisibleItem;
	private int mFirstTop;
	private int mAnchorIndex = 0;
	private int mAnchorOffset;
	private int mCurrentAnchorHeight;
	private boolean isAnimating;
	private int mPrepActionPoint;
	private int mStartActionPoint = -1;
	private int mFlingActionPoint = Integer.MAX_VALUE;
	private int mFlingOffset;
	/**
	 * Width of the collapse zone in pixels, fixed once in the constructor.
	 */
	private int SLIDE_COLLAPSE_BORDER;
	public AbsListView.OnScrollListener mListScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	public TitleScrollControl(Context context, View title) {
		mTitle = title;
		// Converts 250 dp to pixels with the screen density, e.g. 500 px at density 2.0.
		SLIDE_COLLAPSE_BORDER = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 250, context.getResources()
						.getDisplayMetrics());
	}

	public Animation getBounceAnimation(boolean dropDown, int mContainerHeight) {
		int currentScroll = mTitle.getScrollY();
		int targetScroll;
		// Dropping down returns to scroll 0; otherwise the target is one full container height.
		if (dropDown) {
			targetScroll = 0;
		} else {
			targetScroll = mContainerHeight;
		}

		final int offsetScroll = targetScroll - currentScroll;
		final float speed = 300;
		Animation result = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		// Duration grows with distance: container 200, current scroll 50, not dropping down gives
		// offset 150 and 300*150/200 = 225 ms; the float math turns a negative offset into a
		// positive duration through abs.
		int duration = (int) Math.abs(speed * offsetScroll / mContainerHeight);
		result.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		result.setDuration(duration);
		return result;
	}

	public void slideTitleIn(int offset) {
		mAnimation = getBounceAnimation(true, mTitle.getHeight());
		// Replaces the distance-based duration with a flat 300 ms; the start offset delays the
		// animation by that many milliseconds.
		mAnimation.setDuration(300);
		mAnimation.setStartOffset(offset);
		mTitle.startAnimation(mAnimation);
	}

	public void slideTitleOut(int offset) {
		mAnimation = getBounceAnimation(false, mTitle.getHeight());
		mAnimation.setDuration(300);
		mAnimation.setStartOffset(offset);
		mTitle.startAnimation(mAnimation);
	}

	public void startBounceAnimation(View v, boolean direction, int mContainerHeight) {
		// Cancels and drops the held animation first, so only the newest one stays referenced.
		if(mAnimation != null) {
			mAnimation.cancel();
			mAnimation = null;
		}
		mAnimation = getBounceAnimation(direction, mContainerHeight);
		v.startAnimation(mAnimation);
	}
}
