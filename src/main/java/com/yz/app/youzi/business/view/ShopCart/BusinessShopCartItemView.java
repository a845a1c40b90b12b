/*
 * One row of the shopping cart. It binds a cart entry (selected flag, product id, count) to a
 * checkbox, product image, title, sale price, struck-through market price and an add/reduce
 * counter. User actions go out through a BusinessShopCartCallback: toggling selection, deleting,
 * and count changes all report the product's bid. The product itself is fetched from
 * BusinessManager by bid in setData, and refresh then fills the views. setData must have bound a
 * product before the checkbox, delete button or counter is used, because those paths read
 * mData.bid without a null check.
 */
package com.yz.app.youzi.business.view.ShopCart;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.business.model.BusinessBaseModel;
import com.yz.app.youzi.business.view.Base.AddReduceView;
import com.yz.app.youzi.business.view.Base.OnAddReduceViewBackListener;
import com.yz.app.youzi.business.view.ProductDetail.BusinessProductDetailFragment;
import com.yz.app.youzi.image.BitmapWorkerController;
import in.srain.cube.util.LocalDisplay;

import org.miletro.lib.bitmap.core.BitmapWorker;

public class BusinessShopCartItemView extends LinearLayout implements View.OnClickListener,
	BitmapWorker.Progress, OnAddReduceViewBackListener{

	private CheckBox mCheckBox;
	private TextView mDescription;
	private TextView mPrice;
	private TextView mOriginalPrice;
	private SimpleDraweeView mAlbum;
	private BusinessBaseModel mData;
	/**
	 * Defaults to 1 until setData copies the cart count; refresh pushes it into mCountView.
	 */
	private int mCount = 1;

	/**
	 * Stays null until setCallback runs; every callback call checks for null, so actions are then
	 * silently not reported.
	 */
	private BusinessShopCartCallback bsCallback = null;
	private AddReduceView mCountView;
	
	public BusinessShopCartItemView(Context context, AttributeSet atts) {
		super(context, atts);
		initView();
	}
	
	public void setCallback(BusinessShopCartCallback cfb){
		bsCallback = cfb;
	}

	/**
	 * Builds the row once from the constructor: inflates the item layout into this view, scales
	 * paddings, image and text sizes with designedDP2px, and wires the click listeners.
	 */
	private void initView() {
		inflate(getContext(), R.layout.ui_business_product_itemview, this);

		// A click on the row body or the image falls to the default branch of onClick and opens
		// the product detail page.
		setOnClickListener(this);
		setOrientation(LinearLayout.VERTICAL);

		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.stub_album);
		int padding = LocalDisplay.designedDP2px(15.0f);
		mRelativeLayout.setPadding(padding, padding, padding, padding);

		mCheckBox = (CheckBox) findViewById(R.id.business_shopcart_item_select);
		mCheckBox.setOnClickListener(this);
		mCheckBox.setSelected(false);//check box init
		
		mAlbum = (SimpleDraweeView) findViewById(R.id.business_shopcart_item_image);
		mAlbum.getLayoutParams().width = LocalDisplay.designedDP2px(50);
		mAlbum.getLayoutParams().height = LocalDisplay.designedDP2px(50);
		mAlbum.setOnClickListener(this);

		mDescription = (TextView) findViewById(R.id.business_shopcart_item_description);
		mDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0f));
		mPrice = (TextView) findViewById(R.id.business_shopcart_item_price);
		mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0f));
		mOriginalPrice = (TextView) findViewById(R.id.business_shopcart_item_original_price);
		mOriginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(11.0f));
		// OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags while drawing the
		// market price crossed out.
		mOriginalPrice.getPaint().setFlags(mOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		ImageButton imgBtnDelete = (ImageButton) findViewById(R.id.business_shopcart_item_delete);
		imgBtnDelete.setOnClickListener(this);
		
		
		// The plain count text is hidden because the AddReduceView shows and edits the count.
		TextView mTextCount = (TextView) findViewById(R.id.business_shopcart_item_text_count);
		mTextCount.setVisibility(GONE);
		
		mCountView = (AddReduceView) findViewById(R.id.business_shopcart_item_count);
		mCountView.setCallBack(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The callback gets the new state, the negation of the current one, before the checkbox is
		// updated, so getSelectStatus still returns the old value while the callback runs.
		case R.id.business_shopcart_item_select:
			if(bsCallback != null){
				bsCallback.select(mData.bid,  !mCheckBox.isSelected());
			}
			setCheckBoxSelect(!mCheckBox.isSelected());
			break;
		case R.id.business_shopcart_item_delete:
			//delete from shopcart
			if(bsCallback != null){
				bsCallback.delete(mData.bid);
			}
			break;
		// Calls removeFrontStubByClass for the detail fragment class before starting a new one
		// with the product's bid under the key "businessid"; nothing opens if no product is bound.
		default:
			FrontController.getInstance().removeFrontStubByClass(BusinessProductDetailFragment.class);
			if (mData != null) {
				Bundle initArgs = new Bundle();
				initArgs.putInt("businessid", mData.bid);
				FrontController.getInstance().startFragment(BusinessProductDetailFragment.class, initArgs,
						R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal);
			}
			break;
		}
	}
	
	/**
	 * A null item is ignored and the row keeps its previous content. If GetProductByBid returns
	 * null, mData becomes null and refresh leaves the old texts in place.
	 */
	public void setData(BusinessManager.struct_shoppingcart_item itemData){
		if(itemData != null){
			mCheckBox.setSelected(itemData.bSelected);
			mData = BusinessManager.getInstance().GetProductByBid(itemData.bid);
			mCount = itemData.count;
			refresh();
		}
	}
	
	public void refresh() {
		if (mData != null) {				
			BitmapWorkerController.loadImage(mAlbum, mData.getImageUrl(), null);
			mDescription.setText(mData.title);
			// Each price text is the business_money string followed by the value, and the market
			// price is formatted the same way.
			mPrice.setText(new StringBuilder()
				.append(FrontController.getInstance().getContext().getString(R.string.business_money))
				.append(String.valueOf(mData.getProductSalingPrice()))
				.toString());
			
			mOriginalPrice.setText( new StringBuilder()
					.append(FrontController.getInstance().getContext().getString(R.string.business_money))
					.append(mData.getMarketPrice())
					.toString());

			mCountView.setCount(mCount);
        }
	}

	@Override
	public void setProgress(int total, int current) {
	}
	
	public void recycleImgView(){
		/*暂时不进行回收bitmap的管理，bitmap缓存使用fresco,bitmap管理也交给fresco处理*/
	}
	
	/**
	 * Returns 0 when no product is bound.
	 */
	public int getItemBusinessID(){
		return (mData != null) ? mData.bid : 0;
	}
	
	public boolean getSelectStatus(){
		return (mCheckBox != null) ? mCheckBox.isSelected() : false;
	}
	
	public void setCheckBoxSelect(boolean bSelect){
		mCheckBox.setSelected(bSelect);
	}
	
	/**
	 * Falls back to 1, the same as mCount's default, if the counter view is missing.
	 */
	public int getCount(){
		return (mCountView != null) ? mCountView.getCount() : 1;
	}

	/**
	 * Reads the counter's current value and reports it with the bound product's bid.
	 */
	@Override
	public void onCountChange() {
		int iCount = getCount();
		if(bsCallback != null){
			bsCallback.setcount(mData.bid, iCount); 
		}
	}
}
