/*
 * Grid for favorite products that adds to PullToRefreshGridView only the per-item recycle hook;
 * every constructor passes straight to the base class.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoriteproduct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import org.miletro.lib.bitmap.util.Logger;
import com.yz.app.youzi.widget.PullToRefreshGridView;

public class FavProductGridView extends PullToRefreshGridView {
	
	public FavProductGridView(Context context) {
		super(context);
	}

    public FavProductGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FavProductGridView(Context context, PullToRefreshBase.Mode mode)
    {
        this(context, mode, null);
    }

    public FavProductGridView(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.AnimationStyle style)
    {
        super(context, mode, style);
    }
    
    /**
     * Looks up the item's stub_album child and passes it on; when that child is absent nothing
     * happens.
     */
    @Override
    public void recycleOneVisibleItemView(View view)
    {
        View item = view.findViewById(R.id.stub_album);
        recycleItemView(item);
    }
    
    /**
     * Only logs an error-level line for a found child; the view itself is left untouched.
     */
    private void recycleItemView(View view)
    {
        if (null != view) {
            Logger.LogE(this.getClass().getSimpleName(), "a Favorite Product Image recycled ");
        }
    }
}
