/*
 * Pull-to-refresh grid for brand cells that frees image memory when the base class recycles a
 * visible child. For each child it finds the stub_album container and the brand_item_album image
 * inside it, cancels any pending load on that image and clears its drawable.
 */
package com.yz.app.youzi.view.brand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import org.miletro.lib.bitmap.util.Logger;
import com.yz.app.youzi.widget.PullToRefreshGridView;
import com.yz.app.youzi.widget.ScaleImageView;

public class BrandGridView extends PullToRefreshGridView {

	public BrandGridView(Context context) {
		super(context);
	}
	
	public BrandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrandGridView(Context context, PullToRefreshBase.Mode mode) {
		this(context, mode, null);
	}

	public BrandGridView(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	public void recycleOneVisibleItemView(View childView) {
		// A child without the stub container passes null, which recycleCardView skips.
		View stubview = childView.findViewById(R.id.stub_album);
		recycleCardView(stubview);
	}

	private void recycleCardView(View view) {
		if (view != null) {
			ScaleImageView iv = (ScaleImageView) view
					.findViewById(R.id.brand_item_album);
			if (iv != null) {
				// Cancelling first means a load still in flight cannot set the image again after
				// it is cleared.
				mBitmapWorker.cancelWork(iv);
				iv.setImageDrawable(null);
			}
			Logger.LogE(this.getClass().getSimpleName(),
					"a BrandItem Image recycled ");
		}
	}

}
