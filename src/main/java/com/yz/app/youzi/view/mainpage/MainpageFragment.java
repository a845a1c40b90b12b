/*
 * Hosts five tab pages in a ViewPager, with a HandyTabBar whose tabs are drawn by
 * MainpageTabLayout, one icon per page in the same order as the adapter's fragment list.
 * onCreateView inflates the layout and calls initView, which builds ListPageAdapter over the child
 * fragment manager; only then does initTabBar attach the tab bar, because attaching needs the
 * pager and the adapter. The adapter also handles page changes: during a swipe it resumes the
 * neighbour page early and records it in resumeSet, and once scrolling goes idle it pauses any
 * such page that was not selected. switchToSubItem and getSubItem give callers access to the page
 * fragments by index.
 */
package com.yz.app.youzi.view.mainpage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.whl.handytabbar.HandyTabBar;
import com.whl.handytabbar.TabBarStyle;
import com.yz.app.youzi.R;
import com.yz.app.youzi.util.AnimateUtil;
import com.yz.app.youzi.util.AnimatorCallbackListener;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.BaseStub;
import com.yz.app.youzi.view.base.OnExtraPageChangeListener;
import com.yz.app.youzi.view.collection.CollectionFragment;
import com.yz.app.youzi.view.information.InformationFragment;
import com.yz.app.youzi.view.mine.MineFragment;
import com.yz.app.youzi.view.singleproduct.SingleProductFragment;
import com.yz.app.youzi.view.toshop.BrandFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Implements AnimatorCallbackListener so translateTopContainerInOut can pass itself as the
 * callback for the hide animation.
 */
public class MainpageFragment extends BaseStub implements
        AnimatorCallbackListener,
        View.OnClickListener {
    private HandyTabBar mTabBar;
    private TabBarStyle mTabBarStyle;
    private ViewPager mViewPager;
    private ListPageAdapter mPageAdapter;

    private LinearLayout mTopLayoutContainer = null;
    private View mThisView = null;
    /**
     * Whether the top container counts as shown; translateTopContainerInOut flips it, and
     * setChildContentLayout and onAnimatorEnd read it.
     */
    private boolean mContentLayoutShow = false;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, which is why the InflateParams lint warning is suppressed
        // above.
        mThisView = inflater.inflate(R.layout.layout_main_pages_holder, null);
        // initView must run before initTabBar, since the tab bar is attached to the pager and
        // adapter that initView creates.
        initView(mThisView);
        initTabBar();
        return mThisView;
    }

    private void initView(View view) {
        if (view != null) {
            mTabBar = (HandyTabBar) view.findViewById(R.id.main_pages_holder_tabbar);
            // Tab bar height is 44 design-dp, the same height MainpageTabLayout gives each tab
            // item.
            mTabBar.getLayoutParams().height = LocalDisplay.designedDP2px(44);
            mViewPager = (ViewPager) view.findViewById(R.id.main_pages_holder_viewpager);
            // The child fragment manager is used because the page fragments are nested inside this
            // fragment.
            mPageAdapter = new ListPageAdapter(getChildFragmentManager());
            mViewPager.setAdapter(mPageAdapter);
        }
    }

    private void initTabBar() {
        if (mTabBar != null) {
            mTabBarStyle = new TabBarStyle.Builder(getParentActivity()).setDrawIndicator(0).build();
            // Icon order must match the fragment order in ListPageAdapter and the titles in items,
            // because createView reads this array by page position.
            MainpageTabLayout customTabLayout = new MainpageTabLayout(new int[]{
                    R.drawable.main_page_tab_collection,
                    R.drawable.main_page_tab_information,
                    R.drawable.main_page_tab_singleproduct,
                    R.drawable.main_page_tab_brand,
                    R.drawable.main_page_tab_mine
            });
            mTabBar.attachToViewPager(mViewPager, customTabLayout, mTabBarStyle, 0);
            // Registers the adapter as the page-change listener on the tab bar, so the adapter's
            // scroll and selection callbacks below receive page events.
            mTabBar.setOnPageChangeListener(mPageAdapter);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Pager adapter that keeps the five page fragments for its whole life and moves only their
     * views in and out of the pager; as page-change listener it resumes and pauses pages around
     * swipes.
     */
    protected class ListPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private List<MainpageTitledBaseStub> fragments;
        private FragmentManager fm;
        /**
         * Index of the page treated as current; it starts at 0 and only onPageSelected changes it.
         */
        private int currentPageIndex = 0;
        /**
         * Set once the neighbour page has been resumed during the current scroll state, so
         * onPageScrolled resumes it at most once until the next state change.
         */
        private boolean bInscroll = false;
        /**
         * Set by every scroll state change and cleared by onPageSelected; onPageScrolled only
         * resumes pages early while it is set.
         */
        private boolean bInscrolling = false;
        /**
         * Records that onPageScrolled ran since the last selection; if a selection arrives without
         * one, onPageSelected shows progress on the new page itself.
         */
        private boolean bInscrooed = false;
        private OnExtraPageChangeListener onExtraPageChangeListener;
        /**
         * Indices of pages resumed early during a swipe. onPageSelected drops the selected page,
         * and any index left is paused when scrolling goes idle; as a set, each index is held
         * once.
         */
        private HashSet<Integer> resumeSet = new HashSet<Integer>();

        public ListPageAdapter(FragmentManager fm) {
            this.fm = fm;
            this.fragments = new ArrayList<>();
            // List order fixes each page's index (0 collection through 4 mine); updateCollectData
            // casts index 0 to CollectionFragment.
            fragments.add(new CollectionFragment());
            fragments.add(new InformationFragment());
            fragments.add(new SingleProductFragment());
            fragments.add(new BrandFragment());
            fragments.add(new MineFragment());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each item is identified by its fragment's root view, which is what instantiateItem
            // returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the fragment stays added and stays in the list, so
            // instantiateItem can put the same view back later.
            Fragment f = fragments.get(position);
            container.removeView(f.getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragments.get(position);
            if (!fragment.isAdded()) { // 如果未被添加,则主动加入
                FragmentTransaction ft = fm.beginTransaction();
                // Added with no container id and tagged with its simple class name; its view is
                // placed into the pager by hand below.
                ft.add(fragment, fragment.getClass().getSimpleName());
                // The pending transaction runs at once so the fragment's view exists before
                // getView() is read below.
                ft.commit();
                /**
                 * 立刻执行
                 */
                fm.executePendingTransactions();
            }
            /**
             * 判断fragment的View是否存在且没有Parent,防止addView的时候crash
             */
            if (fragment.getView() != null && fragment.getView().getParent() == null) {
                container.addView(fragment.getView()); // 为viewpager增加布局
            }
            return fragment.getView();
        }

        public int getCurrentPageIndex() {
            return currentPageIndex;
        }

        public void setOnExtraPageChangeListener(
                OnExtraPageChangeListener onExtraPageChangeListener) {
            this.onExtraPageChangeListener = onExtraPageChangeListener;
        }

        /**
         * Resumes the page being dragged toward. vValue is how far that page has come into view:
         * positionOffset when moving forward, 1 - positionOffset when moving back. Example:
         * current page 2, dragging back reports position 1 with offset 0.6, so vValue = 0.4, which
         * passes 0.3, and page 1 is resumed and added to resumeSet.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (null != onExtraPageChangeListener) {
                onExtraPageChangeListener.onExtraPageScrolled(position,
                        positionOffset, positionOffsetPixels);
            }
            bInscrooed = true;
            if (bInscrolling) {
                final int iCurrentPageIndex = getCurrentPageIndex();
                float vValue = positionOffset;
                BaseStub preFragment;
                if (position < iCurrentPageIndex) {// right swipe => previous
                    vValue = 1 - positionOffset;
                    // The bounds check stops page 0 from looking for a previous page.
                    if ((iCurrentPageIndex - 1) >= 0) {
                        if (!bInscroll) {
                            preFragment = fragments.get(iCurrentPageIndex - 1);
                            // Progress is shown on each callback until the 0.3 threshold passes;
                            // after bInscroll is set, neither call repeats within this scroll
                            // state.
                            preFragment.showProgress();
                            if (vValue > 0.3f) {
                                preFragment.onResume();
                                bInscroll = true;
                                resumeSet.add(iCurrentPageIndex - 1);
                            }
                        }
                    }
                } else {// left swipe => next
                    // The bounds check stops the last page from looking for a next page. Example
                    // going forward: current page 2 at offset 0.35 resumes page 3.
                    if ((iCurrentPageIndex + 1) < fragments.size()) {
                        if (!bInscroll) {
                            BaseStub nextFragment = fragments
                                    .get(iCurrentPageIndex + 1);
                            nextFragment.showProgress();
                            if (vValue > 0.3f) {
                                nextFragment.onResume();
                                bInscroll = true;
                                resumeSet.add(iCurrentPageIndex + 1);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPageSelected(final int position) {
            final int iCurrentPageIndex = getCurrentPageIndex();
            // Pauses the outgoing page by its old index before currentPageIndex changes; on the
            // first selection this is page 0.
            fragments.get(iCurrentPageIndex).onPause();

            if (!bInscrooed) {
                fragments.get(position).showProgress();
            }
            bInscrooed = false;
            // A page whose view has not been instantiated is not added yet, so its lifecycle calls
            // are skipped.
            if (fragments.get(position).isAdded()) {
                fragments.get(position).onResume();
                fragments.get(position).onPageSelected();
            }
            currentPageIndex = position;
            // The new page was just resumed as the selection, so it must not be paused again when
            // scrolling goes idle.
            resumeSet.remove(currentPageIndex);
            bInscroll = false;
            bInscrolling = false;
            if (null != onExtraPageChangeListener) {
                onExtraPageChangeListener.onExtraPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (null != onExtraPageChangeListener) {
                onExtraPageChangeListener.onExtraPageScrollStateChanged(state);
            }

            // If the previous scroll state passed without an early resume, the scroll mark is
            // cleared, so a selection that follows shows progress itself.
            if (bInscrolling) {
                if (!bInscroll) {
                    bInscrooed = false;
                }
            }
            // Every state change re-arms onPageScrolled and allows one more early resume.
            bInscrolling = true;
            bInscroll = false;

            // At idle, pages resumed early but never selected (swipe abandoned or landed
            // elsewhere) are paused; the iterator's remove empties the set as it goes.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (resumeSet.size() > 0) {
                    for (Iterator<Integer> iterator = resumeSet.iterator(); iterator
                            .hasNext(); ) {
                        int iCurPage = iterator.next();
                        if (iCurPage < fragments.size()) {
                            fragments.get(iCurPage).onPause();
                        }
                        iterator.remove();
                    }
                }
            }
        }

        /**
         * Titles in the same order as fragments. They are built when the adapter is constructed in
         * initView, so getParentActivity() must return an activity by then.
         */
        private String[] items = new String[]{
                getParentActivity().getResources().getString(R.string.mainpage_tab_collection_title),
                getParentActivity().getResources().getString(R.string.mainpage_tab_information_title),
                getParentActivity().getResources().getString(R.string.mainpage_tab_single_product_title),
                getParentActivity().getResources().getString(R.string.mainpage_tab_brand_title),
                getParentActivity().getResources().getString(R.string.mainpage_tab_mine_title)
        };

        @Override
        public CharSequence getPageTitle(int position) {
            // Not bounds-checked: position must lie within the five titles.
            return items[position];
        }

        public Fragment getItemView(int item) {
            // Returns null for an index at or past the list size instead of throwing.
            return item < fragments.size() ? fragments.get(item) : null;
        }
    }

    public void translateMineInOut() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Moves the tab strip, the active tab and the pager to the same index without animation, then
     * returns that page's fragment.
     */
    public Fragment switchToSubItem(int child) {
        mTabBar.scrollToChild(child, 0);
        mTabBar.setActiveTab(child);
        mViewPager.setCurrentItem(child, false); // NOTE. triggers onPageSelected
        // onPageSelected has already run by this point, so the old page is paused and the target
        // resumed before it is returned.
        return mPageAdapter.getItemView(child);
    }

    public Fragment getSubItem(int child) {
        return mPageAdapter.getItemView(child);
    }

    /**
     * Hiding slides the container down by its own height over 300 ms and passes this as listener
     * so onAnimatorEnd can make it invisible. Showing makes it visible first, then slides it back
     * to 0 with no callback. The flag flips at once, before either animation ends.
     */
    public void translateTopContainerInOut() {
        int iHeight = mTopLayoutContainer.getHeight();
        if (mContentLayoutShow) {
            AnimateUtil.translateY(mTopLayoutContainer, 0.f, iHeight, 300,
                    this);
        } else {
            if (null != mTopLayoutContainer) {
                mTopLayoutContainer.setVisibility(View.VISIBLE);
            }
            AnimateUtil.translateY(mTopLayoutContainer, iHeight, 0.f, 300, null);
        }
        mContentLayoutShow = !mContentLayoutShow;
    }

    public View getContentLayoutView() {
        return mTopLayoutContainer;
    }

    public boolean getContentLayoutStatus() {
        return mContentLayoutShow;
    }

    /**
     * Content is replaced only while the container is hidden.
     */
    public void setChildContentLayout(View view) {
        if (!mContentLayoutShow) {
            mTopLayoutContainer.removeAllViews();
            mTopLayoutContainer.addView(view);
        }
    }

    /**
     * Runs when the hide animation ends; the flag was already set to false when the hide started.
     */
    @Override
    public void onAnimatorEnd() {
        if (null != mTopLayoutContainer) {
            if (!mContentLayoutShow) {
                mTopLayoutContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateCollectData() {
        // Depends on page 0 being CollectionFragment; null comes back only if the page list is
        // empty.
        CollectionFragment collectFragment = (CollectionFragment) getSubItem(0);
        if (collectFragment != null) {
            collectFragment.updateData(false);
            collectFragment.getHotLabelIfNone();
        }
    }
}
