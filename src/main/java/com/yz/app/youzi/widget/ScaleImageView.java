/*
 * Image view that keeps its own drawable and draws it itself. A finished image is scaled into the
 * content area with a Matrix built from a Matrix.ScaleToFit mode. A BitmapWorker.AsyncDrawable is
 * shown as a grey pie that fills clockwise, and a newly set image can fade in from transparent.
 * setImageDrawable is the single place that records the drawable's size, computes bounds and
 * chooses between the pie and the fade. Download progress arrives through setProgress, and the
 * nested AutoIncrease handler advances the drawn pie in timed steps that never pass the reported
 * progress, except for a jump to 80.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;

import org.miletro.lib.bitmap.common.CommonBitmapProcessor;
import org.miletro.lib.bitmap.core.BitmapWorker;
import org.miletro.lib.bitmap.recycle.TransitionRecyclingImageView;
import org.miletro.lib.bitmap.util.AnimationFactory;

public class ScaleImageView extends TransitionRecyclingImageView implements RectLayout.RectView, BitmapWorker.Progress,
        ValueAnimator.AnimatorUpdateListener {

    private static final int COLOR_CIRCLE_BG = 0xFFEFEFEF;
    private static final int COLOR_CIRCLE_FRONT = 0xFFE2E2E2;
    /**
     * Holds the pie's displayed value; onDraw reads it, never mProgress directly.
     */
    private AutoIncrease mAutoIncrease;
    /**
     * Shadows ImageView's drawable; getDrawable is overridden to return it, and only
     * setImageDrawable assigns it.
     */
    private Drawable mDrawable;
    private int mDrawableHeight;
    private int mDrawableWidth;
    private RectF mOval;
    private Paint mPaint;
    /**
     * 13dp; at a density of 2 this is 26 px, giving a 52 px square mOval.
     */
    private float mRadius;

    private Matrix.ScaleToFit mScaleType;

    /**
     * Null means draw at the content bounds with no transform; otherwise it points at mMatrix,
     * which is reused rather than reallocated.
     */
    private Matrix mDrawMatrix = null;

    private Matrix mMatrix = null;;

    /**
     * Reported progress as a percentage from 0 to 100, set by setProgress and reset when a new
     * AsyncDrawable arrives.
     */
    private int mProgress = 0;
    private RectF mTempDst = new RectF();
    private RectF mTempSrc = new RectF();
    /**
     * Decode options used by setImageResource; inSampleSize is updated on each measure.
     */
    protected BitmapFactory.Options options = new BitmapFactory.Options();
    private Animator mAnimator = null;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        init();
    }

    /**
     * Computes inSampleSize from the measured size and rounds any value above 1 up to a power of
     * two, so 3 becomes 4 and 6 becomes 8.
     */
    protected void adjustBitmapOption(int width, int height) {
        // adjust option inSampleSize
        options.inSampleSize = CommonBitmapProcessor.calculateInSampleSizeFromGoogle(500, 500,
                width, height);
        if (options.inSampleSize > 1) {
            options.inSampleSize = convertTo2Power(options.inSampleSize);
        }
    }

    private void configureBounds() {
        int dwidth = 0;
        int dheight = 0;
        int vwidth = 0;
        int vheight = 0;
        boolean fits = false;

        int w = getWidth();
        int h = getHeight();
        // Bounds depend on the content size, so nothing is done before layout; onSizeChanged calls
        // this again once a size exists.
        if (w == 0 || h == 0)
            return; // no layout yet

        if (mDrawable == null) {
            return;
        }

        dwidth = mDrawableWidth;
        dheight = mDrawableHeight;

        vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
        vheight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Each dimension fits if the drawable reports no intrinsic size (a negative value) or its
        // size equals the content size.
        fits = (dwidth < 0 || vwidth == dwidth) && (dheight < 0 || vheight == dheight);

        if (fits) {
            // Fits exactly
            mDrawMatrix = null;
            mDrawable.setBounds(0, 0, vwidth, vheight);
        } else {
            // Generate the required transform.
            mDrawable.setBounds(0, 0, dwidth, dheight);

            mTempSrc.set(0, 0, dwidth, dheight);

            mTempDst.set(0, 0, vwidth, vheight);
            mDrawMatrix = mMatrix;
            // Maps the intrinsic rect onto the content rect. With the default FILL, a 200×100
            // drawable in 100×100 content is scaled by 0.5 horizontally and 1 vertically, while
            // CENTER would scale both axes by 0.5 and shift the image down by 25.
            mDrawMatrix.setRectToRect(mTempSrc, mTempDst, getMatrixScaleType());
        }

    }

    /**
     * Rounds a value that is not a power of two up to the next power of two.
     */
    protected int convertTo2Power(int d) {
        // Callers pass values above 1. For 6 the loop shifts 6→3→1, counting t = 2, and the result
        // is 2^(2+1) = 8; powers of two are returned unchanged.
        int n = d;
        if (!is2Power(d)) {
            int t = 0;
            while (n != 1) {
                n >>= 1;
                t++;
            }
            n = (int) Math.pow(2, t + 1);
        }
        return n;
    }

    private void init() {
        mAutoIncrease = new AutoIncrease(this);

        mMatrix = new Matrix();

        mOval = new RectF();
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources()
                .getDisplayMetrics());
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // Stretches each axis independently to fill the content area, ignoring aspect ratio.
        mScaleType = Matrix.ScaleToFit.FILL;
    }

    private boolean is2Power(int d) {
        // d & (d - 1) clears the lowest set bit, so the result is 0 only when exactly one bit is
        // set: 8 & 7 = 0, but 6 & 5 = 4.
        return d > 0 && (d & d - 1) == 0;
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable != null) {
            // Each branch below must call restore exactly once to balance this save; drawImage
            // does it on its path.
            canvas.save();
            final int paddingLeft = getPaddingLeft();
            final int paddingTop = getPaddingTop();
            canvas.translate(paddingLeft, paddingTop);

            if (mDrawable instanceof BitmapWorker.AsyncDrawable) {
                // Still loading: draw a pie-style progress indicator
                canvas.drawColor(Color.WHITE);
                // Progress 25 gives a 90 degree wedge, starting at 180 degrees (the left side) and
                // growing clockwise with the centre included, forming a pie.
                final float sweep = mAutoIncrease.getProgress() * 360.0f / 100;
                mPaint.setColor(COLOR_CIRCLE_BG);
                canvas.drawCircle(mOval.centerX(), mOval.centerY(), mRadius, mPaint);
                mPaint.setColor(COLOR_CIRCLE_FRONT);
                canvas.drawArc(mOval, 180, sweep, true, mPaint);
                canvas.restore();
            } else {
                // Non-bitmap drawables are always drawn; a BitmapDrawable is drawn only while its
                // bitmap exists and is not recycled, since Canvas raises an exception when drawing
                // a recycled bitmap.
                if (!(mDrawable instanceof BitmapDrawable)
                        || ((BitmapDrawable) mDrawable).getBitmap() != null
                        && !((BitmapDrawable) mDrawable).getBitmap().isRecycled()) {
                    drawImage(canvas);
                } else {
                    canvas.restore();
                }
            }
        }
    }

    private void drawImage(Canvas canvas) {
        if (mDrawMatrix != null) {
            canvas.concat(mDrawMatrix);
            // The matrix maps the intrinsic rect, so the bounds are reset to the intrinsic size in
            // case they changed after configureBounds.
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        }
        mDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the sizes from the measure specs, not the measured dimensions, to centre the pie
        // and choose the sample size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float cX = width / 2f;
        float cY = height / 2f;
        mOval.top = cY - mRadius;
        mOval.bottom = cY + mRadius;
        mOval.left = cX - mRadius;
        mOval.right = cX + mRadius;
        adjustBitmapOption(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        configureBounds();
    }

    @Override
    public void setAlpha(float alpha) {
        // Applies alpha to the drawable instead of the view, so 0.5 becomes 127; the fade animator
        // writes the same drawable alpha, so the last write wins.
        int intAlpha = (int) (alpha * 255);
        if (getDrawable() != null) {
            getDrawable().setAlpha(intAlpha);
        }
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Setting the same drawable again does nothing, so it neither restarts the fade nor resets
        // the pie.
        if (mDrawable != drawable) {
            if (mDrawable != null) {
                // Restores the old drawable to full opacity, since a fade may have left it partly
                // transparent, and detaches it so it no longer invalidates or schedules work on
                // this view.
                mDrawable.setAlpha(255);
                mDrawable.setCallback(null);
                unscheduleDrawable(mDrawable);
            }

            // Runs before mDrawable is replaced; isNeedTransition then receives mPreviousDrawable
            // and the new drawable.
            setupPrevious();
            mDrawable = drawable;
            boolean needTransition = isNeedTransition(mPreviousDrawable, mDrawable);
            if (drawable != null) {
                if (mAnimator != null) {
                    // Cancels a running fade so its updates do not write alpha into the new
                    // drawable.
                    mAnimator.cancel();
                }
                // The intrinsic size feeds configureBounds; a negative value marks a drawable
                // without one.
                mDrawableWidth = drawable.getIntrinsicWidth();
                mDrawableHeight = drawable.getIntrinsicHeight();
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    mDrawable.setState(getDrawableState());
                }
                configureBounds();
                if (mDrawable instanceof BitmapWorker.AsyncDrawable) {
                    // A new download starts from 0, and the pie fills from empty toward 100 with
                    // no start delay.
                    mProgress = 0;
                    mAutoIncrease.start(0, 100);
                } else {
                    mAutoIncrease.stop();
                    if (needTransition) {
                        // Starts transparent and rises to 255 over 500 ms through
                        // onAnimationUpdate.
                        mDrawable.setAlpha(0);
                        mAnimator = AnimationFactory.getAnimator(0, 255, 500L, this);
                        mAnimator.start();
                    }
                    invalidate();
                }
            } else {
                if(mAnimator!=null){
                    mAnimator.cancel();
                }
                mAutoIncrease.stop();
                invalidate();
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Decodes with the shared options, so an earlier measure may subsample the resource;
        // before any measure inSampleSize is 0, which BitmapFactory treats as 1.
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId, options));
    }

    @Override
    public void setProgress(int total, int progress) {
        // A zero total yields 0 rather than dividing by zero; 3 of 4 yields 75.
        if (total == 0) {
            mProgress = 0;
        } else {
            float percent = progress * 100 * 1.f / total;
            mProgress = (int) percent;
        }
    }

    public void setMatrixScaleType(Matrix.ScaleToFit scaleType) {
        mScaleType = scaleType;
    }

    public Matrix.ScaleToFit getMatrixScaleType() {
        return mScaleType;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (animator.isRunning() && drawable != null) {
                // The animated value is cast to Integer and used as the 0–255 alpha.
                drawable.setAlpha((Integer) animator.getAnimatedValue());
            }
            invalidate();
        }
    }

    /**
     * Handler bound to the looper of the thread that creates the view, holding the view weakly so
     * queued messages do not keep it alive. Status moves from STOPPED to STARTING in start, to
     * RUNNING when the delayed start message arrives, and back to STOPPED in stop or when the
     * maximum is reached.
     */
    private static final class AutoIncrease extends Handler {
        private static final int DURATION = 10;
        private static final int INCREASE_DELAY = 50;
        private static final byte INCREASE_RUNNING = 2;
        private static final byte INCREASE_STARTING = 1;
        private static final byte INCREASE_STOPPED = 0;
        private static final int MESSAGE_INCREASE = 2;
        private static final int MESSAGE_START = 1;

        private float mIncreaseProgress;
        private float mIncreaseUtil;
        private int mMax;
        private byte mStatus = INCREASE_STOPPED;
        private final WeakReference<ScaleImageView> mView;

        AutoIncrease(ScaleImageView view) {
            mView = new WeakReference<ScaleImageView>(view);
        }

        float getProgress() {
            return mIncreaseProgress;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message other than MESSAGE_INCREASE is the start message, and it switches to
            // running before the first step.
            switch (msg.what) {
                case MESSAGE_INCREASE:
                    break;
                default:
                    mStatus = INCREASE_RUNNING;
                    break;
            }
            increase();
        }

        void increase() {
            if (mStatus == INCREASE_RUNNING) {
                // Drops any queued step so at most one is pending.
                removeMessages(MESSAGE_INCREASE);
                ScaleImageView holder = mView.get();
                if (holder != null) {
                    // Each step adds mMax / DURATION, which is 10 for a max of 100. With mProgress
                    // at 35 the value goes 10, 20, 30, then is clamped to 35 and stays there; once
                    // mProgress reaches 80 or more, a value below 80 jumps to 80.
                    mIncreaseProgress += mIncreaseUtil;
                    // Jump to 80% once the real progress has reached it, never run ahead of it
                    if (holder.mProgress >= 80 && mIncreaseProgress < 80) {
                        mIncreaseProgress = 80;
                    } else if (mIncreaseProgress > holder.mProgress) {
                        mIncreaseProgress = holder.mProgress;
                    }
                    if (mIncreaseProgress < mMax) {
                        // Keeps stepping every 50 ms while below mMax, even while held by the
                        // clamp; reaching mMax stops the handler.
                        sendEmptyMessageDelayed(MESSAGE_INCREASE, INCREASE_DELAY);
                    } else {
                        stop();
                    }
                    holder.invalidate();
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
            ScaleImageView holder = mView.get();
            if (holder != null) {
                removeMessages(MESSAGE_START);
                removeMessages(MESSAGE_INCREASE);
                mStatus = INCREASE_STARTING;
                mMax = max;
                mIncreaseUtil = mMax * 1.f / DURATION;
                // Resets the value and invalidates so the pie is drawn empty at once, before the
                // first step.
                mIncreaseProgress = 0;
                holder.invalidate();
                sendEmptyMessageDelayed(MESSAGE_START, delay);
            }
        }

        void stop() {
            mStatus = INCREASE_STOPPED;
            removeMessages(MESSAGE_START);
            removeMessages(MESSAGE_INCREASE);
        }
    }
}
