/*
 * Shows one brand's detail page: header image, name, description, a like toggle and a grid of its
 * products. createView reads the "brandid" argument, builds the views around an empty
 * BrandDetailModel and starts the loading indicator. onActivityCreated then registers with
 * BrandDetailDataController and requests that brand. handleResult swaps in the returned model,
 * fills the header and rebinds the grid, and both the result and error paths stop the spinner.
 * Pull gestures only close the refresh header, and finish fades the page out before hiding it.
 */
package com.yz.app.youzi.view.branddetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.BrandDetailDataController;
import com.yz.app.youzi.controller.FavBrandDataController;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.BrandDetailModel;
import com.yz.app.youzi.operation.HandledResult;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.view.mine.myfavorite.favoriteproduct.FavProductGridView;
import com.yz.app.youzi.widget.ImageButtonWithText;
import com.yz.app.youzi.widget.PageProgressView;
import com.yz.app.youzi.widget.ScaleImageView;

import org.miletro.lib.bitmap.core.BitmapWorker;

public class BrandDetailFragment extends FrontController.FrontStub implements
		PulltoRefreshListener {
	private BrandDetailModel mData = null;
	private ImageButtonWithText likeBtn;
	private FavProductGridView mProductGridView;
	private PageProgressView mProgress;
	private BrandDetailAdapter mAdapter;
	private BrandDetailDataController mDataController;
	private BitmapWorker mBitmapWorker;
	private ScaleImageView mProductThumb;

	/**
	 * Stays -1 until createView runs; becomes 0 if the argument is missing.
	 */
	private int mBrandId = -1;
	private View mThisView = null;

	private static final String ImageUrlSubfix = "?subfix=BRANDDETAIL";

	@Override
	protected void handleResult(long resultCode, Bundle bundle,
			HandledResult handler) {
		// Only code 0 replaces mData. On other codes the adapter is rebound to the previous model,
		// which is the empty one from createView until a success arrives.
		if (resultCode == 0L) {
			mData = (BrandDetailModel) handler.obj;
			refreshData();
		}
		// The adapter gets the new model before notify so the grid counts the new product list.
		mAdapter.SetData(mData);
		mAdapter.notifyDataSetChanged();
		mProgress.StopLoading();
		mProductGridView.onRefreshComplete();
	}

	@Override
	protected void handleError(long resultCode, Bundle bundle, Exception e) {
		mProgress.StopLoading();
		mProductGridView.onRefreshComplete();
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBrandId = getArguments().getInt("brandid", 0);

		mThisView = inflater.inflate(R.layout.layout_brand_detail, null);
		mProductThumb = (ScaleImageView) mThisView
				.findViewById(R.id.list_view_brand_images);
		likeBtn = (ImageButtonWithText) mThisView
				.findViewById(R.id.brand_detail_btn_fav);
		likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the button state and label right away and sends the new state to
                // FavBrandDataController without waiting for a reply; selected means liked.
                if (likeBtn.isSelected()) {
                    likeBtn.setSelected(false);
                    FavBrandDataController.getInstance().likeBrand(mBrandId, false);
                    likeBtn.setText(BrandDetailFragment.this.getString(R.string.product_detail_like));
                } else {
                    likeBtn.setSelected(true);
                    FavBrandDataController.getInstance().likeBrand(mBrandId, true);
                    likeBtn.setText(BrandDetailFragment.this.getString(R.string.product_detail_liked));
                }
            }
        });
		TextView descrip = (TextView) mThisView
				.findViewById(R.id.brand_detail_description);
		// Sets the size in raw pixels, converted from 12 design dp.
		descrip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				LocalDisplay.designedDP2px(12.0f));
		// Gives the adapter a model to read before the first result arrives.
		mData = new BrandDetailModel();
		mAdapter = new BrandDetailAdapter(getParentActivity(), mData);
		mProductGridView = (FavProductGridView) mThisView
				.findViewById(R.id.brand_detail_grid);
		mProductGridView.setAdapter(mAdapter);
		mProductGridView.setPullToRefreshListener(this);
		// The same 10 design-dp value serves as row gap, column gap and grid padding.
		int padding = LocalDisplay.designedDP2px(10);
		mProductGridView.getRefreshableView().setVerticalSpacing(padding);
		mProductGridView.getRefreshableView().setHorizontalSpacing(padding);
		mProductGridView.getRefreshableView().setPadding(padding, padding,
				padding, padding);
		mProgress = (PageProgressView) mThisView
				.findViewById(R.id.common_page_progress_stub);
		// Stays in the loading state until handleResult or handleError stops it.
		mProgress.StartLoading();
		return mThisView;
	}

	@Override
	public void setupTitleLayout() {
		setTitle(R.string.brand_detail_title);
		showLeftImageView(true, R.drawable.back);
		setOnLeftClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow pops the top front stub.
				FrontController.getInstance().finishTopFrontStub();
			}

		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after createView, so mBrandId, mProgress and the grid are set before the request
		// goes out.
		initData(false);
	}

	private void initData(boolean hasEntered) {
		mDataController = BrandDetailDataController.getInstance();
		mDataController.setOperationListener(getOperationListener());
		mDataController.refreshDataFromNet(mBrandId);
		// refreshData uses this worker to load the header image.
		mBitmapWorker = BitmapWorkerController.initBitmapWorker();
	}

	private void refreshData() {
		if (mData != null && mThisView != null) {
			mBitmapWorker.loadImage(mProductThumb, mProductThumb, mData
					.getImageUrl() + ImageUrlSubfix, null);
			// Any positive bfavorite counts as liked, and the button's state and label follow it
			// the same way the click handler sets them.
			likeBtn.setSelected(mData.bfavorite > 0);
			if (mData.bfavorite > 0) {
                likeBtn.setSelected(true);
                likeBtn.setText(BrandDetailFragment.this.getString(R.string.product_detail_liked));
            } else {
                likeBtn.setSelected(false);
                likeBtn.setText(BrandDetailFragment.this.getString(R.string.product_detail_like));
            }
			TextView title = (TextView) mThisView
					.findViewById(R.id.brand_detail_name);
			title.setText(mData.name);
			TextView descrip = (TextView) mThisView
					.findViewById(R.id.brand_detail_description);
			descrip.setText(mData.description);
		}
	}

	@Override
	public boolean finish() {
		// Fades the root view from alpha 1 to 0 over 800 ms, then sets it GONE. It returns true
		// even when there is no view and nothing animates.
		PropertyValuesHolder pha = PropertyValuesHolder.ofFloat("alpha", 1.0f,
				0.0f);
		final View v = getView();
		if (v != null) {
			ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, pha);
			anim.setDuration(800);
			anim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					v.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

			});
			anim.start();
		}
		return true;
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
		// Cancels the header image load and drops its bitmap, then frees the visible grid cells
		// too.
		if (mProductThumb != null) {
			mBitmapWorker.cancelWork(mProductThumb);
			mProductThumb.setImageDrawable(null);
		}
		mProductGridView.recycleAllVisibleItemView();
	}

	@Override
	public void onPullDown() {
		// Nothing is reloaded or paged here; both pulls only close the header.
		mProductGridView.onRefreshComplete();
	}

	@Override
	public void onPullUp() {
		mProductGridView.onRefreshComplete();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Frees the images of visible product cells while paused.
		mProductGridView.recycleAllVisibleItemView();
	}
}
