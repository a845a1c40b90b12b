/*
 * Builds the fade that dims the screen behind the avatar picker, by animating the alpha of a
 * background drawable with nineoldandroids. The show set fades from 0 to 128 and the hide set from
 * 128 down to 50, each over 400 ms. The hide set then sets the holder view to GONE, whether the
 * fade ends or is cancelled. Each set wraps a single animator, so callers can attach their own
 * listeners or check isRunning.
 */
package com.yz.app.youzi.view.mine.setting;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class SettingAvatarAnimateHelper {

    /**
     * Alpha values use the drawable scale of 0 to 255, so 128 is about half opacity. The duration
     * is in milliseconds.
     */
    public static final int BACKGROUND_ANIM_ALPHA_HIDE = 50;
    public static final int BACKGROUND_ANIM_ALPHA_SHOW = 128;
    public static final int BACKGROUND_ANIM_ALPHA_DURATION = 400;

    public static AnimatorSet getShowDialogAnimationSet(View dialog, View background, View holder) {
        AnimatorSet animatorSet = new AnimatorSet();

        //background
        Animator backgroundAnimator = SettingAvatarAnimateHelper.getBackgroundAnimator(background, 0, BACKGROUND_ANIM_ALPHA_SHOW, BACKGROUND_ANIM_ALPHA_DURATION);
        // With one animator, playSequentially just plays it. The set exists so that callers get an
        // AnimatorSet to start and observe.
        animatorSet.playSequentially(backgroundAnimator);
        return animatorSet;
    }

    public static AnimatorSet getHideDialogAnimationSet(View dialog, View background, final View holder) {
        final AnimatorSet animatorSet = new AnimatorSet();
        //background
        Animator backgroundAnimator = SettingAvatarAnimateHelper.getBackgroundAnimator(background, BACKGROUND_ANIM_ALPHA_SHOW, BACKGROUND_ANIM_ALPHA_HIDE, BACKGROUND_ANIM_ALPHA_DURATION);
        // The holder is hidden on both end and cancel, so a cancelled hide still removes the
        // overlay.
        backgroundAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                holder.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                holder.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.playSequentially(backgroundAnimator);
        return animatorSet;
    }


    private static Animator getBackgroundAnimator(View v, int alphaStart, int alphaEnd, long duration) {
        // The start alpha is applied as soon as the animator is built, not when it starts. For
        // example, building the show set makes the background transparent at once. The view must
        // have a background drawable.
        v.getBackground().setAlpha(alphaStart);
        // The target is the background Drawable rather than the View, so the "alpha" property
        // drives Drawable.setAlpha(int). Only the background dims, and the child views keep full
        // opacity.
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofInt("alpha", alphaStart, alphaEnd);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(v.getBackground(), alphaHolder);
        animator.setDuration(duration);
        return animator;
    }

}
