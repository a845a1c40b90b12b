/*
 * Shows one drawable scaled into the padded content area through its own matrix, and while that
 * drawable is a BitmapWorker.AsyncDrawable draws a grey pie placeholder instead. setImageDrawable
 * stores the drawable, records its intrinsic size and calls configureBounds, which chooses between
 * plain bounds and a rect-to-rect matrix; onSizeChanged repeats that step when the view is
 * resized. Load progress arrives through setProgress as a percentage in mProgress. The nested
 * AutoIncrease handler steps a displayed value toward it every 50 ms and invalidates, and onDraw
 * reads the pie sweep from the handler. onMeasure centres the pie's oval and refreshes the decode
 * options used by setImageResource.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.lang.ref.WeakReference;

import org.miletro.lib.bitmap.common.CommonBitmapProcessor;
import org.miletro.lib.bitmap.core.BitmapWorker;
import org.miletro.lib.bitmap.recycle.RecyclingImageView;

public class ScaleImageViewNoTransition extends RecyclingImageView implements RectLayout.RectView, BitmapWorker.Progress {

    private final static int COLOR_CIRCLE_BG = 0xffefefef;
    private final static int COLOR_CIRCLE_FRONT = 0xffe2e2e2;

    /**
     * Non-null only when the drawable's size differs from the content area; it then points at
     * mMatrix, which configureBounds fills.
     */
    private Matrix mDrawMatrix = null;
    private Matrix mMatrix = null;
    private Drawable mDrawable;
    /**
     * Intrinsic size captured in setImageDrawable; Drawable reports -1 when it has none.
     */
    private int mDrawableHeight;
    private int mDrawableWidth;

    private Paint mPaint;
    private float mRadius;
    private RectF mOval;
    /**
     * Real load progress in percent, written by setProgress and read by AutoIncrease as the
     * ceiling for the displayed value.
     */
    private int mProgress = 0;
    private AutoIncrease mAutoIncrease;

    private RectF mTempDst = new RectF();
    private RectF mTempSrc = new RectF();
    private ScaleToFit mScaleType;
    /**
     * Decode options used by setImageResource; adjustBitmapOption rewrites inSampleSize on every
     * measure pass.
     */
    protected BitmapFactory.Options options = new BitmapFactory.Options();




    public ScaleImageViewNoTransition(Context context) {
        this(context, null);
    }

    public ScaleImageViewNoTransition(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageViewNoTransition(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    //设置BitmapOption以处理bitmap的OOM
    protected void adjustBitmapOption(int vWidth, int vHeight) {
        // The library helper is given 500, 500 and the measured view size; any result above 1 is
        // then rounded up to a power of two, so 3 becomes 4.
        options.inSampleSize = CommonBitmapProcessor.calculateInSampleSizeFromGoogle(500, 500, vWidth, vHeight);
        if (options.inSampleSize > 1) {
            // 转换成2的次幂
            options.inSampleSize = convertTo2Power(options.inSampleSize);
        }
    }

    /**
     * Returns early until the view has a size and a drawable, which is why onSizeChanged calls it
     * again. With a 400x400 content area and a 200x100 drawable under the default FILL type, the
     * matrix scales x by 2 and y by 4.
     */
    private void configureBounds() {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || mDrawable == null) {
            return;
        }

        int dwidth = mDrawableWidth;
        int dheight = mDrawableHeight;

        int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int vheight = getHeight() - getPaddingTop() - getPaddingBottom();

        // A dimension below zero counts as fitting, so a drawable without an intrinsic size is
        // stretched to the content area with no matrix.
        boolean fits = (dwidth < 0 || vwidth == dwidth) && (dheight < 0 || vheight == dheight);

        if (fits) {
            mDrawMatrix = null;
            mDrawable.setBounds(0, 0, vwidth, vheight);
        } else {
            mDrawable.setBounds(0, 0, dwidth, dheight);
            mTempSrc.set(0, 0, dwidth, dheight);
            mTempDst.set(0, 0, vwidth, vheight);
            mDrawMatrix = mMatrix;
            mDrawMatrix.setRectToRect(mTempSrc, mTempDst, getMatrixScaleType());
        }
    }

    /**
     * 转换成2的次幂（向上取）
     */
    protected int convertTo2Power(int sampleSize) {
        // Counts how many halvings reach 1 and returns the next power above: 6 halves to 3 then 1,
        // count 2, result 8. The only caller here passes values above 1.
        if (!is2Power(sampleSize)) {
            int count = 0;
            while (sampleSize != 1) {
                sampleSize = sampleSize >> 1;
                count++;
            }
            sampleSize = (int) Math.pow(2, count + 1);
        }

        return sampleSize;
    }

    private void init() {
        // The handler is created on the constructing thread, so its messages run on that thread's
        // looper.
        mAutoIncrease = new AutoIncrease(this);
        mMatrix = new Matrix();
        mOval = new RectF();
        // The pie radius is 13dp converted to pixels for this display.
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,
                getResources().getDisplayMetrics());
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        // FILL scales each axis independently; a type set through setMatrixScaleType applies at
        // the next configureBounds.
        mScaleType = ScaleToFit.FILL;
    }

    private boolean is2Power(int sampleSize) {
        // A power of two has a single set bit, so n-1 & n is zero: 8 & 7 gives 0, 6 & 5 gives 4.
        return sampleSize > 0 && (sampleSize - 1 & sampleSize) == 0;
    }

    @Override
    public Drawable getDrawable() {
        // Returns the drawable held here, since setImageDrawable never passes it to the
        // superclass.
        return mDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing at all is drawn, not even a background, until a drawable is set.
        if (mDrawable == null) {
            return;
        }

        canvas.save();
        final int paddingLeft = this.getPaddingLeft();
        final int paddingTop = this.getPaddingTop();

        canvas.translate(paddingLeft, paddingTop);

        if (mDrawable instanceof BitmapWorker.AsyncDrawable) {
            canvas.drawColor(Color.WHITE);

            // The sweep comes from the displayed progress, not mProgress: 50 gives 180 degrees.
            float sweep = (360f * mAutoIncrease.getProgress() / 100);

            mPaint.setColor(COLOR_CIRCLE_BG);
            canvas.drawCircle(mOval.centerX(), mOval.centerY(), mRadius, mPaint);
            mPaint.setColor(COLOR_CIRCLE_FRONT);

            // Starting at 180 degrees puts the pie's edge at the left of the circle, and it grows
            // clockwise.
            canvas.drawArc(mOval, 180, sweep, true, mPaint);

            // bitmap被回收了
        } else if (mDrawable instanceof BitmapDrawable && (((BitmapDrawable) mDrawable).getBitmap() == null
                || ((BitmapDrawable) mDrawable).getBitmap().isRecycled())) {

        } else {
            if (mDrawMatrix != null) {
                canvas.concat(mDrawMatrix);

                // With a matrix, bounds are reset to intrinsic size on every frame, so only
                // mDrawMatrix decides the scaling.
                mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
            }

            mDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The oval is centred on the measure-spec sizes, which include padding, and
        // adjustBitmapOption gets the same sizes.
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);

        final float widthCenter = width / 2f;
        final float heightCenter = height / 2f;

        mOval.top = heightCenter - mRadius;
        mOval.bottom = heightCenter + mRadius;
        mOval.left = widthCenter - mRadius;
        mOval.right = widthCenter + mRadius;

        adjustBitmapOption(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds bounds and matrix for the new size; this is the first call that can pass the
        // size check.
        configureBounds();

    }

    @Override
    public void setAlpha(float alpha) {
        // Maps 0..1 to 0..255, truncating: 0.5 gives 127. The alpha goes to the drawable and super
        // is not called, so the view's own alpha property keeps its value.
        int alphaInt = (int) (255 * alpha);
        if (getDrawable() != null)
            getDrawable().setAlpha(alphaInt);
        this.invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageDrawable(new BitmapDrawable(getResources(), bm));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Setting the same drawable again does nothing and does not restart the progress
        // animation. The old drawable's callback is cleared so it can no longer invalidate or
        // schedule on this view.
        if (mDrawable != drawable) {
            if (mDrawable != null) {
                mDrawable.setCallback(null);
                unscheduleDrawable(mDrawable);
            }

            mDrawable = drawable;
            if (drawable != null) {
                // Sizes are stored before configureBounds, which reads them.
                mDrawableWidth = drawable.getIntrinsicWidth();
                mDrawableHeight = drawable.getIntrinsicHeight();

                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    mDrawable.setState(getDrawableState());
                }

                configureBounds();
                // A pending async drawable resets mProgress and restarts the displayed progress
                // from 0 toward 100 at once; a final drawable or null stops the ticks and redraws.
                if (mDrawable instanceof BitmapWorker.AsyncDrawable) {
                    mProgress = 0;
                    mAutoIncrease.start(0, 100);
                } else {
                    mAutoIncrease.stop();
                    invalidate();
                }
            } else {
                mAutoIncrease.stop();
                invalidate();
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Decoding uses the shared options, so the resource is subsampled by the inSampleSize of
        // the last measure pass.
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId, options));
    }

    @Override
    public void setProgress(int max, int progress) {
        // A zero max yields 0 rather than dividing by zero; otherwise 30 of 120 gives 3000 / 120 =
        // 25.
        if (max == 0) {
            this.mProgress = 0;
        } else {
            this.mProgress = (int) (1.f * (progress * 100) / max);
        }
    }

    /**
     * 设置图片拉伸类型
     */
    public void setMatrixScaleType(ScaleToFit type) {
        // Takes effect only at the next configureBounds, on a size or drawable change.
        mScaleType = type;
    }

    public ScaleToFit getMatrixScaleType() {
        return mScaleType;
    }


    /**
     * While RUNNING, each 50 ms tick adds max/DURATION to mIncreaseProgress, clamps it by the
     * view's mProgress and invalidates the view. The view is held weakly so queued messages do not
     * keep it alive; once it is collected, ticks stop rescheduling. Status goes STOPPED, then
     * STARTING on start, RUNNING when the start message arrives, and back to STOPPED on stop or on
     * reaching the max.
     */
    private static final class AutoIncrease extends Handler {

        private static final int DURATION = 10;
        private static final int INCREASE_DELAY = 50;

        private static final int MESSAGE_START = 1;
        private static final int MESSAGE_INCREASE = 2;

        private static final byte INCREASE_STOPPED = 0;
        private static final byte INCREASE_STARTING = 1;
        private static final byte INCREASE_RUNNING = 2;

        private final WeakReference<ScaleImageViewNoTransition> mView;
        private float mIncreaseProgress;
        private float mIncreaseUtil;

        private byte mStatus = INCREASE_STOPPED;
        private int mMax;

        AutoIncrease(ScaleImageViewNoTransition imageView) {
            mView = new WeakReference<ScaleImageViewNoTransition>(imageView);
        }

        float getProgress() {
            return mIncreaseProgress;
        }

        @Override
        public void handleMessage(Message message) {
            // Any message other than MESSAGE_INCREASE is treated as the start message.
            switch (message.what) {
                case MESSAGE_INCREASE:
                    break;

                case MESSAGE_START:
                default:
                    mStatus = INCREASE_RUNNING;
                    break;
            }
            increase();
        }

        void increase() {
            if (mStatus == INCREASE_RUNNING) {
                // Removing queued ticks first keeps at most one tick pending.
                removeMessages(MESSAGE_INCREASE);
                final ScaleImageViewNoTransition imageView = mView.get();
                if (imageView != null) {
                    // With a max of 100, real progress 40 lets the shown value climb 10, 20, 30,
                    // 40 and then hold at 40; once real progress is 85, a shown 50 jumps to 80 and
                    // the next step is capped at 85.
                    mIncreaseProgress += mIncreaseUtil;

                    //真实进度达到80%时显示进度直接跳到80%，否则不超过真实进度
                    if (imageView.mProgress >= 80 && mIncreaseProgress < 80) {
                        mIncreaseProgress = 80;
                    } else if (mIncreaseProgress > imageView.mProgress) {
                        mIncreaseProgress = imageView.mProgress;
                    }

                    // Ticks keep coming while the shown value is below the max, even when it is
                    // held at the real progress, so the chain ends only when real progress reaches
                    // the max.
                    if (mIncreaseProgress < mMax) {
                        sendEmptyMessageDelayed(MESSAGE_INCREASE, INCREASE_DELAY);
                    } else {
                        stop();
                    }

                    imageView.invalidate();
                }
            }
        }

        boolean isRunning() {
            return mStatus == INCREASE_RUNNING;
        }

        boolean isStopped() {
            return mStatus == INCREASE_STOPPED;
        }

        void start(int delay, int max) {
            ScaleImageViewNoTransition imageView = mView.get();
            if (imageView != null) {
                removeMessages(MESSAGE_START);
                removeMessages(MESSAGE_INCREASE);
                mStatus = INCREASE_STARTING;
                mMax = max;
                // With the view's max of 100 and DURATION 10, each tick adds 10, so the pie fills
                // in ten ticks, about 500 ms at the earliest.
                mIncreaseUtil = 1.f * mMax / DURATION;
                mIncreaseProgress = 0;
                imageView.invalidate();
                // Until the first tick, delay ms from now, the status is STARTING, and increase()
                // does nothing.
                sendEmptyMessageDelayed(MESSAGE_START, delay);
            }
        }

        void stop() {
            // Clearing both message kinds means no tick fires after stop; the shown value stays
            // where it was.
            mStatus = INCREASE_STOPPED;
            removeMessages(MESSAGE_START);
            removeMessages(MESSAGE_INCREASE);
        }
    }
}
