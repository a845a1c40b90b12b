/*
 * A pull-to-refresh grid for order cards whose per-row recycle step finds the card inside a row
 * view and tells it to release its product images.
 */
package com.yz.app.youzi.business.view.MineIndent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import com.yz.app.youzi.widget.PullToRefreshGridView;

public class BaseMineIndentGridView extends PullToRefreshGridView {
	
    public BaseMineIndentGridView(Context context) {
	    super(context);
	}
    
    public BaseMineIndentGridView(Context context, AttributeSet atts) {
        super(context, atts);
    }
    public BaseMineIndentGridView(Context context, PullToRefreshBase.Mode mode) {
        this(context, mode, null);
    }
    
    public BaseMineIndentGridView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    /**
     * 释放掉图片内存
     */
    @Override
    public void recycleOneVisibleItemView(View view) {
        // A row without a card gives null and is left alone.
        BaseMineIndentItemView itemview = (BaseMineIndentItemView) view.findViewById(R.id.card);
        if (null != itemview) {
    	itemview.recycleItemView();
        }
    }
}
