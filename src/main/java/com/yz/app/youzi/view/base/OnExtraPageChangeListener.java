/*
 * The three methods take the same arguments as the matching ViewPager page-change callbacks.
 */
package com.yz.app.youzi.view.base;

/**
 * 页面切换的额外监听, 由持有ViewPager的适配器转发
 */
public interface OnExtraPageChangeListener {
	public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	public void onExtraPageSelected(int position);

	public void onExtraPageScrollStateChanged(int state);
}
