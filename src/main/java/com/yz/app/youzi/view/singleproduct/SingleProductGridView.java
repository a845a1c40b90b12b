package com.yz.app.youzi.view.singleproduct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import org.miletro.lib.bitmap.util.Logger;
import com.yz.app.youzi.widget.PullToRefreshGridView;

public class SingleProductGridView extends PullToRefreshGridView {

	public SingleProductGridView(Context context) {
		super(context);
	}

	public SingleProductGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor that allows you to set which modes the to allow for
	 * pull-to-refresh
	 */
	public SingleProductGridView(Context context, PullToRefreshBase.Mode mode) {
		this(context, mode, null);
	}

	/**
	 * Constructor the allows you to set whether this view can be used with
	 * pull-to-refresh, and which style of animation to use.
	 */
	public SingleProductGridView(Context context,
			PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	/**
	 * Recycles the image held by this item's card child, which is the view with id card.
	 */
	@Override
	public void recycleOneVisibleItemView(View childView) {
		//recycle the bitmap view in the item view
		View v = childView.findViewById(R.id.card);
		recycleCardView(v);
	}
	
	/**
	 * A child with no card view is skipped. Any card view found must be a SingleItemView, or the
	 * cast throws ClassCastException.
	 */
	private void recycleCardView(View cardView) {
		if (cardView != null) {
			((SingleItemView) cardView).recycleItemView();
			Logger.LogE(getClass().getSimpleName(), "a SingleProductItem Image recycled ");
		}
	}
}
