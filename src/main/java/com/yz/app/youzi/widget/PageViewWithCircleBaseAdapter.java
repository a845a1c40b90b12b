/*
 * A BaseAdapter with three hooks that PageViewWithCircle calls: flow recycling, cleanup in
 * removeAllViews, and page switches.
 */
package com.yz.app.youzi.widget;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class PageViewWithCircleBaseAdapter extends BaseAdapter {

	//设置view回收问题
	public abstract boolean onViewRecycled(View child);

	//调用cleanup的时候处理View的回收
	public abstract boolean onViewRecycledByCleanUp(View child);
	
	public abstract boolean onSwitchedView(View view, int position);
}
