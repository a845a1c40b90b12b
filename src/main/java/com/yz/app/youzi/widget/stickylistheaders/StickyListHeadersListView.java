package com.yz.app.youzi.widget.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView with the header of its first visible item held over its top. The header comes from
 * the adapter's getHeaderView and changes when the first visible item's header id changes.
 */
public class StickyListHeadersListView extends FrameLayout {

	private final ListView mList;
	private StickyListHeadersAdapter mAdapter;
	private View mHeader;
	private Long mHeaderId;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new ListView(context);
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateHeader(firstVisibleItem);
			}
		});
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		mHeaderId = null;
		mList.setAdapter(adapter);
		updateHeader(0);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void setSelection(int position) {
		mList.setSelection(position);
		updateHeader(position);
	}

	private void updateHeader(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			if (mHeader != null) {
				mHeader.setVisibility(View.GONE);
			}
			mHeaderId = null;
			return;
		}
		long headerId = mAdapter.getHeaderId(position);
		if (mHeaderId != null && mHeaderId == headerId) {
			return;
		}
		mHeaderId = headerId;
		View header = mAdapter.getHeaderView(position, mHeader, this);
		if (header != mHeader) {
			if (mHeader != null) {
				removeView(mHeader);
			}
			mHeader = header;
			addView(mHeader);
		}
		mHeader.setVisibility(View.VISIBLE);
	}
}
