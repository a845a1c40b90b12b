package com.yz.app.youzi.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import org.miletro.lib.bitmap.util.Logger;
import com.yz.app.youzi.widget.PullToRefreshGridView;

public class GalleryGridView extends  PullToRefreshGridView {
    public GalleryGridView(Context context) {
        super(context);
    }

    public GalleryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Constructor
     *
     * @param context
     * @param mode    The mode that this GridView will support
     */
    public GalleryGridView(Context context, PullToRefreshBase.Mode mode) {
        this(context, mode, null);
    }

    /**
     * Constructor
     * 带mode Anim
     *
     * @param context
     * @param mode        The mode that this GridView will support
     * @param animStyle   The Anim to use
     */
    public GalleryGridView(Context context, PullToRefreshBase.Mode mode,
                      PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public void recycleOneVisibleItemView(View view) {
        View gridItemView = view.findViewById(R.id.card);
        recycleCardView(gridItemView);

    }

    private void recycleCardView(View convertView) {
        if(convertView != null) {
            GalleryItemView itemView = (GalleryItemView)convertView;
            itemView.recycleItemView();
            Logger.LogE(this.getClass().getSimpleName(), "a GridItem Image recycled ");
        }
    }
}
