/*
 * A loading indicator that moves a brush image diagonally in a one-second loop and swaps a
 * four-frame picture behind it. startLoading sets the loading flag, posts a Handler runnable and
 * starts the animator. The runnable picks a frame from the animator's play time every 250 ms and
 * reposts itself. loadingComplete stops both and hides the view. Detaching also stops both but
 * keeps the flag, so reattaching restarts the animation.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;

public class BrushProgressView extends LinearLayout {
	/**
	 * Frames are chosen by play time divided by 250, so each covers a quarter of the one-second
	 * loop.
	 */
	public static int[] i_loading = { R.drawable.pic_loading_1,
			R.drawable.pic_loading_2, R.drawable.pic_loading_3,
			R.drawable.pic_loading_4 };

	private Boolean loading = false;
	private Handler mHandler = null;
	private ImageView mImageView = null;
	private ImageView mBursuImageView = null;
	private Runnable runnable = null;
	private ObjectAnimator mTranslateXYAnimator = null;

	public BrushProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BrushProgressView(Context context) {
		this(context, null);
	}

	public BrushProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		inflate(context, R.layout.ui_brush_content, this);

		mImageView = (ImageView) findViewById(R.id.ui_brush_content_imgview);
		mImageView.getLayoutParams().width = LocalDisplay.designedDP2px(80.0f);
		mImageView.getLayoutParams().height = LocalDisplay
				.designedDP2px(47.0f);

		mBursuImageView = (ImageView) findViewById(R.id.ui_brush_content_brush);
		mBursuImageView.getLayoutParams().width = LocalDisplay
				.designedDP2px(60.0f);
		mBursuImageView.getLayoutParams().height = LocalDisplay
				.designedDP2px(60.0f);

		mTranslateXYAnimator = new ObjectAnimator();
		mHandler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				// For example, a play time of 600 ms gives index 2, the third frame, and 1100 ms
				// gives 4, which is clamped to 3 below. A negative value is clamped to 0.
				int iPos = (int) (mTranslateXYAnimator.getCurrentPlayTime() / 250);
				if (iPos < 0) {
					iPos = 0;
				}

				if (iPos > (i_loading.length - 1)) {
					iPos = i_loading.length - 1;
				}

				mImageView.setBackgroundResource(i_loading[iPos]);

				// Reposting keeps the frame updates going until removeCallbacks stops them.
				mHandler.postDelayed(this, 250);
			}
		};

	}

	public Boolean isLoading() {
		return loading;
	}

	/*
	 * loading完成，停止动画并隐藏
	 * 
	 */
	public void loadingComplete(boolean cancelNow) {
		loading = false;

		mHandler.removeCallbacks(runnable);
		mTranslateXYAnimator.cancel();
		
		setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMesureSpec, int heightMesureSpec) {
		super.onMeasure(widthMesureSpec, heightMesureSpec);
	}

	public void startLoading() {
		loading = true;
		// A zero delay sets the first frame on the next pass of the message loop.
		mHandler.postDelayed(runnable, 0);

		mImageView.getLeft();
		// X goes from the image's left plus 40 dp to its left plus 100 dp. Y goes from the image's
		// top plus 10 dp to 45 dp. Both ranges use the positions at the moment of the call.
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX",
				    mImageView.getLeft() + LocalDisplay.designedDP2px(40.0f),
				   (mImageView.getLeft() + LocalDisplay.designedDP2px(40.0f)
						+ LocalDisplay.designedDP2px(60.0f)));
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY",
				mImageView.getTop() + LocalDisplay.designedDP2px(10.0f),
				(LocalDisplay.designedDP2px(45.0f)));
		// Infinite restart repeats the brush motion each second, and the frame cycle repeats with
		// it.
		mTranslateXYAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mTranslateXYAnimator.setRepeatMode(ValueAnimator.RESTART);
		mTranslateXYAnimator.setTarget(mBursuImageView);
		mTranslateXYAnimator.setValues(pvhX, pvhY);
		mTranslateXYAnimator.setDuration(1000);
		mTranslateXYAnimator.start();

		mTranslateXYAnimator.getCurrentPlayTime();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching cancelled the animator but left the flag true, so a view that is still loading
		// resumes here.
		if (loading && !mTranslateXYAnimator.isStarted()) {
			startLoading();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops frame updates while the view is off screen.
		mHandler.removeCallbacks(runnable);
		mTranslateXYAnimator.cancel();
	}
	

}
