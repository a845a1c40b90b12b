/*
 * Builds the scale and fade animations for the gender picker dialog with NineOldAndroids
 * animators. Showing plays a 150 ms scale of the dialog from 0.8 to full size, then a 400 ms fade
 * of the background drawable's alpha from 0 to 0x80, 550 ms in all. Hiding plays only a 400 ms
 * fade of that alpha from 0x80 down to 50, then hides the holder view. Each private builder writes
 * its start value onto the view when it is called, so building a set changes what is on screen
 * before the set is started.
 */
package com.yz.app.youzi.view.mine.setting;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class SettingGenderAnimateHelper
{
	public static AnimatorSet getShowDialogAnimationSet(final View dialog, final View background, final View holder)
	{
		AnimatorSet as = new AnimatorSet();
		
		Animator dialogAnim = getDialogAnimator(dialog, 0.8F, 1.0F, 150);
		Animator bgAnimator = getBackgroundAnimator(background, 0, 0x80, 400);
		as.playSequentially(dialogAnim, bgAnimator);
		
		return as;
	}
	
	public static AnimatorSet getHideDialogAnimationSet(final View dialog, final View background, final View holder)
	{
		AnimatorSet as = new AnimatorSet();
		
		Animator bgAnimator = getBackgroundAnimator(background, 0x80, 50, 400);
		// Whether the fade ends or is cancelled, the holder is made GONE, so the whole picker
		// leaves the screen either way.
		bgAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation)
			{				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				holder.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation)
			{
				holder.setVisibility(View.GONE);
			}
		});
		
		as.playSequentially(bgAnimator);
		
		return as;
	}
	
	private static Animator getBackgroundAnimator(View background, int from, int to, final long duration)
	{
		// The alpha, 0 to 255, is written at once; the animator then drives setAlpha(int) on the
		// drawable itself, not on the view.
		background.getBackground().setAlpha(from);
		PropertyValuesHolder alphaAction = PropertyValuesHolder.ofInt("alpha", from, to);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(background.getBackground(), alphaAction);		
		animator.setDuration(duration);
		
		return animator;
	}
	
	private static Animator getDialogAnimator(View dialog, float from, float to, final long duration)
	{
		// Both axes are set to from before the animator exists, so with 0.8 the dialog shows at 80
		// % size until the set starts.
		dialog.setScaleX(from);
		dialog.setScaleY(from);
		
		PropertyValuesHolder scaleXAction = PropertyValuesHolder.ofFloat("scaleX", from, to);
		PropertyValuesHolder scaleYAction = PropertyValuesHolder.ofFloat("scaleY", from, to);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(dialog, scaleXAction, scaleYAction);
		animator.setDuration(duration);
		
		return animator;
	}
}
