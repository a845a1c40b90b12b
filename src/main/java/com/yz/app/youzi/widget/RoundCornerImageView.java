/*
 * Draws a bitmap image clipped to a rounded rectangle, or to a circle when needCircular is set,
 * with the corner radius and the shape read from XML attributes. onSizeChanged computes the mask
 * geometry in content coordinates. onDraw paints the mask into an offscreen layer with the
 * bitmap's own paint, then lets ImageView draw the bitmap through that paint in SRC_IN mode, so
 * only pixels inside the mask remain. Drawables that are not BitmapDrawable are drawn normally.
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
import android.widget.ImageView;

import com.yz.app.youzi.R;

public class RoundCornerImageView extends ImageView {

    private Point mCircleCenter = new Point();
    private int mCircleRadius;
    private RectF mClipRect = new RectF();
    private boolean mNeedCircular = false;
    private Paint mPaint = new Paint();
    private int mRoundPixels;
    private RectF mRoundRect = new RectF();
    private PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public RoundCornerImageView(Context context) {
        // This constructor skips init, so mRoundPixels stays 0 and mNeedCircular false, giving a
        // plain rectangular mask.
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.RoundCornerImageView);

        // Radius in pixels, 0 by default, which makes drawRoundRect draw square corners.
        mRoundPixels = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_roundRadius, 0);
        mNeedCircular = a.getBoolean(R.styleable.RoundCornerImageView_needCircular, false);
        a.recycle();

        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setFilterBitmap(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!BitmapDrawable.class.isInstance(getDrawable())) {
            super.onDraw(canvas);
        } else {
            Paint drawablePaint = ((BitmapDrawable) getDrawable()).getPaint();

            // The layer spans the whole view; restoring it later composites the masked result onto
            // the canvas.
            int saved = canvas.saveLayer(mClipRect, null, Canvas.MATRIX_SAVE_FLAG
                    | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            int shapeSave = canvas.save();
            // Mask shapes are stored without padding, so the canvas is shifted by the padding
            // before drawing them.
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

            // Undoes the padding shift before super.onDraw, which applies padding on its own.
            canvas.restoreToCount(shapeSave);
            super.onDraw(canvas);
            // Clears the mode so the bitmap's paint is not left in SRC_IN for later draws.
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
        // Radius uses the shorter side: 100×60 content gives centre (50,30) and radius 30.
        mCircleRadius = Math.min(availableWidth, availableHeight) / 2;
        // In content coordinates, matching the padding translate applied in onDraw.
        mRoundRect.set(0, 0, availableWidth, availableHeight);
        mClipRect.set(0, 0, w, h);
    }

}
