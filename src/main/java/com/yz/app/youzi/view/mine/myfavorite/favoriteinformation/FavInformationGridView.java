/*
 * Pull-to-refresh grid for favorite information whose per-item recycle step only looks up the
 * album container inside a cell and logs when it is found; it releases no image itself.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoriteinformation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import org.miletro.lib.bitmap.util.Logger;
import com.yz.app.youzi.widget.PullToRefreshGridView;

public class FavInformationGridView extends PullToRefreshGridView {
	public FavInformationGridView(Context context) {
		super(context);
	}
	
	public FavInformationGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavInformationGridView(Context context, PullToRefreshBase.Mode mode) {
		this(context, mode, null);
	}
	
	public FavInformationGridView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public void recycleOneVisibleItemView(View view) {
		// Cells without a stub_album child yield null, which recycleItemView skips without
		// logging.
		View v = view.findViewById(R.id.stub_album);
		this.recycleItemView(v);
	}
	
	private void recycleItemView(View view) {
		if (view != null) {
			Logger.LogE(getClass().getSimpleName(), "a Favorite Project Image recycled ");
			
		}
	}
}
