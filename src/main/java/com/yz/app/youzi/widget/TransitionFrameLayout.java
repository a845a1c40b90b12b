/*
 * Adds translation setters that take a fraction of the screen size stored in YZApplication and
 * pass the product to setTranslationX or setTranslationY.
 */
package com.yz.app.youzi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yz.app.youzi.YZApplication;

/**
 * 可按屏幕尺寸百分比设置平移的FrameLayout
 */
public class TransitionFrameLayout extends FrameLayout {

	
	public TransitionFrameLayout(Context context) {
		super(context);
	}

	public TransitionFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransitionFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@SuppressLint("NewApi")
	public void setTranslationXPercent(float percent) {
		// A fraction, not a percentage: 0.5 shifts by half of ScreenWidth, and negative values
		// shift left.
		this.setTranslationX(YZApplication.ScreenWidth*percent);
	}
	
	@SuppressLint("NewApi")
	public void setTranslationYPercent(float percent) {
		this.setTranslationY(YZApplication.ScreenHeight*percent);
	}

}
