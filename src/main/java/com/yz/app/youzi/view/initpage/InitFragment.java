/*
 * Shows a start-page image and, only on the first launch, a swipeable set of intro pages above it.
 * When login succeeds, it keeps the start page up for at least STAY_TIME after creation and then
 * fades it out. The listener's launchPreCompleted fires as the fade begins. Its launchCompleted
 * fires once the fade ends if no intro pages are shown; otherwise it fires after the start button
 * on the last page fades the whole view. Intro and start-page bitmaps are recycled when pages are
 * dropped, on detach and on destroy.
 */
package com.yz.app.youzi.view.initpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.UserManager;
import com.yz.app.youzi.util.BitmapUtil;
import com.yz.app.youzi.util.PreferencesHelper;
import com.yz.app.youzi.view.base.BaseStub;
import com.yz.app.youzi.widget.CircleFlowIndicator;
import com.yz.app.youzi.widget.ViewFlow;

public class InitFragment extends BaseStub implements UserManager.LoginListener, InitPageAdapter.StartButtonClickedListener{
	/**
	 * Minimum time in milliseconds, counted from onCreate, that the start page stays before it
	 * fades after a login.
	 */
	static private final long STAY_TIME = 1000L;

	private InitFragmentFinishedListener fragmentLaunchListener = null;
	private ViewFlow viewFlow = null;
	private ImageView startPage = null;
	private Bitmap startPageBitmap = null;
	private View fragmentView = null;
	private InitPageAdapter mInitAdapter = null;
	
	/**
	 * Creation time in milliseconds; stays -1 until onCreate runs.
	 */
	private long startTime = -1;
	
	/**
	 * Frees the bitmap of an intro page that the ViewFlow drops; the adapter sees the recycled
	 * bitmap on the next getView and decodes it again from assets.
	 */
	private ViewFlow.ViewRecycledListener viewRecycledListener = new ViewFlow.ViewRecycledListener() {
		@Override
		public void onViewRecycled(View view) {
			ImageView iv = (ImageView)view.findViewById(R.id.init_viewflow_page);
			if (iv != null) {
				// The cast relies on the page drawable being the BitmapDrawable made by the
				// adapter's setImageBitmap.
				Bitmap bitmap = ((BitmapDrawable)iv.getDrawable()).getBitmap();
				if (bitmap.isRecycled() == false) {
					bitmap.recycle();
					Log.d("InitFragment", "a bitmap recycled");
										        
			        System.gc();
				}
			}
		}			
	};
	
	private ViewFlow.ViewSwitchListener viewSwitchListener = new ViewFlow.ViewSwitchListener() {
		@Override
		public void onSwitched(View view, int position) {
			Log.d("InitFragment", "pos " + position);
		}			
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.layout_start, null);
		
		viewFlow = (ViewFlow)fragmentView.findViewById(R.id.init_viewflow);
		CircleFlowIndicator indic = (CircleFlowIndicator)fragmentView.findViewById(R.id.init_viewflow_circle_indic);
		
		// Defaults to true, so a fresh install sees the intro pages; the flag is written false
		// right after, so later launches take the else branch.
		boolean firstLogin = PreferencesHelper.getBoolForKey("key_first_login", true);
		if (firstLogin) {
			mInitAdapter = new InitPageAdapter(getParentActivity(), this);
			viewFlow.setAdapter(mInitAdapter, 0);
			viewFlow.setFlowIndicator(indic);
			viewFlow.setOnViewRecycledListener(viewRecycledListener);
			viewFlow.setOnViewSwitchListener(viewSwitchListener);
			
			PreferencesHelper.setBoolForKey("key_first_login", false);
		} else {
			// With the intro pages hidden, the end of the start-page fade calls launchCompleted
			// directly.
			viewFlow.setVisibility(View.GONE);
			indic.setVisibility(View.GONE);
		}
		
		startPage = (ImageView)fragmentView.findViewById(R.id.init_start_page);
		// Released in onDestroy.
		startPageBitmap = BitmapUtil.loadBitmapFromAssets(getParentActivity(), "start_page.png");
        startPage.setImageBitmap(startPageBitmap);

		return fragmentView;
	}
	
	public void setFragmentLaunchListener(InitFragmentFinishedListener initFragmentFinishedListener) {
		fragmentLaunchListener = initFragmentFinishedListener;
	}
	
    @Override
    public void onDetach() {
    	super.onDetach();
    	
    	// These are the same bitmap objects held in the adapter's static cache, so recycling them
    	// here makes later getView calls reload them.
    	for (int index = 0; index < viewFlow.getChildCount(); index ++) {
    		View view = viewFlow.getChildAt(index);
			ImageView iv = (ImageView)view.findViewById(R.id.init_viewflow_page);
			if (iv != null) {
				Bitmap bitmap = ((BitmapDrawable)iv.getDrawable()).getBitmap();
				if (bitmap.isRecycled() == false) {
					bitmap.recycle();
					Log.d("InitFragment", "a bitmap recycled");					        
			        System.gc();
				}
			}
    	}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The isRecycled check avoids a second recycle, and nulling the field makes a repeated
		// call skip this block.
		if (startPageBitmap != null && startPageBitmap.isRecycled() == false) {
			startPageBitmap.recycle();
			startPageBitmap = null;
		}
		
		if (mInitAdapter != null) {
			// Recycles and clears the static cache of intro bitmaps that all adapters share.
			mInitAdapter.destory();
			mInitAdapter = null;
		}
	}

	private void launchCompleted() {
		if (fragmentLaunchListener != null) {
			fragmentLaunchListener.launchCompleted();
		}	
	}
	
	@Override
	public void onLoginSuccessful() {
		// keep the start page on screen for at least STAY_TIME
		// Example: login succeeds 400 ms after onCreate, so the finish step is posted 600 ms
		// later.
		long timePassed = System.currentTimeMillis() - startTime;
		if (timePassed < STAY_TIME) {
			// When the base class's handler is null, nothing is posted, so the finish step does
			// not run for this login.
			if (mHandler != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onLoginSuccessfulLocal();
					}				
				}, STAY_TIME - timePassed);
			}
		} else {
			onLoginSuccessfulLocal();
		}
	}
	
	/**
	 * Notifies the listener before the fade starts, then hides the start page at the end of the
	 * fade. It completes the launch only when the intro pages are hidden, because otherwise the
	 * start button must be pressed.
	 */
	private void onLoginSuccessfulLocal() {
		if (fragmentLaunchListener != null) {
			fragmentLaunchListener.launchPreCompleted();
		}
		
		Animation anim = AnimationUtils.loadAnimation(getParentActivity(), R.anim.abc_fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				startPage.setVisibility(View.GONE);						
				if (viewFlow.getVisibility() != View.VISIBLE) {
					launchCompleted();
				}
			}
		});
		startPage.startAnimation(anim);
	}

	/**
	 * A failed login leaves the start page on screen and notifies no listener.
	 */
	@Override
	public void onLoginFailed(int failedCode) {
		
	}

	/**
	 * Called on touch-down of the start button that is shown only on the last intro page; fades
	 * the whole fragment view and then completes the launch.
	 */
	@Override
	public void onStartBtnClicked() {
		// fragmentView is null before onCreateView, and a click then does nothing.
		if (fragmentView != null) {
			Animation anim = AnimationUtils.loadAnimation(getParentActivity(), R.anim.abc_fade_out);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
	
				@Override
				public void onAnimationRepeat(Animation animation) {}
	
				@Override
				public void onAnimationEnd(Animation animation) {
					fragmentView.setVisibility(View.GONE);
					
					launchCompleted();
				}
			});
			fragmentView.startAnimation(anim);
		}
	}
}
