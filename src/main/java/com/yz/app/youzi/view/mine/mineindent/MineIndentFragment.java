/*
 * Shows a tab bar bound to a ViewPager whose pages come from MineIndentPagerAdapter. onCreate
 * registers the fragment with MessageCenterController. createView inflates the layout, runs
 * initView and then initTabBar, and only then looks up the progress view. The "minetype" argument
 * picks the starting tab, and switchToSubItem later moves the tab bar and pager together. The
 * loading indicator starts on showProgress and stops on every handled result and on resume, while
 * finish fades the root view out and hides it.
 */
package com.yz.app.youzi.view.mine.mineindent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.whl.handytabbar.HandyTabBar;
import com.whl.handytabbar.TabBarStyle;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.MessageCenterController;
import com.yz.app.youzi.operation.HandledResult;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.widget.PageProgressView;

public class MineIndentFragment extends FrontController.FrontStub
{
	private HandyTabBar mTabBar = null;
	private ViewPager mViewPager = null;
	private TabBarStyle mTabBarStyle = null;
	private View mThisView = null;
	private MineIndentPagerAdapter mPageAdapter = null;
	private PageProgressView mProgress;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registers with the shared message center as soon as the fragment is created, before any
		// view exists.
		MessageCenterController.getInstance().addMessageHandler(this);
		
	}


	@Override
	protected void handleResult(long resultCode, Bundle bundle, HandledResult handler)
	{
		super.handleResult(resultCode, bundle, handler);
		// mProgress is only assigned in createView, so this call relies on the view having been
		// created.
		StopLoadingView();
	}
	@Override
	protected void handleError(long paramLong, Bundle savedInstanceState,Exception e)
	{
		super.handleError(paramLong, savedInstanceState,e);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// With a null root the view is not attached here, and the XML root's layout params are not
		// resolved against container.
		mThisView = inflater.inflate(R.layout.layout_main_profile, null);
		
		if (mThisView != null)
		{
			// initView must run first because initTabBar reads the mTabBar, mViewPager and
			// mPageAdapter that it assigns.
			initView();
			initTabBar();		
			mProgress = (PageProgressView) mThisView.findViewById(R.id.common_page_progress_stub);
		}
		return mThisView;
	}
	
	@Override
	public void setupTitleLayout()
	{
		setTitle(R.string.mine_title_indent);
		showLeftImageView(true, R.drawable.back);
		setOnLeftClickedListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FrontController.getInstance().finishTopFrontStub();				
			}
		});
	}
	private void initView()
	{
		if (mThisView != null)
		{
			mTabBar = (HandyTabBar) mThisView.findViewById(R.id.main_profile_tab);
			mTabBar.getLayoutParams().height = LocalDisplay.designedDP2px(40);
			mViewPager = (ViewPager) mThisView.findViewById(R.id.main_profile_tab_pages);			
			// The child fragment manager keeps the page fragments nested inside this fragment's
			// lifecycle.
			mPageAdapter = new MineIndentPagerAdapter(getActivity(),getChildFragmentManager());
			mViewPager.setAdapter(mPageAdapter);
			// The adapter itself is the page-change listener, so it hears every page switch.
			mViewPager.setOnPageChangeListener(mPageAdapter);
		}
	}
	
	private void initTabBar()
	{
		if (mTabBar != null)
		{
			mTabBarStyle = new TabBarStyle.Builder(getParentActivity())
				.setDrawIndicator(0)
				.setDrawLine(0)
				.setIndicatorParameter(LocalDisplay.designedDP2px(2),0)
				.setIndicatorColor(0xFF32C8AF)
				.build();
			// initial tab comes from the "minetype" argument, defaulting to the first one
			int mItemId = 0;
			Bundle args = getArguments();
			if(args != null)
			{
				// -1 marks a missing key, and the check below also maps any explicit negative to
				// 0; for example minetype 2 opens tab index 2.
				mItemId = args.getInt("minetype",-1);
				if(mItemId < 0)
				{
					mItemId = 0;
				}
			}
			MineIndentTabLayout customTabLayout = new MineIndentTabLayout();
			// Passing mItemId makes the tab bar and pager start on that tab rather than on the
			// first one.
			mTabBar.attachToViewPager(mViewPager, customTabLayout, mTabBarStyle,mItemId);
			mTabBar.setOnPageChangeListener(mPageAdapter);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		StopLoadingView();
	}

	@Override
	public void cleanUp()
	{
		super.cleanUp();
	}


	@Override
	public void showProgress()
	{
		ShowLoadingView();
	}

	@Override
	public void hideProgress()
	{
		
	}
	
	public void StopLoadingView()
	{
		// Requires createView to have run, since mProgress is only set there.
		mProgress.StopLoading();
	}
	
	public void ShowLoadingView()
	{
		mProgress.StartLoading();
	}
	public void switchToSubItem(int item)
	{
		// The tab strip is scrolled and highlighted separately from the pager; setCurrentItem with
		// false jumps straight to the page with no smooth scroll.
		mTabBar.scrollToChild(item, 0);
		mTabBar.setActiveTab(item);
		mViewPager.setCurrentItem(item, false);
	}
	@Override
	public boolean finish()
	{
		// Fades alpha from 1 to 0 over 200 ms and sets the view to GONE at the end; it returns
		// true whether or not a view existed to animate.
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F);

		final View v = getView();
		if (v != null)
		{
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
			anim.setDuration(200);
			anim.addListener(new Animator.AnimatorListener()
			{
				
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
					v.setVisibility(View.GONE);
				}
				
				@Override
				public void onAnimationCancel(Animator animation)
				{
					
				}
			});
			anim.start();
		}
		return true;
	}	
}
