/*
 * A pull-to-refresh list that passes pull gestures on to one PulltoRefreshListener and frees card
 * images when rows leave the screen. init sends both pull directions to that listener. It also
 * adds a recycler listener that clears the image of each row sent to the scrap heap, and a scroll
 * listener that records the visible range used by recycleAllVisibleCardView.
 */
package com.yz.app.youzi.view.gallery.gallerysearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yz.app.youzi.R;
import org.miletro.lib.bitmap.util.Logger;
import com.yz.app.youzi.view.base.PulltoRefreshListener;

public class GallerySearchListView extends PullToRefreshListView {

	/**
	 * Last range reported by onScroll. visibleItemCount bounds the child loop in
	 * recycleAllVisibleCardView.
	 */
	private static class VisibleViewInfo {
		int firstVisibleItem = 0;
		int visibleItemCount = 0;
	}

	private VisibleViewInfo mVisibleViewInfo;
	private PulltoRefreshListener _pullToRefreshListener = null;

	public GallerySearchListView(final Context context) {
		super(context);
		init();
	}

	public GallerySearchListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GallerySearchListView(final Context context, final Mode mode) {
		super(context, mode);
		init();
	}

	public GallerySearchListView(final Context context, final Mode mode, final AnimationStyle style) {
		super(context, mode, style);
		init();
	}

	private void init() {
		mVisibleViewInfo = new VisibleViewInfo();
		// Both pull directions are enabled by default. A caller can narrow this with setMode, as
		// the search fragment does.
		this.setMode(Mode.BOTH);
		this.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// A pull that happens before setPullToRefresh is called reaches no listener.
				if (_pullToRefreshListener != null) {
					_pullToRefreshListener.onPullDown();
				}

			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				if (_pullToRefreshListener != null) {
					_pullToRefreshListener.onPullUp();
				}

			}
		});
		setLlistItemRecycleListener();
		setOnListScrollListener();
	}

	public void setPullToRefresh(final PulltoRefreshListener l) {
		_pullToRefreshListener = l;
	}

	public void setLlistItemRecycleListener() {

		this.getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {

			// called when a view is not visible on screen
			@Override
			public void onMovedToScrapHeap(final View view) {
				// Rows are expected to contain a GallerySearchView with id card. A row without one
				// gives null, which recycleCardView skips.
				final GallerySearchView card = (GallerySearchView) view.findViewById(R.id.card);
				recycleCardView(card);
			}
		});
	}

	public void recycleAllVisibleCardView() {
		// Uses child indices 0 to visibleItemCount - 1, which are the rows attached on screen, not
		// adapter positions. The recorded range is then reset to empty.
		for (int i = 0; i < mVisibleViewInfo.visibleItemCount; i++) {
			final View view = this.getRefreshableView().getChildAt(i);
			if (view != null) {
				final GallerySearchView card = (GallerySearchView) view.findViewById(R.id.card);
				recycleCardView(card);
			}
		}
		mVisibleViewInfo.firstVisibleItem = 0;
		mVisibleViewInfo.visibleItemCount = 0;
	}

	public void recycleCardView(final GallerySearchView card) {
		if (card != null) {
			// Clears the card's image, which the card loads again on its next setData.
			card.recycleItemView();
			Logger.LogE(this.getClass().getSimpleName(), "a card view recycled ");
		}
	}

	private void setOnListScrollListener() {
		this.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {

			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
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
