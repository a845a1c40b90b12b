/*
 * Applies the same rounded-rectangle or circle mask as RoundCornerImageView on top of
 * ScaleImageView's scaling, progress pie and fade-in. onDraw fills an offscreen layer with the
 * mask shape using the BitmapDrawable's paint and sets that paint to SRC_IN. It then calls
 * ScaleImageView.onDraw, which draws the drawable with the same paint, so only the masked area
 * keeps the image. Mask geometry is recomputed in onSizeChanged after the parent has configured
 * the drawable's bounds.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.yz.app.youzi.R;

public class RoundCornerScaleImageView extends ScaleImageView {

    private Point mCircleCenter = new Point();
    private int mCircleRadius;
    private RectF mClipRect = new RectF();
    private boolean mNeedCircular = false;
    private Paint mPaint = new Paint();
    private int mRoundPixels;
    private RectF mRoundRect = new RectF();
    private PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public RoundCornerScaleImageView(Context context) {
        // Skips init, so the mask has square corners and is never a circle.
        super(context);
    }

    public RoundCornerScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RoundCornerScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Uses the RoundCornerImageView styleable.
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.RoundCornerImageView);

        mRoundPixels = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_roundRadius, 0);
        mNeedCircular = a.getBoolean(R.styleable.RoundCornerImageView_needCircular, false);
        a.recycle();

        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setFilterBitmap(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getDrawable here returns ScaleImageView's own drawable, so anything other than a
        // BitmapDrawable, such as a loading placeholder, takes the plain path.
        if (!BitmapDrawable.class.isInstance(getDrawable())) {
            super.onDraw(canvas);
        } else {
            Paint drawablePaint = ((BitmapDrawable) getDrawable()).getPaint();

            int saved = canvas.saveLayer(mClipRect, null, Canvas.MATRIX_SAVE_FLAG
                    | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            int shapeSave = canvas.save();
            // Mask geometry is in content coordinates, so the padding shift is applied here and
            // removed before super.onDraw, which translates by padding itself.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            int roundPixels = mRoundPixels;
            drawablePaint.setAntiAlias(true);

            // Draw the mask shape, then draw the image into it with SRC_IN
            if (mNeedCircular) {
                canvas.drawCircle(mCircleCenter.x, mCircleCenter.y, mCircleRadius, drawablePaint);
            } else {
                canvas.drawRoundRect(mRoundRect, roundPixels, roundPixels, drawablePaint);
            }

            drawablePaint.setXfermode(mXfermode);
            drawablePaint.setAntiAlias(false);

            canvas.restoreToCount(shapeSave);
            // BitmapDrawable.draw uses the same paint returned by getPaint, which is how the
            // SRC_IN mode reaches the image.
            super.onDraw(canvas);
            // Reset so the shared paint is back in normal mode for any later draw.
            drawablePaint.setXfermode(null);
            canvas.restoreToCount(saved);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int availableWidth = w - getPaddingLeft() - getPaddingRight();
        final int availableHeight = h - getPaddingTop() - getPaddingBottom();
        mCircleCenter.set(availableWidth / 2, availableHeight / 2);
        // For 101×61 content this gives min(50, 30) = 30, with the centre at (50, 30).
        mCircleRadius = Math.min(availableWidth / 2, availableHeight / 2);
        // The mask covers the whole content. For 100×60 it spans x 0–100, so the full width
        // gets the image.
        mRoundRect.set(0, 0, availableWidth, availableHeight);
        // Covers the full view including padding, matching the layer bounds used in onDraw.
        mClipRect.set(0, 0, w, h);
    }

}
