package com.yz.app.youzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView base of product/SkipHorizontalScrollView.
 */
public class ScrollViewExScrollListener extends HorizontalScrollView {

	public ScrollViewExScrollListener(Context context) {
		super(context);
	}

	public ScrollViewExScrollListener(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExScrollListener(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
