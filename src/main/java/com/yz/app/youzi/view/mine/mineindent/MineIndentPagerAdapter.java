/*
 * Supplies the five order-list pages of a ViewPager, with titles read from string resources
 * through the activity. Page i is a new BaseMineIndentFragment built with i+1, so indices 0 to 4
 * map to 1 to 5. The page-change callbacks do nothing.
 */
package com.yz.app.youzi.view.mine.mineindent;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.yz.app.youzi.R;
import com.yz.app.youzi.business.view.MineIndent.BaseMineIndentFragment;

/**
 * 我的订单各tab: 全部/待付款/已付款/已发货/已完成. 第position页是BaseMineIndentFragment(position+1),
 * 与BusinessManager.SwitchToMineIndentWithSubTab的下标一致
 */
public class MineIndentPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener
{
	/**
	 * This array fixes both the tab order and the page count. Adding a title adds a page whose
	 * fragment gets the next number.
	 */
	private static final int[] TAB_TITLES = {
		R.string.mine_indent_tab_all,
		R.string.mine_indent_tab_unpaid,
		R.string.mine_indent_tab_paid,
		R.string.mine_indent_tab_sent,
		R.string.mine_indent_tab_finished
	};

	private FragmentActivity mActivity;

	public MineIndentPagerAdapter(FragmentActivity activity, FragmentManager fm)
	{
		super(fm);
		mActivity = activity;
	}

	@Override
	public Fragment getItem(int position)
	{
		// FragmentPagerAdapter calls getItem only when it has no fragment for that position yet.
		// So this runs once per position, not on every swipe; position 2 yields
		// BaseMineIndentFragment(3).
		return new BaseMineIndentFragment(position + 1);
	}

	@Override
	public int getCount()
	{
		return TAB_TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return mActivity.getString(TAB_TITLES[position]);
	}

	// 各页在onCreate中自行加载订单, 切换页面时无需处理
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
