/*
 * Stand-in for the HandyTabBar library (com.whl.handytabbar): a tab strip, a HorizontalScrollView
 * holding a row of the tabs a BaseTabLayout makes from the ViewPager adapter's page titles. It
 * draws the indicator and the bottom line as the TabBarStyle says, follows the pager (onTabState
 * for each tab), switches the pager on a tab click and hands the pager's page changes on to the
 * listener set with setOnPageChangeListener.
 */
package com.whl.handytabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.whl.handytabbar.tablayout.BaseTabLayout;

public class HandyTabBar extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private final LinearLayout mTabsContainer;
	private final Paint mPaint = new Paint();
	private ViewPager mViewPager;
	private BaseTabLayout mTabLayout;
	private TabBarStyle mStyle;
	private ViewPager.OnPageChangeListener mPageChangeListener;
	private int mCurrentPosition;
	private float mPositionOffset;

	public HandyTabBar(Context context) {
		this(context, null);
	}

	public HandyTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void attachToViewPager(ViewPager viewPager, BaseTabLayout tabLayout, TabBarStyle style) {
		attachToViewPager(viewPager, tabLayout, style, viewPager.getCurrentItem());
	}

	public void attachToViewPager(ViewPager viewPager, BaseTabLayout tabLayout, TabBarStyle style, int initialIndex) {
		mViewPager = viewPager;
		mTabLayout = tabLayout;
		mStyle = style;
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab = tabLayout.createView(inflater, i, mTabsContainer, adapter.getPageTitle(i));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab);
		}
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(initialIndex, false);
		setActiveTab(initialIndex);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	/** Scrolls the strip so that the tab at position starts offset pixels from its left edge. */
	public void scrollToChild(int position, int offset) {
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			scrollTo(tab.getLeft() - offset, 0);
		}
	}

	public void setActiveTab(int position) {
		mCurrentPosition = position;
		mPositionOffset = 0;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			mTabLayout.onTabState(mTabsContainer.getChildAt(i), i == position, i);
		}
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPosition = position;
		mPositionOffset = positionOffset;
		invalidate();
		if (mPageChangeListener != null) {
			mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setActiveTab(position);
		scrollToChild(position, 0);
		if (mPageChangeListener != null) {
			mPageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mPageChangeListener != null) {
			mPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		if (mStyle == null || tab == null) {
			return;
		}
		int height = getHeight();
		if (mStyle.drawLine) {
			mPaint.setColor(mStyle.lineColor);
			canvas.drawRect(0, height - mStyle.lineHeight, mTabsContainer.getWidth(), height, mPaint);
		}
		if (mStyle.drawIndicator) {
			// While the pager scrolls, the indicator moves from the current tab toward the next.
			float left = tab.getLeft();
			float right = tab.getRight();
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			if (next != null && mPositionOffset > 0) {
				left += (next.getLeft() - left) * mPositionOffset;
				right += (next.getRight() - right) * mPositionOffset;
			}
			mPaint.setColor(mStyle.indicatorColor);
			canvas.drawRect(left + mStyle.indicatorMargin, height - mStyle.indicatorHeight,
					right - mStyle.indicatorMargin, height, mPaint);
		}
	}
}
