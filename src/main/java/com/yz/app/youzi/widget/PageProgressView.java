/*
 * A progress area that wraps a ProgressView inside a background frame. StartLoading makes both
 * this view and the ProgressView opaque and visible, then starts it. StopLoading completes it and
 * gives this view to AnimateUtil.fadeOut, or hides this view at once when nothing is loading. Each
 * call is guarded by isLoading, so repeated calls make no difference.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yz.app.youzi.R;
import com.yz.app.youzi.util.AnimateUtil;
import in.srain.cube.util.LocalDisplay;

/*
 * 自定义界面Progress区域
 */
public class PageProgressView extends LinearLayout {
	private Context mContext = null;
	private ProgressView mProgress;
	private FrameLayout mBackground;

	public PageProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public PageProgressView(Context context) {
		this(context, null);
	}

	public PageProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		
		View view = inflate(mContext, R.layout.ui_page_progress_view, this);
		mBackground = (FrameLayout) view.findViewById(R.id.common_page_progress_background);
		mProgress = (ProgressView) view.findViewById(R.id.common_page_progress);
		
		// The spinner is fixed at 40 by 40 design dp.
		mProgress.getLayoutParams().width = LocalDisplay.designedDP2px(40.0f);
		mProgress.getLayoutParams().height = LocalDisplay.designedDP2px(40.0f);
	}

	public FrameLayout getProgressBackground() {
		return mBackground;
	}
	
	public ProgressView getProgressView() {
		return mProgress;
	}
	
	public void StartLoading() {
		// Skipped while already loading, so a second call does not restart the spinner.
		if (mProgress != null && !mProgress.isLoading()) {
			mProgress.setAlpha(1.0f);
			mProgress.setVisibility(View.VISIBLE);
			mProgress.startLoading();
			
			// Opacity is restored here because an earlier StopLoading faded this view.
			setAlpha(1.0f);
			setVisibility(View.VISIBLE);
		}
	}

	public void StopLoading() {
		if (mProgress != null && mProgress.isLoading()) {
			mProgress.loadingComplete(true);
			// The fade is applied to this whole view, going from 1.0 to 0.1 over 300.
			AnimateUtil.fadeOut(this, 1.0f, 0.1f, 300);
		} else {
			// When nothing is loading there is no fade, and the view is hidden at once.
			setVisibility(View.GONE);
		}
	}
}
