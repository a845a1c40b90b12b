/*
 * A PullToRefreshGridView that frees card images when an item view is recycled. It finds the
 * stub_album child, then the business_item_album ScaleImageView inside it. It cancels pending
 * bitmap work for that image, clears its drawable and logs the recycle. The constructors only pass
 * their arguments to the base class.
 */
package com.yz.app.youzi.view.toshopdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import org.miletro.lib.bitmap.util.Logger;
import com.yz.app.youzi.widget.PullToRefreshGridView;
import com.yz.app.youzi.widget.ScaleImageView;

public class BranddetailProductGridView extends PullToRefreshGridView {

	public BranddetailProductGridView(Context context) {
		super(context);
	}

	public BranddetailProductGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BranddetailProductGridView(Context context, PullToRefreshBase.Mode mode) {
		this(context, mode, null);
	}

	public BranddetailProductGridView(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public void recycleOneVisibleItemView(View view) {
		View item = view.findViewById(R.id.stub_album);
		recycleCardView(item);
	}

	private void recycleCardView(View view) {
		if (view != null) {
			ScaleImageView image = (ScaleImageView) view
					.findViewById(R.id.business_item_album);
			if (image != null) {
				// Pending load work for this image is cancelled first, and then the drawable is
				// dropped so the view no longer holds the bitmap.
				BitmapWorkerController.cancelWork(image);
				image.setImageDrawable(null);
			}
			// Logged whenever the stub exists, even if no ScaleImageView was found inside it.
			Logger.LogE(this.getClass().getSimpleName(),
					"a SingleProductItem Image recycled ");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
