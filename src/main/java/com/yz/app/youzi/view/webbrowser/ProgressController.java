/*
 * Draws a grey bar with a blue fill whose width is the current progress percentage. start resets
 * it to 0 and shows it, setProgress redraws it, and end sets 100 and hides it.
 */
package com.yz.app.youzi.view.webbrowser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressController extends View {
	private Paint mPaint = new Paint();
	private Rect mRect = new Rect();
	private RectF mRectF;
	private int progress;
	private int mColorBlue = 0xff134880;
	public ProgressController(Context context) {
		super(context);
	}
	
	public ProgressController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void end() {
		progress = 100;
		setVisibility(View.GONE);
	}
	
	@Override
	public void onDraw(Canvas canvas ){
		canvas.save();
		mPaint.setColor(0xff888888);
		// mRect is set in onSizeChanged; before the first layout it is empty and nothing shows.
		canvas.clipRect(mRect);
		canvas.drawRect(mRect, mPaint);
		mPaint.setColor(mColorBlue);
		// Integer arithmetic: width 480 at progress 25 gives 480*25/100 = 120 pixels.
		int roundWidth = (getWidth() * (progress * 100 / 100)) / 100;
		canvas.drawRect(0, 0, roundWidth, getHeight(), mPaint);
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int old_w, int old_h) {
		super.onSizeChanged(w, h, old_w, old_h);
		getDrawingRect(mRect);
		mRectF = new RectF(mRect);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate lets progress updates come from any thread.
		postInvalidate();
	}

	public void start() {
		progress = 0;
		setVisibility(View.VISIBLE);
	}
}
