/*
 * Shows brands in a pull-to-refresh grid and feeds it from BrandDataController results. createView
 * builds the grid, then onActivityCreated calls initData, which registers the operation listener
 * and attaches an adapter over mData. handleResult either replaces or appends to mData and
 * redraws. Pulling down reloads the current category, and pulling up asks for the page after the
 * last shown bid. onPageSelected fetches from the network until a first result has arrived, and
 * after that it only reloads the images of the visible items.
 */
package com.yz.app.youzi.view.brand;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.BrandDataController;
import com.yz.app.youzi.model.BrandModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.view.mainpage.MainpageTitledBaseStub;

import java.util.ArrayList;
import java.util.List;

public class BrandFragment extends MainpageTitledBaseStub implements PulltoRefreshListener {
	private BrandDataController mDataController;
	private BrandGridView mListView;
	private BrandAdapter mAdapter;
	private List<BrandModel> mData;
	private int mCurrentCategoryId;
	private boolean isInitInvokedByPush;
	private View mRootView;
	/**
	 * Set by the first handleResult, whatever its code; onPageSelected uses it to choose between a
	 * network fetch and an image refresh.
	 */
	private boolean mFirstGettod = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean fromPush = false;
		// With no arguments or no "from_push" entry, the flag stays false.
		if (getArguments() != null) {
			fromPush = getArguments().getBoolean("from_push", false);
		}
		isInitInvokedByPush = fromPush;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData attaches the adapter to mListView, so it has to run after createView has set
		// that field.
		initData(recreateWhenKilledBySystem);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Frees the images of visible cells while paused; onResume reloads them through refresh.
		mListView.recycleAllVisibleItemView();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}

	@Override
	public void cleanUp() {
		mDataController.removeOperationListener(getOperationListener());
		super.cleanUp();
		mListView.recycleAllVisibleItemView();
	}

	private void initData(boolean hasEntered) {
		mDataController = BrandDataController.getInstance();
		mDataController.addOperationListener(getOperationListener());
		// Category 0 is the only category used by the reload and paging calls below.
		mCurrentCategoryId = 0;
		mData = new ArrayList<BrandModel>();
		mAdapter = new BrandAdapter(getParentActivity(), mData);
		mListView.setAdapter(mAdapter);
	}

	public void updateData() {
		mDataController.refreshDataFromNet(getOperationListener()
				.getListenerId(), mCurrentCategoryId);
	}

	@Override
	public void refresh() {
		// Only the grid's currently attached children are refreshed, not every adapter item;
		// children without the card view are skipped.
		if (null != mListView) {
			BrandItemView itemView;
			View gridItem;
			for (int i = 0; i < mListView.getRefreshableView().getChildCount(); i++) {
				gridItem = mListView.getRefreshableView().getChildAt(i);
				if (gridItem != null) {
					itemView = (BrandItemView) gridItem.findViewById(R.id.card);
					if (null != itemView) {
						itemView.refresh();
					}
				}
			}
		}

		StopLoadingView();
	}

	@Override
	public void onPullDown() {
		mDataController.refreshDataFromNet(getOperationListener()
				.getListenerId(), mCurrentCategoryId);
		mDataController.setPosition(mCurrentCategoryId, 0, 0);
	}

	@Override
	public void onPullUp() {
		// An empty list has no last bid to page from, so the header is closed at once. Otherwise
		// the last bid is the cursor: with 20 items the request asks for what follows
		// mData.get(19).bid.
		int lastpos = mData.size() - 1;
		if (lastpos < 0) {
			mListView.onRefreshComplete();
		} else {
			int pid = mData.get(lastpos).bid;
			mDataController.getNextPageDataFromNet(getOperationListener()
					.getListenerId(), mCurrentCategoryId, pid);
		}
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		mFirstGettod = true;
		// Only code 0 changes the list; other codes still fall through to redraw and close the
		// refresh header.
		if (id == 0L) {
			boolean isEnd = extras.getBoolean("extra_data_nomore", false);
			// A "no more" result keeps the current list and only shows a toast.
			if (isEnd) {
				showToastMsg(R.string.hint_msg_no_more_data);
			} else {
				boolean isAddMore = extras.getBoolean("extra_data_addmore",
						false);
				// Without the add-more flag the list is cleared first, so a pull-down result
				// replaces the list while a next-page result appends.
				if (!isAddMore)
					mData.clear();
				for (int i = 0; i < result.results.size(); i++) {
					// Each result element is cast to BrandModel; any other type throws
					// ClassCastException here.
					BrandModel ad = (BrandModel) result.results.get(i);
					mData.add(ad);
				}
			}
		}

		refresh();
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}

	@Override
	protected void handleError(long resultCode, Bundle bundle, Exception e) {
		super.handleError(resultCode, bundle, e);
		// Still ends the refresh on error so the pull header does not stay open.
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}

	@Override
	public void showProgress() {
		ShowLoadingView();
	}

	@Override
	public void hideProgress() {
	}

	public void StopLoadingView() {
	}

	public void ShowLoadingView() {
	}

	public void updateData(boolean hasEntered) {
		// hasEntered being true means data already arrived once, so only the visible images are
		// reloaded.
		if (hasEntered) {
			refresh();
		} else {
			updateData();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.layout_brand_list, null);
		if (null != mRootView) {
			mListView = (BrandGridView) mRootView
					.findViewById(R.id.pull_refresh_grid);
			mListView.setPullToRefreshListener(this);
		}
		return mRootView;
	}

	@Override
	public void setupTitleLayout() {
		super.setupTitleLayout();
		setTitle(R.string.brand_title);
	}

	@Override
	public void onPageSelected() {
		updateData(mFirstGettod);
	}
}
