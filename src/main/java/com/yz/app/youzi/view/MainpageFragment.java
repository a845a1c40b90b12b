/*
 * Builds the main screen: a ViewPager of three child pages with a HandyTabBar bound to it.
 * createView inflates the layout and hides the inherited title bar. It then calls initView, which
 * looks up the views and sets an adapter backed by the child fragment manager. Last, initTabBar
 * attaches the tab bar with one icon per page. initView must run first because initTabBar reads
 * mTabBar and mViewPager.
 */
package com.yz.app.youzi.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.whl.handytabbar.HandyTabBar;
import com.whl.handytabbar.TabBarStyle;
import com.yz.app.youzi.R;
import com.yz.app.youzi.gallery.GalleryFragment;
import com.yz.app.youzi.view.collection2.CollectionFragment2;
import com.yz.app.youzi.view.profile.ProfileFragment;

public class MainpageFragment extends YouziTitleBaseFragment {
	private HandyTabBar mTabBar;
	private TabBarStyle mTabBarStyle;
	private ViewPager mViewPager;
	private ListPageAdapter mPageAdapter;
	private View mThisView = null;
	@SuppressLint("InflateParams") @Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent because the base class sets match-parent
		// LinearLayout params on the returned view.
		mThisView = inflater.inflate(R.layout.layout_main_pages_holder, null);
		// The header bar is already assigned here, since the base onCreateView finds it before it
		// calls createView.
		this.getTitleHeaderBar().setVisibility(View.GONE);
		
		initView();
		initTabBar();
		
		return mThisView;
	}

	private void initView() {
		if (mThisView != null){
			mTabBar = (HandyTabBar) mThisView.findViewById(R.id.main_pages_holder_tabbar);
			mViewPager = (ViewPager) mThisView.findViewById(R.id.main_pages_holder_viewpager);
			mPageAdapter = new ListPageAdapter(getChildFragmentManager());
			mViewPager.setAdapter(mPageAdapter);
		}
	}
	
	private void initTabBar(){
		if (mTabBar != null){
			// The indicator is drawn in a transparent color, so no underline shows under the
			// selected tab.
			mTabBarStyle = new TabBarStyle.Builder(getContext()).setDrawIndicator(Color.TRANSPARENT).build();
			// The icons follow the adapter's page order: position 0 is collection, 1 is gallery
			// and 2 is me. Both lists have to stay aligned.
			MainpageTabLayout customTabLayout = new MainpageTabLayout(new int[]{
		            R.drawable.main_page_tab_collection,
		            R.drawable.main_page_tab_gallery,
		            R.drawable.main_page_tab_me,}); 
			mTabBar.attachToViewPager(mViewPager, customTabLayout, mTabBarStyle);  
		}
	}
	
	private class ListPageAdapter extends FragmentPagerAdapter {
		/**
		 * The titles are built when the adapter is constructed, which needs a context, so this
		 * only works while the fragment is attached. The array's length, 3, is the page count.
		 */
		private String[] items = new String[] {
				getContext().getResources().getString(R.string.collection_title), 
				getContext().getResources().getString(R.string.gallery_title),
				getContext().getResources().getString(R.string.me_title) 
		};

		public ListPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return items[position];
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = null;
			// Any position outside 0 to 2 returns null, and getCount keeps the pager within that
			// range.
			switch (i) {
			case 0:
				fragment = new CollectionFragment2();
				break;
			case 1:
				fragment = new GalleryFragment();
				break;
			case 2:
				// The profile page gets this fragment's handler, which stays null if setHandler
				// was never called.
				fragment = new ProfileFragment();
				((ProfileFragment)fragment).setHandler(mHandler);
				break;
			}
			return fragment;
		}
	}
	
	public static class SampleFragment extends YouziTitleBaseFragment {
		@Override
		protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The fragment must be created with an arguments Bundle, or getArguments returns null
			// here.
			String text = getArguments().getString("text");

			TextView textView = new TextView(getActivity());
			textView.setText(text);

			this.getTitleHeaderBar().setVisibility(View.GONE);
			return textView;
		}
	}
	
	
}
