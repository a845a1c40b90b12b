/*
 * Owns the five favourites fragments for the adapter's whole lifetime. It creates them in the
 * constructor, and getItem hands back those same instances. Each fragment reports its item count
 * through CountListener, and SetCount writes that number into the matching tab of the tab bar
 * given to SetTabBar. The owner forwards pause and resume only to pages already added, and calls
 * cleanUp() to unhook the listeners and drop the tab bar.
 */
package com.yz.app.youzi.view.mine.myfavorite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.whl.handytabbar.HandyTabBar;
import com.yz.app.youzi.R;
import com.yz.app.youzi.util.ExternListener;
import com.yz.app.youzi.view.mine.myfavorite.favoritebrand.FavBrandFragment;
import com.yz.app.youzi.view.mine.myfavorite.favoritedesigner.FavDesignerFragment;
import com.yz.app.youzi.view.mine.myfavorite.favoriteinformation.FavInformationFragment;
import com.yz.app.youzi.view.mine.myfavorite.favoriteproduct.FavProductFragment;
import com.yz.app.youzi.view.mine.myfavorite.favoriteproject.FavProjectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏各tab: 文章/店铺/项目/单品/设计师. 各页报告的收藏数显示在对应tab上
 */
public class FavoritePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, CountListener
{
	/**
	 * Must follow the order in which pages are added in the constructor, since titles and pages
	 * share the same position index.
	 */
	private static final int[] TAB_TITLES = {
		R.string.favorite_tab_information,
		R.string.favorite_tab_brand,
		R.string.favorite_tab_project,
		R.string.favorite_tab_product,
		R.string.favorite_tab_designer
	};

	private FragmentActivity mActivity;
	private List<FavFragment> mPages = new ArrayList<FavFragment>();
	private HandyTabBar mTabBar = null;

	public FavoritePagerAdapter(FragmentActivity activity, FragmentManager fm)
	{
		super(fm);
		mActivity = activity;
		mPages.add(new FavInformationFragment());
		mPages.add(new FavBrandFragment());
		mPages.add(new FavProjectFragment());
		mPages.add(new FavProductFragment());
		mPages.add(new FavDesignerFragment());
		for (FavFragment page : mPages)
		{
			// Listeners are hooked up before any tab bar is set. A count reported before SetTabBar
			// is dropped by the null check in SetCount.
			page.SetCountListener(this);
		}
	}

	/**
	 * 各页的返回事件转给listener
	 */
	public void SetBackListener(ExternListener listener)
	{
		for (FavFragment page : mPages)
		{
			page.SetBackListener(listener);
		}
	}

	public void SetTabBar(HandyTabBar tabBar)
	{
		mTabBar = tabBar;
	}

	@Override
	public Fragment getItem(int position)
	{
		// Always returns the stored instance, never a new one. With the empty destroyItem, each
		// page keeps its state and view for the adapter's lifetime.
		return mPages.get(position);
	}

	@Override
	public int getCount()
	{
		return mPages.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return mActivity.getString(TAB_TITLES[position]);
	}

	/**
	 * 五页在adapter存续期间都保留 (同MainpageFragment的ListPageAdapter), 不detach:
	 * 各页onCreateView返回同一个根View, 再次attach会把它加入第二个父View
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
	}

	/**
	 * 只处理已加入的页面, 还未创建的页面没有列表
	 */
	public void childrenOnPause()
	{
		for (FavFragment page : mPages)
		{
			if (page.isAdded())
			{
				page.onPause();
			}
		}
	}

	/**
	 * 已加入的页面都重新加载数据
	 */
	public void allChildrenOnResume()
	{
		for (FavFragment page : mPages)
		{
			if (page.isAdded())
			{
				page.onResume();
			}
		}
	}

	public void cleanUp()
	{
		for (FavFragment page : mPages)
		{
			// After this, counts and back events from the pages no longer reach this adapter or
			// the old listener.
			page.SetCountListener(null);
			page.SetBackListener(null);
		}
		mTabBar = null;
	}

	/**
	 * 把页面的收藏数写到同位置tab的计数上 (tab栏的第一个子View是tab行)
	 */
	@Override
	public void SetCount(FavFragment iChild, int iCount)
	{
		// Fragment equality is identity, so only one of the five pages built here gets a position.
		// Any other fragment gives -1 and is ignored.
		int position = mPages.indexOf(iChild);
		if (mTabBar == null || position < 0 || mTabBar.getChildCount() == 0)
		{
			return;
		}
		// For example, a count of 3 from FavProjectFragment (index 2) goes to the third view in
		// the tab row. A tab without the count id is skipped.
		View tab = ((ViewGroup) mTabBar.getChildAt(0)).getChildAt(position);
		if (tab != null)
		{
			TextView countView = (TextView) tab.findViewById(R.id.profile_favorite_tab_count);
			if (countView != null)
			{
				countView.setText(String.valueOf(iCount));
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
}
