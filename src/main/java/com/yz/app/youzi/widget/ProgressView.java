/*
 * Shows a looping progress image while something loads, and hides it when loading is done. The
 * animation is built once from R.anim.progress_anim with a stepped interpolator. startLoading sets
 * the loading flag, shows the view and starts the animation, and loadingComplete clears the flag
 * and hides the view. Unless the caller passes true, the running animation is not cancelled
 * directly: the repeat listener cancels it at the next cycle boundary once it sees loading is
 * false.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.yz.app.youzi.R;
import org.miletro.lib.bitmap.util.Logger;

public class ProgressView extends ImageView{
    /**
     * Boxed, but only ever assigned true or false, so unboxing in the comparisons never meets
     * null.
     */
    private Boolean loading = false;
    private Animation anim;
    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.init();
    }
    public ProgressView(Context context) {
        this(context, null);
    }


    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(){
        // Twelve steps over 1000 ms, so each frame holds for about 83 ms.
        setAnimation(12, 1000);
    }

    public Boolean isLoading(){
        return this.loading;
    }

    /**
     * When isActionFromBack is false, the hidden animation keeps running until its next repeat,
     * where onAnimationRepeat cancels it.
     */
    public void loadingComplete(boolean isActionFromBack){
        loading = false;
        if(isActionFromBack){
            anim.cancel();
            clearAnimation();
        }
        setVisibility(View.GONE);
    }
    @Override
    protected void onMeasure(int widthMesureSpec, int heightMesureSpec) {
        super.onMeasure(widthMesureSpec, heightMesureSpec);
    }
    public void setAnimation(final int steps, int duration){
        anim =AnimationUtils.loadAnimation(getContext(), R.anim.progress_anim);
        anim.setDuration(duration);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The empty branch lets the animation keep cycling while loading is true.
                if(loading == true){
                }else{
                    anim.cancel();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        // Steps the rotation in discrete frames instead of a smooth spin
        anim.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // With steps 12, input 0.49 gives floor(5.88)/12 = 5/12 ≈ 0.417, so the output
                // changes only at multiples of 1/12.
                return (float) Math.floor(steps*input)/steps;
            }
        });
    }

    public void startLoading() {
        loading = true;
        // Forces full opacity before showing, whatever alpha was left set, then restarts anim from
        // its beginning.
        setAlpha(1.0f);
        this.setVisibility(View.VISIBLE);
        startAnimation(anim);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.LogE("ProgressView", "reload drawable in ProgressView onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.LogE("ProgressView", "drawable in ProgressView recycled onDetachedFromWindow");
    }
}
