/*
 * An ImageView that cross-fades from an AsyncDrawable placeholder to the real image and tells
 * RecyclingBitmapDrawables when they are shown or hidden. setImageDrawable captures the outgoing
 * drawable and image matrix, swaps in the new drawable, and then either starts an 800 ms alpha
 * animation or releases the old drawable at once. While the animator runs, onDraw paints the
 * previous drawable under its saved matrix and then the new one over it. The animation's end or
 * cancel releases the previous drawable, and detaching from the window clears the drawable so the
 * current one is marked not displayed.
 */
package org.miletro.lib.bitmap.recycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import org.miletro.lib.bitmap.core.BitmapWorker;
import org.miletro.lib.bitmap.util.AnimationFactory;

public class TransitionRecyclingImageView extends ImageView implements ValueAnimator.AnimatorUpdateListener {


    /**
     * Outgoing drawable kept during a fade so it can be drawn beneath the new one; resetPrevious
     * sets it back to null.
     */
    protected Drawable mPreviousDrawable;
    /**
     * Copy of the image matrix taken at capture time, so the old drawable keeps its own scaling
     * while the new drawable's matrix is in effect.
     */
    protected Matrix mPreviousMatrix;
    private static final int TRANS_TIME = 800;
    private Animator mAnimator;
    private int mFrom;
    private int mTo;
    private int mDuration = TRANS_TIME;
    private boolean mNeedTransition = false;

    public TransitionRecyclingImageView(Context context) {
        this(context, null);
    }

    public TransitionRecyclingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransitionRecyclingImageView(Context context, AttributeSet atts,
                                        int defStyle) {
        super(context, atts, defStyle);
        mPreviousMatrix = new Matrix();
    }


    /**
     * A new animator is built for every transition, running from 100 to 255 over TRANS_TIME ms
     * with this view as the update listener; both end and cancel call resetPrevious, so the
     * outgoing drawable is released either way.
     */
    private void setupAnimation() {

        mFrom = 100;
        mTo = 255;
        mDuration = TRANS_TIME;


        mAnimator = AnimationFactory.getAnimator(mFrom, mTo, mDuration, this);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetPrevious();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetPrevious();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    protected void setNeedTransition(boolean is) {
        mNeedTransition = is;
    }

    protected boolean isNeedTransition() {
        return mNeedTransition;
    }

    /**
     * Returns true only when an AsyncDrawable placeholder is replaced by a non-null drawable that
     * is not itself an AsyncDrawable: AsyncDrawable to BitmapDrawable gives true, while
     * BitmapDrawable to BitmapDrawable or AsyncDrawable to null gives false. It also stores the
     * result in mNeedTransition.
     */
    protected boolean isNeedTransition(Drawable previous, Drawable current) {
        boolean ret = false;
        if (BitmapWorker.AsyncDrawable.class.isInstance(previous)) {
            if (!BitmapWorker.AsyncDrawable.class.isInstance(current)) {
                if (current != null) {
                    ret = true;
                }

            }

        }


        setNeedTransition(ret);

        return ret;
    }

    /**
     * Returns true only when a non-null drawable that is not a placeholder is replaced by null.
     */
    protected boolean isNeedCancelTransition(Drawable previous, Drawable current) {
        boolean ret = false;

        if (!BitmapWorker.AsyncDrawable.class.isInstance(previous)) {
            if (previous != null) {
                if (current == null) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Setting null takes the no-transition path of setImageDrawable, which marks the current
        // drawable as no longer displayed.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        if (mAnimator != null && mAnimator.isStarted()) {
            // A fade still running is stopped and the outgoing drawable gets full alpha back.
            mAnimator.cancel();
            if (getDrawable() != null) {
                getDrawable().setAlpha(255);
            }
        }
        // The previous drawable must be captured before super replaces it, or getDrawable would
        // already return the new one.
        setupPrevious();
        super.setImageDrawable(drawable);
        // The new drawable is marked displayed here; the old one is released either when the fade
        // finishes or immediately in the else branch.
        notifyDrawable(drawable, true);

        if (isNeedTransition(mPreviousDrawable, drawable)) {
            // Alpha 0 hides the new image until the first animator frame raises it, so only the
            // previous drawable shows at first.
            getDrawable().setAlpha(0);
            startTransition();
        } else {
            // With no fade, any animator left from an earlier transition is cancelled and the
            // outgoing drawable is marked not displayed immediately.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            notifyDrawable(mPreviousDrawable, false);
            invalidate();
        }
    }

    protected void setupPrevious() {
        mPreviousDrawable = getDrawable();
        mPreviousMatrix.set(getImageMatrix());
    }

    protected void resetPrevious() {
        notifyDrawable(mPreviousDrawable, false);
        mPreviousDrawable = null;
        mPreviousMatrix.reset();
    }


    protected void startTransition() {
        setupAnimation();
        mAnimator.start();
    }

    /**
     * Recurses into LayerDrawable layers so that a nested RecyclingBitmapDrawable is still
     * notified; every other drawable type is ignored.
     */
    protected void notifyDrawable(Drawable drawable, final boolean isDisplayed) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            // The drawable is a RecyclingBitmapDrawable, so notify it
            ((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
        } else if (drawable instanceof LayerDrawable) {
            // The drawable is a LayerDrawable, so recurse on each layer
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
                notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Drawing is skipped entirely when the current bitmap is missing or recycled, because
        // drawing a recycled bitmap on a Canvas throws.
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            if (bitmap == null) {
                return;
            }
            if (bitmap.isRecycled()) {
                return;
            }
        }

        boolean isRunning = false;
        if (mAnimator != null) {
            isRunning = mAnimator.isRunning();
        }

        // Outside a fade the view draws normally; during a fade the previous image is painted
        // first so the fading-in drawable overlays it.
        if (!isRunning) {
            super.onDraw(canvas);
        } else {
            drawPreviousImage(canvas);
            if (getDrawable() != null) {
                super.onDraw(canvas);
            }

        }
    }

    /**
     * Follows ImageView's own drawing steps: clip to padding when cropToPadding is set, translate
     * by padding, apply the saved matrix, draw, and then restore to the saved count so the later
     * super.onDraw starts from the original canvas state.
     */
    protected void drawPreviousImage(Canvas canvas) {
        if (mPreviousDrawable == null) {
            return;
        }
        if (mPreviousDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) mPreviousDrawable).getBitmap();
            if (bitmap == null) {
                return;
            }
            if (bitmap.isRecycled()) {
                return;
            }

        }

        if (mPreviousDrawable != null
                && (mPreviousMatrix != null || getPaddingTop() != 0 || getPaddingLeft() != 0)) {
            int saveCount = canvas.getSaveCount();
            canvas.save();
            if (getCropToPadding()) {
                final int scrollX = getScrollX();
                final int scrollY = getScrollY();
                // The clip covers the padded content area offset by scroll; for example, a view
                // 200 px wide with 10 px padding and no scroll clips x to the range 10 to 190.
                canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(), scrollX
                        + getRight() - getLeft() - getPaddingRight(), scrollY + getBottom() - getTop()
                        - getPaddingBottom());
            }

            canvas.translate(getPaddingLeft(), getPaddingTop());
            if (mPreviousMatrix != null) {
                canvas.concat(mPreviousMatrix);
            }

            mPreviousDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else if (mPreviousDrawable != null) {


            mPreviousDrawable.draw(canvas);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Applies the animated value as alpha, rising from 100 toward 255, then invalidates so
        // both layers are redrawn.
        if (animation.isRunning()) {
            int value = (Integer) animation.getAnimatedValue();
            if (getDrawable() != null) {
                getDrawable().setAlpha(value);
            }
            invalidate();
        }

    }


}
