/*
 * Builds the favorites screen: a tab bar over a ViewPager whose pages come from
 * FavoritePagerAdapter. createView inflates the layout and runs initView and then initTabBar.
 * Those two calls create the adapter, register this fragment as its back listener and give it the
 * tab bar. Pause, resume and cleanUp are passed on to the adapter, and OnExternMethod asks it to
 * resume all children. The loading indicator stops on each handled result and on resume, and
 * finish fades the root view out over 200 ms.
 */
package com.yz.app.youzi.view.mine.myfavorite;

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
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.util.ExternListener;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.widget.PageProgressView;

public class FavoriteFragment extends FrontController.FrontStub implements ExternListener
{
	private HandyTabBar mTabBar = null;
	private ViewPager mViewPager = null;
	private TabBarStyle mTabBarStyle = null;
	private View mThisView = null;
	private FavoritePagerAdapter mPageAdapter = null;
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
	}


	@Override
	protected void handleResult(long resultCode, Bundle bundle, HandledResult handler)
	{
		super.handleResult(resultCode, bundle, handler);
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
		// A null root leaves the view unattached, so container's layout params are not applied to
		// the inflated root.
		mThisView = inflater.inflate(R.layout.layout_profile_favorite, null);
		
		if (mThisView != null)
		{
			// Order matters: initTabBar uses the adapter, pager and tab bar that initView creates.
			initView();
			initTabBar();		
			mProgress = (PageProgressView) mThisView.findViewById(R.id.common_page_progress_stub);
		}
		return mThisView;
	}
	
	@Override
	public void setupTitleLayout()
	{
		setTitle(R.string.mine_title_collection);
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
			mTabBar = (HandyTabBar) mThisView.findViewById(R.id.profile_favorite_tab);
			mTabBar.getLayoutParams().height = LocalDisplay.designedDP2px(40);
			mViewPager = (ViewPager) mThisView.findViewById(R.id.profile_favorite_tab_pages);			
			mPageAdapter = new FavoritePagerAdapter(getActivity(),getChildFragmentManager());
			// This fragment's OnExternMethod becomes the adapter's back callback.
			mPageAdapter.SetBackListener(this);
			mViewPager.setAdapter(mPageAdapter);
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
			FavoriteTabLayout customTabLayout = new FavoriteTabLayout();
			// No start index is passed here, unlike the indent screen.
			mTabBar.attachToViewPager(mViewPager, customTabLayout, mTabBarStyle);
			mTabBar.setOnPageChangeListener(mPageAdapter);
			// The adapter gets the tab bar only after it is attached to the pager.
			mPageAdapter.SetTabBar(mTabBar);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The lifecycle forwards below dereference mPageAdapter, which exists only after
		// createView has run initView.
		mPageAdapter.childrenOnPause();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		StopLoadingView();
		// Stops the indicator first, then resumes every child page, not only the visible one.
		mPageAdapter.allChildrenOnResume();
	}

	@Override
	public void cleanUp()
	{
		super.cleanUp();
		mPageAdapter.cleanUp();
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
		mProgress.StopLoading();
	}
	
	public void ShowLoadingView()
	{
		mProgress.StartLoading();
	}


	@Override
	public void OnExternMethod(int iType)
	{
		// iType is ignored, so every callback value triggers the same resume of all children.
		mPageAdapter.allChildrenOnResume();
	}
	
	@Override
	public boolean finish()
	{
		// Alpha goes from 1 to 0; when the animation ends the view is set to GONE, and true is
		// returned even without a view.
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
