/*
 * Extends the pull-to-refresh ListView to forward pull gestures and scroll-state changes to
 * listeners the fragment installs, and to clear card images when rows leave the screen. Every
 * constructor runs init, which enables both pull directions and installs the refresh, recycler and
 * scroll listeners. onScroll keeps the latest first visible position and visible count in
 * mVisibleViewInfo, which both the scroll-state report and recycleAllVisibleCardView read.
 */
package com.yz.app.youzi.view.information;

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

public class InformationListView extends PullToRefreshListView {
	
	/**
	 * Last values seen by onScroll; recycleAllVisibleCardView resets both to zero.
	 */
	private static class VisibleViewInfo {
		int firstVisibleItem = 0;
		int visibleItemCount = 0;
	}  
	
	private VisibleViewInfo mVisibleViewInfo;
	private PulltoRefreshListener _pullToRefreshListener = null;
	private PullStatusChangedListener _pullStatusChangeListener = null;

	public InformationListView(Context context) {
		super(context);
		init();
	}

	public InformationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public InformationListView(Context context, Mode mode) {
		super(context, mode);
		init();
	}

	public InformationListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		init();
	}

	private void init() {
		mVisibleViewInfo = new VisibleViewInfo();
		setMode(Mode.BOTH);
		// Until setPullToRefresh is called the listener fields are null and pulls are ignored.
		setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(_pullToRefreshListener != null){
					_pullToRefreshListener.onPullDown();
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(_pullToRefreshListener != null){
					_pullToRefreshListener.onPullUp();
				}
			}
		});
		
		setLlistItemRecycleListener();
		setOnListScrollListener();
	}
	
	public void setPullToRefresh(PulltoRefreshListener l, PullStatusChangedListener changeListen){
		_pullToRefreshListener = l;
		_pullStatusChangeListener = changeListen;
	}
	
	public void setLlistItemRecycleListener() {
		getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				InformationView card = (InformationView) view.findViewById(R.id.card);
				recycleCardView(card);
			}
		});
	}
	
	// recycle all card view in list which has actually shown in screen
	public void recycleAllVisibleCardView() {
		// Uses child indexes 0 to visibleItemCount-1 from the last onScroll; the counters are then
		// zeroed, so a scroll-state report before the next onScroll sends 0 and 0.
		for (int i = 0; i < mVisibleViewInfo.visibleItemCount; i++) {
			View view = getRefreshableView().getChildAt(i);
			if (view != null) {
				InformationView card = (InformationView) view.findViewById(R.id.card);
				recycleCardView(card);
			}
		}
		mVisibleViewInfo.firstVisibleItem = 0;
		mVisibleViewInfo.visibleItemCount = 0;
	}
	
	public void recycleCardView(InformationView card) {
		// Rows without an R.id.card child give a null card, which is skipped.
		if (card != null) {
			card.recycleItemView();
			Logger.LogE(getClass().getSimpleName(), "a card view recycled ");
		}
	}
	
	private void setOnListScrollListener(){
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(_pullStatusChangeListener != null){
					// Passes the stored position and count instead of querying the view, so the
					// values are those from the last onScroll.
					_pullStatusChangeListener.statusChanged(scrollState, mVisibleViewInfo.firstVisibleItem, mVisibleViewInfo.visibleItemCount);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mVisibleViewInfo.firstVisibleItem = firstVisibleItem;
				mVisibleViewInfo.visibleItemCount = visibleItemCount;
			}
		});
	}
	
	@Override
	protected void onRefreshing(final boolean doScroll) {
		super.onRefreshing(doScroll);
	}
}
