package com.yz.app.youzi.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import in.srain.cube.util.LocalDisplay;

/**
 * The drawable to indicate that image is being fetched.
 * Start with level 0 (default) and change level to 10000
 * to indicate fetch completion.
 *
 * <p>We rely on onLevelChange because onLevelChange is called without
 * condition that might me required when using drawable state</p>
 *
 * <p>While level is between 0 and 10000 the drawable invalidates itself</p>
 */
public class FrescoLoadingDrawable extends Drawable {
	private int mXCenter;
	private int mYCenter;
	private int mProgress;
	
    /** {@inheritDoc} */
    @Override
    public void draw(Canvas canvas) {
        drawBar(canvas);
    }

    private void drawBar(Canvas canvas) {
        // At level 0 nothing is computed.
        if (mProgress > 0) {
            int imgDrawHeight = LocalDisplay.designedDP2px(50.0f);
            Rect bound = getBounds();
            mXCenter = bound.centerX();
            mYCenter = bound.centerY();

            Rect dstRect = new Rect();
            dstRect.left = mXCenter + 0;
            dstRect.right = mXCenter + 0;
            dstRect.top = mYCenter - imgDrawHeight/2;
            dstRect.bottom = mYCenter + imgDrawHeight/2;

            // 2500 per step maps levels 0..10000 to indices 0..4.
            int imgPos = mProgress/2500;
            if(imgPos < 0) {
                imgPos = 0;
            }
            
            int imgYushuaDrawHeight = LocalDisplay.designedDP2px(60.0f);
            Rect dstYushuaRect = new Rect();

            // As the level goes from 0 to 10000, the brush rect shifts right by up to 60 design
            // units and down by up to 30, plus fixed 5-unit offsets. At level 5000 it is 30 right
            // and 15 down.
            dstYushuaRect.left = (int) (dstRect.left + LocalDisplay.designedDP2px(5.0f) + (float)(mProgress)*imgYushuaDrawHeight/10000);
            dstYushuaRect.right = dstYushuaRect.left + imgYushuaDrawHeight;
            dstYushuaRect.top = (int) (dstRect.top + (float)(mProgress)*imgYushuaDrawHeight/20000) - LocalDisplay.designedDP2px(5.0f);
            dstYushuaRect.bottom = dstYushuaRect.top + imgYushuaDrawHeight;
        }
    }

    /** {@inheritDoc} */
    @Override
    protected boolean onLevelChange(int level) {
        // Skips a jump straight from 0 to 10000, so an image that arrives complete never starts
        // the indicator.
        if (mProgress != 0 || level != 10000) {
            mProgress = level;
            
            // Only levels strictly between 0 and 10000 invalidate, matching the class comment.
            if(mProgress > 0 && mProgress < 10000) {
	            invalidateSelf();
	            return true;
            }
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void setAlpha(int alpha) {}

    /** {@inheritDoc} */
    @Override
    public void setColorFilter(ColorFilter cf) {}

    /** {@inheritDoc} */
    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
