/*
 * Runs one-property animations with the nineoldandroids ObjectAnimator: moving a view along X or
 * Y, or fading it out and hiding it at the end. Each public method builds an animator and passes
 * it to start, which sets the duration, hooks the optional end callback and starts it at once.
 */
package com.yz.app.youzi.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimateUtil {

	public static void translateX(View view, float from, float to, int duration,
			AnimatorCallbackListener listener) {
		// from and to are pixel offsets from the view's laid-out position.
		start(ObjectAnimator.ofFloat(view, "translationX", from, to), duration, listener);
	}

	public static void translateY(View view, float from, float to, int duration,
			AnimatorCallbackListener listener) {
		start(ObjectAnimator.ofFloat(view, "translationY", from, to), duration, listener);
	}

	/**
	 * 透明度从from变到to，结束后隐藏该View。
	 */
	public static void fadeOut(final View view, float from, float to, int duration) {
		start(ObjectAnimator.ofFloat(view, "alpha", from, to), duration, new AnimatorCallbackListener() {
			@Override
			public void onAnimatorEnd() {
				// GONE also takes the view out of layout; alpha stays at the end value, so showing
				// the view again needs alpha restored first.
				view.setVisibility(View.GONE);
			}
		});
	}

	private static void start(ObjectAnimator animator, int duration,
			final AnimatorCallbackListener listener) {
		animator.setDuration(duration);
		if (listener != null) {
			// The adapter's onAnimationEnd also fires when the animation is cancelled.
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					listener.onAnimatorEnd();
				}
			});
		}
		animator.start();
	}
}
