/*
 * Builds the gallery screen: a pull-to-refresh frame around a grid with a load-more footer. A
 * paged adapter feeds the grid and shares GalleryListDataModel's page info. Pulling down calls
 * queryFirstPage and the footer calls queryNextPage. The model replies by posting events to the
 * handler registered here. On a GalleryDataEvent the handler posts updateUI, which ends the
 * refresh, updates the footer from the page info and redraws the grid. On an error event it ends
 * the refresh and shows the message in the footer. A delayed autoRefresh starts the first load
 * once the view is built.
 */
package com.yz.app.youzi.gallery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.bridge.entitiy.ProjectEntity;
import com.yz.app.youzi.event.EventCenter;
import com.yz.app.youzi.event.SimpleEventHandler;
import com.yz.app.youzi.event.specific.ErrorMessageDataEvent;
import com.yz.app.youzi.view.YouziTitleBaseFragment;

import in.srain.cube.util.CLog;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.list.PagedListViewDataAdapter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class GalleryFragment extends YouziTitleBaseFragment {
	private GridViewWithHeaderAndFooter mGridView;
	private PtrFrameLayout mPtrFrameLayout;

	private GalleryListDataModel mDataModel;
	private PagedListViewDataAdapter<ProjectEntity> mAdapter;

	@SuppressLint("InflateParams")
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHeaderTitle(R.string.gallery_title);

		mDataModel = new GalleryListDataModel(this);
		mAdapter = new PagedListViewDataAdapter<ProjectEntity>();
		/**
		 * 必须指定所处的Activity类型
		 */
		mAdapter.setViewHolderClass(this, GalleryItemViewHolder.class, mImageLoader, getContext());
		// The adapter reads the same ListPageInfo that the model fills, so the result the model
		// stores is what the grid shows after notifyDataSetChanged.
		mAdapter.setListPageInfo(mDataModel.getListPageInfo());

		View view = inflater.inflate(R.layout.layout_main_gallery, null);

		// pull to refresh
		/**
		 * 获取ptr 列表控件
		 */
		mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.load_more_grid_view_ptr_frame);
		// Keeps the refresh header shown for at least 1000 ms, even when data comes back sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);

		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Checks the grid rather than the frame's content view, so a pull starts a refresh
				// only when the grid is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mDataModel.queryFirstPage();
			}
		});

		// grid view
		mGridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.load_more_grid_view);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CLog.d("grid-view", "onItemClick: %s %s", position, id);
			}
		});

		// grid view container
		final LoadMoreGridViewContainer loadMoreContainer = (LoadMoreGridViewContainer) view
				.findViewById(R.id.load_more_grid_view_container);
		// With auto load off, the next page is requested through the footer, not by scrolling to
		// the end.
		loadMoreContainer.setAutoLoadMore(false);
		loadMoreContainer.useDefaultHeader();

		mGridView.setAdapter(mAdapter);

		// UI更新部分
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				mDataModel.queryNextPage();
			}
		});

		final Runnable updateUI = new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.refreshComplete();
				// The footer uses isEmpty and hasMore to choose its state. This model always
				// passes false as hasMore, so after a load the footer reports that no more pages
				// exist.
				loadMoreContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo()
						.hasMore());
				mAdapter.notifyDataSetChanged();
			}
		};

		/**
		 * 事件注册部分
		 */
		EventCenter.bindContainerAndHandler(this, new SimpleEventHandler() {

			// The update is posted through the activity's Handler instead of running here, so the
			// view changes run on that Handler's thread.
			public void onEvent(GalleryDataEvent event) {
				((Youzi) getContext()).getHandler().post(updateUI);
			}

			public void onEvent(ErrorMessageDataEvent event) {
				mPtrFrameLayout.refreshComplete();
				// Passes 0 as the error code and shows the event's text in the footer.
				loadMoreContainer.loadMoreError(0, event.message);
			}

		}).tryToRegisterIfNot();

		// After 150 ms this triggers a refresh, whose onRefreshBegin calls queryFirstPage to load
		// the first page.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);

		return view;
	}

	@Override
	protected boolean enableDefaultBack() {
		return false;
	}

}
