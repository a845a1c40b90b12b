/*
 * Pull-to-refresh brand grid that pauses and resumes a banner row and frees brand card images as
 * rows leave view. Recycling a banner row releases its page views and clears mBannerShowing. The
 * next scroll report with position 0 on top resumes them and sets the flag again, so pages resume
 * once each time the top comes back.
 */
package com.yz.app.youzi.view.toshop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import com.yz.app.youzi.widget.PullToRefreshGridView;

/**
 * 品牌GridView 外层包个下拉刷新
 */
public class BrandGridView extends PullToRefreshGridView {

    private BrandBannerPagerAdapter mBannerAdapter = null;
    /**
     * True from a resume at the top until the next banner recycle, so repeated scroll reports do
     * not resume the pages again.
     */
    private boolean mBannerShowing = false;

    public BrandGridView(Context context) {
        super(context);
    }

    public BrandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandGridView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public BrandGridView(Context context, PullToRefreshBase.Mode mode) {
        this(context, mode, null);
    }

    @Override
    public void recycleOneVisibleItemView(View view) {
        // A row counts as the banner when it holds the banner layout; any other row is handled as
        // a brand card.
        final View bannerLayout = view.findViewById(R.id.brand_banner_layout);
        if(bannerLayout != null){
            //释放Banner图
            if(mBannerAdapter != null)
                mBannerAdapter.removeAllAcivePageViewWithoutClearView();
            mBannerShowing = false;
        }
        else {
            View cardView = view.findViewById(R.id.card);
            recycleCardView(cardView);
        }
    }

    @Override
    public void scrollVisibleItemView(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(firstVisibleItem == 0){
            if(!mBannerShowing && mBannerAdapter != null)
                mBannerAdapter.onresumeAllActivePageView();
            mBannerShowing = true;
        }
    }

    public void setBannerAdapt(BrandBannerPagerAdapter adapt) {
    }

    private void recycleCardView(View view){
        if (view != null) {
            // The cast assumes the view with id card is a BrandItemView; recycling it clears its
            // three images.
            BrandItemView cv = (BrandItemView) view;
            cv.recycleItemView();
        }
    }

}
