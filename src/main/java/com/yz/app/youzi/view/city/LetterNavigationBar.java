/*
 * Draws the 26 letters in equal-height cells down the view and maps a touch's Y position to a
 * cell. The last reported index is kept so the listener hears only about changes. Any action other
 * than down or move resets it, so the next press reports again even on the same letter.
 */
package com.yz.app.youzi.view.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母导航条: A-Z竖排, 手指按下或滑过时报告所在的字母
 */
public class LetterNavigationBar extends View {
    public interface OnLetterChangedListener {
        public void onTouchingLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnLetterChangedListener mListener;
    private int mTouchedIndex = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterNavigationBar(Context context) {
        this(context, null);
    }

    public LetterNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xff646464);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a bar 520px tall gives 20px cells.
        float cellHeight = (float) getHeight() / LETTERS.length;
        // Text is 80% of a cell's height, capped at 80% of the width for narrow bars.
        mPaint.setTextSize(Math.min(cellHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits 20% of a cell above that cell's bottom; with 20px cells, C is
            // drawn at 60 - 4 = 56px.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * (i + 1) - cellHeight * 0.2f, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // Example: y = 130 on a 520px bar gives 130/520*26 = 6.5, truncated to 6, which is G.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            // Clamped because a move can leave the view, giving a negative y or one past the
            // bottom.
            index = Math.max(0, Math.min(LETTERS.length - 1, index));
            // 只在手指移到另一个字母时报告
            if (index != mTouchedIndex) {
                mTouchedIndex = index;
                if (mListener != null) {
                    mListener.onTouchingLetterChanged(LETTERS[index]);
                }
            }
            // Consuming the down event is what keeps the move events coming.
            return true;
        default:
            mTouchedIndex = -1;
            return true;
        }
    }
}
