/*
 * A product grid cell that inflates the item layout, sizes the image and texts through designed-dp
 * conversion, and fills them from the model given to setData. Tapping the image, once data is set,
 * first tells the item-click listener and then opens the product detail fragment with the model's
 * bid. The back listener is passed on to that fragment, so the opener hears when the user returns.
 */
package com.yz.app.youzi.view.singleproduct;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.model.BusinessBaseModel;
import com.yz.app.youzi.business.view.ProductDetail.BusinessProductDetailFragment;
import com.yz.app.youzi.image.BitmapWorkerController;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

public class SingleProductItemView extends LinearLayout implements View.OnClickListener {

	private final static String ImageUrlSubfix = "?subfix=SingleProduct";

	private BusinessBaseModel mData;
	private SimpleDraweeView mAlbum;
	private TextView mDescrip = null;
	private TextView mMoney = null;

	private OnFragmentBackListener mBackListener;
	
	private OnItemViewClickListener mItemViewListener = null;
	
	public SingleProductItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	

	private void initView() {
		inflate(getContext(), R.layout.ui_business_item, this);
		setOrientation(LinearLayout.VERTICAL);
		mAlbum = (SimpleDraweeView) findViewById(R.id.business_item_album);
		mAlbum.getLayoutParams().height = LocalDisplay.designedDP2px(160);
		mAlbum.setOnClickListener(this);
		
		mDescrip = (TextView) findViewById(R.id.business_item_description);
		// COMPLEX_UNIT_PX is used because designedDP2px already returns pixels, and passing the
		// value as sp would scale it a second time.
		mDescrip.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
		mMoney = (TextView) findViewById(R.id.business_item_money);
		mMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
		
	}

	@Override
	public void onClick(View v) {
		if (mData != null) {
			if (mItemViewListener != null) {
				// The listener runs before the detail fragment starts, with 0 as the click type.
				mItemViewListener.onItemViewClick(0);
			}
			Bundle initArgs = new Bundle();
			initArgs.putInt("businessid", mData.bid);

			// The started fragment gets whatever mBackListener holds at click time, which is null
			// unless SetBackListener was called.
			FrontController.getInstance()
					.startFragment(BusinessProductDetailFragment.class, initArgs, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal)
					.setOnBackListener(mBackListener);
		}
	}

	/**
	 * A null model is ignored, so the cell keeps showing its previous data.
	 */
	public void setData(BusinessBaseModel projectModel, int pos) {
		if (projectModel != null) {
			mData = projectModel;
			refresh();
		}
	}

	/**
	 * Requires mData to be non-null, which setData ensures before calling it. The price line is
	 * the business_money string with the sale price appended.
	 */
	public void refresh() {
		BitmapWorkerController.loadImage(mAlbum, mData.getImageUrl(),null,300,300);
		mDescrip.setText(mData.title);
		mMoney.setText(FrontController.getInstance().getContext().getString(R.string.business_money) + String.valueOf(mData.getProductSalingPrice()));
	}

	public String GetSubImageUrl() {
		return ImageUrlSubfix;
	}
	
	public void SetItemViewListener(OnItemViewClickListener listener) {
		mItemViewListener = listener;
	}
	
	public void SetBackListener(OnFragmentBackListener listener) {
		mBackListener = listener;
	}
	
	public void recycleItemView() {
	}
	
}
