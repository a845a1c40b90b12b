/*
 * Shows a modal gender picker over the current screen and writes the choice into the shared user
 * model. createView inflates and sizes the dialog in designed dp, and takes the dialog's parent as
 * the background whose drawable fades. onResume records the root view as the holder and plays the
 * show animation. finish plays the hide animation and calls the base finish, which notifies the
 * back listener, only once that animation ends. Tapping an option sets gender and asks
 * FrontController to finish the top stub.
 */
package com.yz.app.youzi.view.mine.setting;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.UserManager;
import in.srain.cube.util.LocalDisplay;

public class SettingGenderFragment extends SettingSubFragment
{
	private View mBackground;
	private View mHolder;
	
	private View mDialog;
	private TextView mMale;
	private TextView mFemale;
	
	private AnimatorSet showAnimatorSet;
	private AnimatorSet hideAnimatorSet;

	@Override
	@SuppressLint("InflateParams")
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		View v = inflater.inflate(R.layout.layout_setting_gener_selector, null);
		if (v != null)
		{
			mDialog = v.findViewById(R.id.profile_user_gender);
			LinearLayout.LayoutParams dp = (LinearLayout.LayoutParams)mDialog.getLayoutParams();
			dp.width = LocalDisplay.designedDP2px(240);
			dp.height = LocalDisplay.designedDP2px(100);
			dp.bottomMargin = LocalDisplay.designedDP2px(50);

			TextView title = (TextView)v.findViewById(R.id.profile_user_gender_title);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(15));
			
			mMale = (TextView)v.findViewById(R.id.profile_user_gender_m);
			mMale.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
			setupMale();
			mFemale = (TextView)v.findViewById(R.id.profile_user_gender_f);
			mFemale.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
			setupFemale();
			
			// The root consumes every touch, so taps outside the dialog do not reach the views
			// beneath the picker.
			v.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View view, MotionEvent event)
				{
					return true;
				}
			});
			
			// The container is made transparent so the shade behind the dialog comes from the
			// background view's drawable, whose alpha the helper animates.
			if (container != null) {
				container.setBackgroundColor(Color.TRANSPARENT);
			}
			
			mBackground = (View)mDialog.getParent();
		}
		
		return v;
	}
	
	private void setupMale()
	{
		mMale.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean consumed = true;
				// DOWN marks the option selected and returns true so the later UP arrives here; UP
				// clicks, clears the selection and, falling into default, returns false.
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						mMale.setSelected(true);
						break;
						
					// falls through to clear the selection
					case MotionEvent.ACTION_UP:
						mMale.performClick();
						
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
						mMale.setSelected(false);
						
					default:
						consumed = false;
						break;
				}
				
				return consumed;
			}
		});
		
		mMale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Male is stored as 0 here and female as 1 in setupFemale, before the top stub is
				// finished.
				UserManager.getInstance().getUserModel().gender = 0;
				FrontController.getInstance().finishTopFrontStub();
			}
		});
	}
	
	private void setupFemale()
	{
		mFemale.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean consumed = true;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mFemale.setSelected(true);
						break;
						
					// falls through to clear the selection
					case MotionEvent.ACTION_UP:
						mFemale.performClick();
						
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
						mFemale.setSelected(false);
						
					default:
						consumed = false;
						break;
				}
				
				return consumed;
			}
		});
		
		mFemale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				UserManager.getInstance().getUserModel().gender = 1;
				FrontController.getInstance().finishTopFrontStub();
			}
		});
	}
	
	@Override
	public void setupTitleLayout()
	{
		showTitleLayout(false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The holder is taken each time the fragment resumes; finish checks it, so a finish before
		// the first resume takes the immediate path.
		mHolder = getView();
		
		if (mDialog != null && mBackground != null && mHolder != null)
		{
			// The set is built once; building it resets the dialog scale to 0.8 and the background
			// alpha to 0, and later resumes only start it again.
			if (showAnimatorSet == null) {
				showAnimatorSet = SettingGenderAnimateHelper.getShowDialogAnimationSet(mDialog, mBackground, mHolder);
			}
			showAnimatorSet.start();
		}
	}
	
	@Override
	public boolean finish()
	{
		// With all three views present, finishing is deferred: this returns true at once and the
		// base finish runs from the hide animation's end callback.
		if (mDialog != null && mBackground != null && mHolder != null) {
			if (hideAnimatorSet == null) {
				hideAnimatorSet = SettingGenderAnimateHelper.getHideDialogAnimationSet(mDialog, mBackground, mHolder);
			// The listener is added only when the set is first built, so repeated finishes never
			// stack callbacks.
			hideAnimatorSet.addListener(new Animator.AnimatorListener() {
				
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
					SettingGenderFragment.super.finish();
				}
				
				@Override
				public void onAnimationCancel(Animator animation)
				{
					// onAnimationEnd follows a cancel and runs the base finish.
				}
			});
			}
			// A second finish during the fade is ignored instead of restarting it from 0x80.
			if (!hideAnimatorSet.isRunning()) {
				hideAnimatorSet.start();
			}
		}
		else {
			// Without the views no animation can run, so the base finish and hiding happen at
			// once.
			super.finish();
			if (mHolder != null) {
				mHolder.setVisibility(View.GONE);
			}
		}
		
		return true;
	}
}
