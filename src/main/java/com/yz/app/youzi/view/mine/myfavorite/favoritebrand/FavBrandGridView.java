/*
 * Pull-to-refresh grid for favorite brands whose constructors all forward to
 * PullToRefreshGridView. Its override supplies the per-cell step used when the fragment recycles
 * every visible item on pause and on cleanup.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoritebrand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import com.yz.app.youzi.widget.PullToRefreshGridView;

public class FavBrandGridView extends PullToRefreshGridView {
	public FavBrandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavBrandGridView(Context context, PullToRefreshBase.Mode mode) {
		// Passes a null animation style to the three-argument constructor.
		this(context, mode, null);
	}

	public FavBrandGridView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	public FavBrandGridView(Context context) {
		super(context);
	}

	@Override
	public void recycleOneVisibleItemView(View convertView) {
		// Looks up the album container inside the cell and hands that container to
		// recycleItemView.
		View layoutCover = convertView.findViewById(R.id.stub_album);
		recycleItemView(layoutCover);
	}

	private void recycleItemView(View item) {
	}

}
