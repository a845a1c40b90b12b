/*
 * Draws one ring per page and a filled dot at mPage. onScrolled turns the horizontal scroll offset
 * into a fractional page. onSwitched snaps to a whole page and requests a new layout when the
 * adapter's count differs from the last measured one. onMeasure sizes the row from that count, and
 * onDraw centres the rings in the padded area.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indicator of a ViewFlow: one ring per page in a centred row, and a filled dot on the current
 * page that follows the scroll.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private static final int DOT_COLOR = 0xFFFFFFFF;

	/**
	 * 4dp. Each page slot is four radii wide: at density 2 the radius is 8px and a slot is 32px.
	 */
	private final float mRadius;
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	/** Current page, fractional while a scroll is under way. */
	private float mPage;
	/**
	 * The page count used in the last onMeasure; onSwitched compares against it to spot a changed
	 * adapter size.
	 */
	private int mMeasuredCount;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mActivePaint.setColor(DOT_COLOR);
		mInactivePaint.setColor(DOT_COLOR);
		mInactivePaint.setStyle(Paint.Style.STROKE);
		mInactivePaint.setStrokeWidth(density);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		if (mViewFlow != null && mViewFlow.getWidth() > 0) {
			// Example: with a flow width of 1080 and h of 1620, mPage is 1.5, which puts the dot
			// halfway between the second and third rings.
			mPage = (float) h / mViewFlow.getWidth();
			invalidate();
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		mPage = position;
		// The page count may have changed with the adapter's data.
		if (getCount() != mMeasuredCount) {
			requestLayout();
		}
		invalidate();
	}

	private int getCount() {
		if (mViewFlow == null || mViewFlow.getAdapter() == null) {
			return 0;
		}
		return mViewFlow.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mMeasuredCount = getCount();
		// Example: 5 pages at radius 8px give 160px of width and 18px of height, plus padding.
		// resolveSize lets an exact or smaller spec win.
		int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(mMeasuredCount * 4 * mRadius);
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * mRadius + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float spacing = 4 * mRadius;
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// Example: with a content width of 300 and 5 slots of 32 (160), the row starts 70px in and
		// the first centre is at 86 past the left padding.
		float firstX = getPaddingLeft() + (contentWidth - count * spacing) / 2 + spacing / 2;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(firstX + i * spacing, y, mRadius, mInactivePaint);
		}
		// Drawn last so the filled dot covers the ring at its page. A fractional mPage places it
		// between rings.
		canvas.drawCircle(firstX + mPage * spacing, y, mRadius, mActivePaint);
	}
}
