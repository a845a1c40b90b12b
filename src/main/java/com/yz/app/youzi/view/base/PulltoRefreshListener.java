/*
 * Two-callback interface, one callback for each pull direction a pull-to-refresh list reports on
 * release.
 */
package com.yz.app.youzi.view.base;

public interface PulltoRefreshListener {

	/**
	 * 向下拉动之后松开，刷新数据
	 */
	void onPullDown();
	/**
	 * 向上拉动之后松开，加载更多
	 */
	void onPullUp();
	
}
