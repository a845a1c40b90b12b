/*
 * Builds the profile screen: a titled page with an avatar area above a two-page pager of
 * favourites, one page for favourite projects and one for favourite products, with a tab bar bound
 * to the pager. createView inflates the layout and then calls initView, which creates the pager
 * and its adapter, and then initTabBar, which attaches the tab bar. The adapter builds each page
 * fragment on demand and hands it this fragment's mHandler. The two listener callbacks ask the
 * adapter to refresh whenever either page reports that its data has changed.
 */
package com.yz.app.youzi.view.profile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.whl.handytabbar.HandyTabBar;
import com.whl.handytabbar.TabBarStyle;
import com.yz.app.youzi.R;
import com.yz.app.youzi.view.YouziTitleBaseFragment;
import com.yz.app.youzi.view.profile.favoriteproduct.FavoriteProductFragment;
import com.yz.app.youzi.view.profile.favoriteproject.FavoriteProjectFragment;

public class ProfileFragment extends YouziTitleBaseFragment implements FavoriteProjectFragment.FavoriteProjectDataUpdatedListener,
        FavoriteProductFragment.FavoriteProductDataUpdatedListener {

    private View mThisView = null;
    private HandyTabBar mTabBar = null;
    private ViewPager mViewPager = null;
    private FavoritePagerAdapter mPageAdapter = null;
    private TabBarStyle mTabBarStyle = null;

    @SuppressLint("InflateParams")
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHeaderTitle(R.string.profile_title);
        // Inflated with a null parent, so the root's own layout params are not applied; the lint
        // warning for this is suppressed above.
        mThisView = inflater.inflate(R.layout.layout_main_profile, null);
        if (mThisView != null) {
            FrameLayout avatarStub = (FrameLayout) mThisView.findViewById(R.id.profile_avatar_stub);
            // Passing the stub as root attaches the avatar layout as a child of the FrameLayout
            // rather than returning it detached.
            inflater.inflate(R.layout.ui_profile_avatar, avatarStub);
        }

        // initView must run first, because initTabBar reads mTabBar and mViewPager, which initView
        // looks up.
        this.initView();
        this.initTabBar();
        return mThisView;
    }

    @Override
    protected boolean enableDefaultBack() {
        return false;
    }

    private void initView() {
        if (mThisView != null) {
            mTabBar = (HandyTabBar) mThisView.findViewById(R.id.profile_favorite_tab);
            mViewPager = (ViewPager) mThisView.findViewById(R.id.profile_favorite_tab_pages);
            // The child fragment manager ties the page fragments to this fragment's lifecycle
            // instead of the activity's.
            mPageAdapter = new FavoritePagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mPageAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }

    private void initTabBar() {
        if (mTabBar != null) {
            // Indicator and line drawing are both switched off, although the indicator height and
            // colour are still set on the style.
            mTabBarStyle = new TabBarStyle.Builder(this.getContext()).setDrawIndicator(false).setDrawLine(false)
                    .setIndicatorHeight(4).setIndicatorColor(0xffe5a12a).build();
            ProfileFavoriteTabLayout customTabLayout = new ProfileFavoriteTabLayout();
            // Binds the tabs to the pager so a tab tap and a page swipe stay in step, with tab
            // views built by ProfileFavoriteTabLayout.
            mTabBar.attachToViewPager(mViewPager, customTabLayout, mTabBarStyle);
        }
    }

    /*
     * Implements for FavoriteProjectDataUpdatedListener start ...
     */
    @Override
    public void onProjectDataUpdated() {
        // Both callbacks share the same refresh: on a FragmentPagerAdapter this re-reads getCount
        // and the titles but keeps page fragments that already exist, because getItemPosition is
        // not overridden.
        mPageAdapter.notifyDataSetChanged();
    }

    /*
     * Implements for FavoriteProductDataUpdatedListener start ...
     */
    @Override
    public void onProductDataUpdated() {
        mPageAdapter.notifyDataSetChanged();
    }

    /*
     * Private classes start ....
     */
    private class FavoritePagerAdapter extends FragmentPagerAdapter {

        /**
         * Titles are read once, when the adapter is built, so the fragment must already have a
         * context; their order must match getItem, with projects at 0 and products at 1.
         */
        private String[] items = new String[] { ProfileFragment.this.getContext().getString(
                R.string.profile_favorite_project_name),
                ProfileFragment.this.getContext().getString(R.string.profile_favorite_product_name), };

        public FavoritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 returns null, but getCount keeps positions to 0..1
            // because items holds two titles.
            Fragment result = null;
            switch (position) {
            case 0: {
                FavoriteProjectFragment fpf = new FavoriteProjectFragment();
                // Each page posts its data updates through this parent's handler, so both pages
                // share one thread.
                fpf.setHandler(ProfileFragment.this.mHandler);
                result = fpf;
            }
                break;
            case 1: {
                FavoriteProductFragment fpf = new FavoriteProductFragment();
                fpf.setHandler(ProfileFragment.this.mHandler);
                result = fpf;
            }
                break;
            default:
                break;
            }
            return result;
        }

        @Override
        public int getCount() {
            // The tab count follows the title array, so adding a page means adding a title here
            // and a case in getItem.
            return items.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items[position];
        }
    }

}
