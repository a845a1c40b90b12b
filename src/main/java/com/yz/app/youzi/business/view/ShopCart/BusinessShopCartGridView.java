/*
 * A pull-to-refresh grid for shopping cart items; its constructors only forward to
 * PullToRefreshGridView. When asked to recycle a visible item it looks up that item's stub_album
 * child and only logs a message if the child exists, so no image or memory is released here.
 */
package com.yz.app.youzi.business.view.ShopCart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import org.miletro.lib.bitmap.util.Logger;
import com.yz.app.youzi.widget.PullToRefreshGridView;

public class BusinessShopCartGridView extends PullToRefreshGridView {
	
	public BusinessShopCartGridView(Context context) {
		super(context);
	}

	public BusinessShopCartGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BusinessShopCartGridView(Context context, PullToRefreshBase.Mode mode) {
		this(context, mode, null);
	}
	
	public BusinessShopCartGridView(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}
	
	/**
	 * Item views without a stub_album child pass null on, which makes the recycle step do nothing.
	 */
	@Override
	public void recycleOneVisibleItemView(View view) {
		View item = view.findViewById(R.id.stub_album);
		recycleItemView(item);
	}
	
	/**
	 * Only writes a log entry; v being non-null is the sole condition checked.
	 */
	private void recycleItemView(View v) {
		if (v != null) {
			Logger.LogE(getClass().getSimpleName(), "a Favorite Project Image recycled ");
		}
	}

}
