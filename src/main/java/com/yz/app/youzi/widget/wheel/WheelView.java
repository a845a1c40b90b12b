package com.yz.app.youzi.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yz.app.youzi.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the current item sits between two lines in the middle, with its neighbours above
 * and below. A vertical drag turns the wheel one item per item height; every change of the
 * current item is reported to the changing listeners.
 */
public class WheelView extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	private WheelViewAdapter mViewAdapter;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	private int mCurrentItem = 0;
	private int mItemHeight = 0;
	/** Pixels the items are dragged down from their resting place. */
	private int mScrollOffset = 0;
	private float mLastTouchY;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	/** The item views drawn last time, given back to the adapter as convertView. */
	private View[] mItemViews = new View[0];
	private final Paint mLinePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(LINE_COLOR);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		mViewAdapter = viewAdapter;
		mItemViews = new View[0];
		setCurrentItem(mCurrentItem);
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Moves to index, kept within the adapter's items, and tells the changing listeners the old
	 * and the new index. Nothing happens without items or when index is already current.
	 */
	public void setCurrentItem(int index) {
		if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, mViewAdapter.getItemsCount() - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			invalidate();
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			mItemHeight = MeasureSpec.getSize(heightMeasureSpec) / mVisibleItems;
		} else if (mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
			View item = mViewAdapter.getItem(0, null, null);
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemHeight = item.getMeasuredHeight();
		}
		setMeasuredDimension(width, resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewAdapter == null || mItemHeight == 0) {
			return;
		}
		int count = mViewAdapter.getItemsCount();
		int width = getWidth();
		int center = (getHeight() - mItemHeight) / 2;
		// One more row on each side than fits shows while dragging.
		int half = mVisibleItems / 2 + 1;
		if (mItemViews.length != 2 * half + 1) {
			mItemViews = new View[2 * half + 1];
		}
		for (int k = -half; k <= half; k++) {
			int index = mCurrentItem + k;
			if (index < 0 || index >= count) {
				continue;
			}
			View item = mViewAdapter.getItem(index, mItemViews[k + half], null);
			mItemViews[k + half] = item;
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, mItemHeight);
			canvas.save();
			canvas.translate(0, center + k * mItemHeight + mScrollOffset);
			item.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, center, width, center, mLinePaint);
		canvas.drawLine(0, center + mItemHeight, width, center + mItemHeight, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mViewAdapter == null || mItemHeight == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mScrollOffset += (int) (event.getY() - mLastTouchY);
			mLastTouchY = event.getY();
			int count = mViewAdapter.getItemsCount();
			// Past half an item the wheel turns by one: dragging down shows earlier items.
			while (mScrollOffset > mItemHeight / 2 && mCurrentItem > 0) {
				mScrollOffset -= mItemHeight;
				setCurrentItem(mCurrentItem - 1);
			}
			while (mScrollOffset < -mItemHeight / 2 && mCurrentItem < count - 1) {
				mScrollOffset += mItemHeight;
				setCurrentItem(mCurrentItem + 1);
			}
			// No item turns in beyond the first or the last one.
			if ((mCurrentItem == 0 && mScrollOffset > 0) || (mCurrentItem >= count - 1 && mScrollOffset < 0)) {
				mScrollOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mScrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
