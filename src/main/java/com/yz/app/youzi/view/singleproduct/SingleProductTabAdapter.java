/*
 * Builds one page per category in the given list as a SingleProductItemFragment for that category,
 * titled with the category name. The page-change callbacks do nothing.
 */
package com.yz.app.youzi.view.singleproduct;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.yz.app.youzi.business.model.PropertyModel;

import java.util.List;

/**
 * 单品分类tab: 每个分类一页SingleProductItemFragment, 标题是分类名
 */
public class SingleProductTabAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	/**
	 * The caller's list is kept, not copied, so the count and titles follow later changes to it.
	 * The pager must still be told through notifyDataSetChanged.
	 */
	private List<PropertyModel> mCateList;

	public SingleProductTabAdapter(FragmentActivity activity, FragmentManager fm, List<PropertyModel> cateList) {
		super(fm);
		mCateList = cateList;
	}

	@Override
	public Fragment getItem(int position) {
		return new SingleProductItemFragment(mCateList.get(position));
	}

	@Override
	public int getCount() {
		return mCateList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mCateList.get(position).name;
	}

	// 各页在onActivityCreated中自行加载商品, 切换页面时无需处理
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
