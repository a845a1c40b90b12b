/*
 * Wraps a pull-to-refresh ListView for collection cards, with pulling enabled at both ends.
 * Pull-down and pull-up are passed to a PulltoRefreshListener. Every onScroll stores the visible
 * range, and each scroll-state change reports that range to a PullStatusChangedListener. Rows
 * holding a CollectionView under R.id.card have their image cleared when the ListView moves them
 * to its scrap heap, or for all visible rows through recycleAllVisibleCardView. Both listeners
 * come from setPullToRefresh; until then the callbacks do nothing.
 */
package com.yz.app.youzi.view.collection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yz.app.youzi.R;
import org.miletro.lib.bitmap.util.Logger;
import com.yz.app.youzi.view.base.PullStatusChangedListener;
import com.yz.app.youzi.view.base.PulltoRefreshListener;

public class CollectionListView extends PullToRefreshListView {
    private PulltoRefreshListener _pullToRefreshListener = null;
    private PullStatusChangedListener _pullStatusChangeListener = null;
    /**
     * Holds the first visible position and visible count from the latest onScroll;
     * onScrollStateChanged and recycleAllVisibleCardView read it.
     */
    private VisibleViewInfo mVisibleViewInfo;

    public CollectionListView(Context context) {
        super(context);
        init();
    }

    public CollectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollectionListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        init();
    }

    public CollectionListView(Context context,
                              PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        init();
    }

    /**
     * Every constructor calls this after super, so each instance gets the same mode and the
     * refresh, recycler and scroll listeners.
     */
    private void init() {
        mVisibleViewInfo = new VisibleViewInfo();
        // BOTH lets the user pull from the top and the bottom, so either onPullDown or onPullUp
        // can fire.
        setMode(PullToRefreshBase.Mode.BOTH);

        setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (_pullToRefreshListener != null) {
                    _pullToRefreshListener.onPullDown();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (_pullToRefreshListener != null) {
                    _pullToRefreshListener.onPullUp();
                }
            }
        });

        setLlistItemRecycleListener();
        setOnListScrollListener();
    }

    /**
     * Either argument may be null; each callback checks for null when it fires, so a null argument
     * turns that channel off.
     */
    public void setPullToRefresh(PulltoRefreshListener l,
                                 PullStatusChangedListener changeListen) {
        _pullToRefreshListener = l;
        _pullStatusChangeListener = changeListen;
    }

    /**
     * A row without an R.id.card child gives null here, which recycleCardView ignores.
     */
    public void setLlistItemRecycleListener() {
        getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                CollectionView card = (CollectionView) view.findViewById(R.id.card);
                recycleCardView(card);
            }
        });
    }

    /**
     * Walks child indexes 0 to visibleItemCount-1 of the ListView; a null child is skipped. The
     * range is then reset to 0,0, so a scroll-state change before the next onScroll reports 0,0.
     */
    public void recycleAllVisibleCardView() {
        for (int i = 0; i < mVisibleViewInfo.visibleItemCount; i++) {
            View view = getRefreshableView().getChildAt(i);
            if (view != null) {
                CollectionView card = (CollectionView) view.findViewById(R.id.card);
                recycleCardView(card);
            }
        }
        mVisibleViewInfo.firstVisibleItem = 0;
        mVisibleViewInfo.visibleItemCount = 0;
    }

    /**
     * Null cards are ignored; otherwise the card clears its album image and a log line is written.
     */
    public void recycleCardView(CollectionView card) {
        if (card != null) {
            card.recycleItemView();
            Logger.LogE(getClass().getSimpleName(), "a card view recycled ");
        }
    }

    private void setOnListScrollListener() {
        getRefreshableView()
                .setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        // Reports the range saved by the latest onScroll, not one computed from
                        // the view.
                        if (_pullStatusChangeListener != null) {
                            _pullStatusChangeListener.statusChanged(scrollState,
                                    mVisibleViewInfo.firstVisibleItem,
                                    mVisibleViewInfo.visibleItemCount);
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                        // Only stores the range; totalItemCount is not kept.
                        mVisibleViewInfo.firstVisibleItem = firstVisibleItem;
                        mVisibleViewInfo.visibleItemCount = visibleItemCount;
                    }
                });
    }

    /**
     * Only defers to the base class.
     */
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
    }

    /**
     * Plain mutable holder that starts at 0,0; both fields are reset by recycleAllVisibleCardView.
     */
    private static class VisibleViewInfo {
        int firstVisibleItem = 0;
        int visibleItemCount = 0;
    }
}
