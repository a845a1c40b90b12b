/*
 * Wraps the library's pull-to-refresh grid so that both pull directions are enabled and each
 * gesture is forwarded to a single PulltoRefreshListener. It also installs a recycler listener and
 * a scroll listener on the inner GridView. The recycler listener hands every view moved to the
 * scrap heap to the subclass's recycleOneVisibleItemView. The scroll listener records the first
 * visible position and visible count in mVisibleViewInfo and passes them to the
 * scrollVisibleItemView hook. recycleAllVisibleItemView uses that stored count to recycle the
 * children still on screen.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.view.base.PulltoRefreshListener;

public abstract class PullToRefreshGridView extends com.handmark.pulltorefresh.library.PullToRefreshGridView {

    /**
     * Null until setPullToRefreshListener is called; refresh gestures before that are ignored.
     */
    private PulltoRefreshListener _pullToRefreshListener = null;
    protected VisibleViewInfo mVisibleViewInfo;

    public PullToRefreshGridView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshGridView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public PullToRefreshGridView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        init();
    }

    private void init() {
        setMode(Mode.BOTH);
        setOnRefreshListener(new OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                if (_pullToRefreshListener != null) {
                    _pullToRefreshListener.onPullDown();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                if (_pullToRefreshListener != null) {
                    _pullToRefreshListener.onPullUp();
                }
            }
        });
        // Created before the scroll listener is set, because onScroll writes into it.
        mVisibleViewInfo = new VisibleViewInfo();
        setLlistItemRecycleListener();
        setOnListScrollListener();
    }

    public abstract void recycleOneVisibleItemView(View view);

    public void setPullToRefreshListener(PulltoRefreshListener l) {
        _pullToRefreshListener = l;
    }

    private void setLlistItemRecycleListener() {
        getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Lets the subclass release a child view's resources as soon as the grid stops
                // showing it.
                recycleOneVisibleItemView(view);
            }
        });
    }

    public void recycleAllVisibleItemView() {
        // Walks child indices 0 to visibleItemCount-1 of the grid, not adapter positions, and
        // skips null children.
        for (int i = 0; i < mVisibleViewInfo.visibleItemCount; i++) {
            View view = getRefreshableView().getChildAt(i);
            if (view != null) {
                recycleOneVisibleItemView(view);
            }
        }
        // Resetting to 0 makes a second call do nothing until onScroll reports the visible range
        // again.
        mVisibleViewInfo.firstVisibleItem = 0;
        mVisibleViewInfo.visibleItemCount=0;
    }

    /**
     * 当显示的view发生变化的时候调用
     */
    public void scrollVisibleItemView(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void setOnListScrollListener() {
        // The grid keeps one scroll listener, so setting another on getRefreshableView() replaces
        // this one and stops mVisibleViewInfo from updating.
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                mVisibleViewInfo.firstVisibleItem = firstVisibleItem;
                mVisibleViewInfo.visibleItemCount = visibleItemCount;

                scrollVisibleItemView(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    private static class VisibleViewInfo {
        private int firstVisibleItem = 0;
        private int visibleItemCount = 0;
    }
}
