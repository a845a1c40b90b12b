/*
 * Pull-to-refresh grid for favorite designers. Its per-item recycling looks up the R.id.stub_album
 * view in a row and writes an error-level log line when it finds one; nothing else is done to the
 * row.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoritedesigner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import org.miletro.lib.bitmap.util.Logger;
import com.yz.app.youzi.widget.PullToRefreshGridView;

public class FavDesignerGridView extends PullToRefreshGridView {

    public FavDesignerGridView(Context context) {
        super(context);
    }

    public FavDesignerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavDesignerGridView(Context context, PullToRefreshBase.Mode mode) {
        this(context, mode, null);
    }

    public FavDesignerGridView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public void recycleOneVisibleItemView(View v) {
        // Rows whose layout lacks this id give null, which recycleItemView skips without logging.
        View item = v.findViewById(R.id.stub_album);
        recycleItemView(item);
    }

    private void recycleItemView(View imgAlbum) {
        if (imgAlbum != null) {
            Logger.LogE(getClass().getSimpleName(), "a Favorite Project Image recycled ");
        }

    }

}
