/*
 * One favorite-brand grid cell: a vertical LinearLayout that inflates its content, sizes the album
 * area from the screen width, loads the brand cover, and on tap opens the brand detail screen. The
 * adapter calls SetBackListener once at inflation and setData on every bind; the fragment may call
 * refresh again to reload the image.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoritebrand;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.BrandModel;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.toshopdetail.BrandDetailFragment;

public class FavBrandItemView extends LinearLayout implements View.OnClickListener {
	private static final String		ImageUrlSubfix	= "?subfix=FavBrandItemView";

	private BrandModel				mData;
	private SimpleDraweeView		mAlbum;
	private OnFragmentBackListener	mBackListener;
	private View					mLayoutAlbum;

	public FavBrandItemView(Context context, AttributeSet atts) {
		super(context, atts);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.ui_fav_brand_item, this);
		this.setOrientation(LinearLayout.VERTICAL);
		mLayoutAlbum = findViewById(R.id.stub_album);
		int width = getResources().getDisplayMetrics().widthPixels;
		// Both sides come from the full screen width, giving a 3:2 area; a 1080 px wide screen
		// yields 518 by 345 px.
		mLayoutAlbum.getLayoutParams().width = (int) (width * 0.48f);
		mLayoutAlbum.getLayoutParams().height = (int) (width * 0.32f);
		mAlbum = (SimpleDraweeView) findViewById(R.id.ui_fav_brand_item_album);
		// Only the album image reacts to taps.
		mAlbum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps before any model is bound are ignored.
		if (mData != null) {
			Bundle initArgs = new Bundle();
			initArgs.putLong("brandid", mData.id);
			// The brand id goes under the key brandid as a long, and the listener set by the
			// adapter is attached to the started fragment.
			FrontController.getInstance().startFragment(BrandDetailFragment.class, initArgs, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal).setOnBackListener(mBackListener);
		}
	}

	public void setData(BrandModel projectModel, int pos) {
		// A null model is ignored and the cell keeps showing its previous brand.
		if (projectModel != null) {
			mData = projectModel;
			refresh();
		}
	}

	public void refresh() {
		// Must only run after setData has stored a model, since mData is read directly.
		BitmapWorkerController.loadImage(mAlbum, mData.cover_url, null);
	}

	public void SetBackListener(OnFragmentBackListener mLis) {
		mBackListener = mLis;
	}

	public String GetSubImageUrl() {
		return ImageUrlSubfix;
	}
}
