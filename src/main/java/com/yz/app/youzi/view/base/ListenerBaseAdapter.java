/*
 * Base adapter that stores two listeners for subclasses to use; both stay null with the
 * no-argument constructor.
 */
package com.yz.app.youzi.view.base;

import android.widget.BaseAdapter;

/**
 * 列表适配器基类: 保存条目点击和返回监听, 由子类交给各条目View
 */
public abstract class ListenerBaseAdapter extends BaseAdapter {
	protected OnItemViewClickListener mViewClickListener = null;
	protected OnFragmentBackListener mBackListener = null;

	public ListenerBaseAdapter() {
	}

	public ListenerBaseAdapter(OnItemViewClickListener clicklistener, OnFragmentBackListener backlistener) {
		mViewClickListener = clicklistener;
		mBackListener = backlistener;
	}
}
