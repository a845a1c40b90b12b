/*
 * One brand cell. It inflates its own layout, sizes the album area from the screen width, loads
 * the brand image through a BitmapWorker, and on tap opens BrandDetailFragment for that brand. The
 * adapter supplies the model through setData, which stores it and starts the image load. refresh
 * reloads the same URL later, and onClick does nothing until a model has been set.
 */
package com.yz.app.youzi.view.brand;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.BrandModel;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.branddetail.BrandDetailFragment;
import com.yz.app.youzi.widget.ScaleImageView;

import org.miletro.lib.bitmap.core.BitmapWorker;

public class BrandItemView extends LinearLayout implements View.OnClickListener {

	private View mLayoutAlbum;
	private ScaleImageView mAlbum;

	private BrandModel mData;
	private BitmapWorker mBitmapWorker;

	private OnFragmentBackListener mBackListener;

	/**
	 * Appended to every brand image URL before loading.
	 */
	private static final String ImageUrlSubfix = "?subfix=BRAND";

	public BrandItemView(Context context, AttributeSet atts) {
		super(context, atts);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.ui_brand_item, this);
		this.setOrientation(LinearLayout.VERTICAL);
		mLayoutAlbum = findViewById(R.id.stub_album);
		int parentw = getResources().getDisplayMetrics().widthPixels;
		// Both sides come from the screen width in a 3:2 ratio; a 1080 px wide screen gives 518 x
		// 345 px.
		mLayoutAlbum.getLayoutParams().width = (int) (parentw * 0.48f);
		mLayoutAlbum.getLayoutParams().height = (int) (parentw * 0.32f);

		mAlbum = (ScaleImageView) findViewById(R.id.brand_item_album);
		mAlbum.setMatrixScaleType(Matrix.ScaleToFit.FILL);
		mAlbum.setOnClickListener(this);
		mBitmapWorker = BitmapWorkerController.initBitmapWorker();

	}

	@Override
	public void onClick(View v) {
		if (mData != null) {
			Bundle initArgs = new Bundle();
			// "brandid" is the key BrandDetailFragment reads in createView.
			initArgs.putInt("brandid", mData.bid);
			// mBackListener stays null unless SetBackListener was called first.
			FrontController
					.getInstance()
					.startFragment(BrandDetailFragment.class, initArgs,
							R.anim.slide_right_side_enter,
							R.anim.slide_right_side_exit,
							FrontController.LaunchMode.Normal)
					.setOnBackListener(mBackListener);
		}
	}

	/**
	 * A null model is ignored, so the previous model and image stay in place.
	 */
	public void setData(BrandModel projectModel, int pos) {
		if (projectModel != null) {
			mData = projectModel;
			refresh();
		}
	}

	/**
	 * Reads mData, so it may only run after setData has stored a model; BrandFragment calls it for
	 * visible cells that were already bound.
	 */
	public void refresh() {
		mBitmapWorker.loadImage(mAlbum, mAlbum, mData.getImageUrl()
				+ GetSubImageUrl(),
				BitmapWorkerController.getNarrowPhotoSideBitmapConfig());
	}

	public void SetBackListener(OnFragmentBackListener mLis) {
		mBackListener = mLis;
	}

	public String GetSubImageUrl() {
		return ImageUrlSubfix;
	}
}
