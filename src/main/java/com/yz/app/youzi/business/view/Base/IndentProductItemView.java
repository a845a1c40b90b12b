/*
 * Shows one product row for cart or order screens: it inflates its layout, sizes its fonts and
 * image from designed dp values, and draws product data held in an inner struct. setViewType
 * chooses between an editable row, with a checkbox, a stepper and a delete button, and a read-only
 * row with a '×count' label. setData copies a model into the struct only on the first call, then
 * calls refresh, which loads the cover image and fills the texts. Taps on the row or its image
 * open the product detail screen for the stored id.
 */
package com.yz.app.youzi.business.view.Base;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.model.BusinessBaseModel;
import com.yz.app.youzi.business.model.BusinessIndentProductModel;
import com.yz.app.youzi.business.view.ProductDetail.BusinessProductDetailFragment;
import com.yz.app.youzi.image.BitmapWorkerController;
import in.srain.cube.util.LocalDisplay;

import org.miletro.lib.bitmap.core.BitmapWorker;

public class IndentProductItemView extends LinearLayout implements View.OnClickListener,BitmapWorker.Progress{
	private LinearLayout mBoxLayout = null;
	private CheckBox mBox = null;
	private SimpleDraweeView mAlbum = null;
	private TextView mDescription = null;
	private TextView mPrice = null;
	private TextView mOriginalPrice = null;
	private TextView mTxtCount = null;
	private AddReduceView mAddReduceView = null;
	private ImageButton mDelete = null;
	/**
	 * Filled once by setData and read by refresh and onClick; it stays null until setData receives
	 * a non-null model.
	 */
	private struct_indentproduct_item mData = null;
	
    /**
     * A flattened copy of the fields the row shows, so both model types render through the same
     * refresh.
     */
    public class struct_indentproduct_item{
    	public int bid = 0;
    	public String coverUrl = "";
    	public String title = "";
    	public String marketPrice = "";
    	public String salingPrice = "";
    	public int count = 0;
    }
    
	public IndentProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
	}
	
	/**
	 * Builds through the attribute constructor, which has already inflated the views, and then
	 * applies the row type.
	 */
	public IndentProductItemView(Context context,int iType) {
        this(context, null);
        setViewType(iType);
	}
	
	private void initView() {
		inflate(getContext(), R.layout.ui_business_product_itemview, this);
		setOnClickListener(this);
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		mBoxLayout = (LinearLayout)findViewById(R.id.business_shopcart_item_select_layout);
		
		mBox = (CheckBox)findViewById(R.id.business_shopcart_item_select);
		mBox.setOnClickListener(this);
		
		mAlbum = (SimpleDraweeView)findViewById(R.id.business_shopcart_item_image);
		mAlbum.getLayoutParams().width = LocalDisplay.designedDP2px(50);
		mAlbum.getLayoutParams().height = LocalDisplay.designedDP2px(50);
		mAlbum.setOnClickListener(this);
		
		mDescription = (TextView)findViewById(R.id.business_shopcart_item_description);
		mDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		
		mPrice = (TextView)findViewById(R.id.business_shopcart_item_price);
		mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16));
		
		mOriginalPrice = (TextView)findViewById(R.id.business_shopcart_item_original_price);
		mOriginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		mOriginalPrice.getPaint().setFlags(mOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除线
		
		mTxtCount = (TextView)findViewById(R.id.business_shopcart_item_text_count);
		mTxtCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		
		mAddReduceView = (AddReduceView)findViewById(R.id.business_shopcart_item_count);
		
		mDelete = (ImageButton)findViewById(R.id.business_shopcart_item_delete);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.business_shopcart_item_select:{
			// Flips the selected state, which is separate from the checked state that the checkbox
			// keeps by itself.
			mBox.setSelected(!mBox.isSelected());
		}break;
		case R.id.business_shopcart_item_delete:{
			
		}break;
		default:{
			// Removes any existing detail screen stub before opening a new one. mData must already
			// be set, because its bid is passed under 'businessid'.
			FrontController.getInstance().removeFrontStubByClass(
					BusinessProductDetailFragment.class);
			Bundle initArgs = new Bundle();
			initArgs.putInt("businessid", mData.bid);
			
			FrontController.getInstance().startFragment(
					BusinessProductDetailFragment.class, initArgs,
					R.anim.slide_right_side_enter,
					R.anim.slide_right_side_exit,
					FrontController.LaunchMode.Normal);
		}break;
		}
	}
	
	/**
	 * Type 1 shows the checkbox, stepper and delete button and hides the count label; any other
	 * value, such as 0, shows only the count label.
	 */
	public void setViewType(int iType){
		switch(iType){
		case 1:{
			mBoxLayout.setVisibility(View.VISIBLE);
			this.mTxtCount.setVisibility(View.GONE);
			mAddReduceView.setVisibility(View.VISIBLE);
			mDelete.setVisibility(View.VISIBLE);
		}break;
		default:{
			mBoxLayout.setVisibility(View.GONE);
			this.mTxtCount.setVisibility(View.VISIBLE);
			mAddReduceView.setVisibility(View.GONE);
			mDelete.setVisibility(View.GONE);
		}
		}
	}
	
	@Override
	public void setProgress(int total, int current) {
	}

	/**
	 * Only the first call with a non-null model copies fields, so later calls redraw the original
	 * data and ignore the new model and count. A null model does nothing.
	 */
	public void setData(BusinessBaseModel bsModel,int count) {
		if(bsModel != null){
			if(mData == null){
				mData = new struct_indentproduct_item();
				mData.bid = bsModel.bid;
				mData.coverUrl = bsModel.coverUrl;
				mData.title = bsModel.title;
				mData.count = count;
				// The saling price is turned into text here, while the market price is kept as the
				// model returns it; an empty market price hides the original price in refresh.
				mData.salingPrice = String.valueOf(bsModel.getProductSalingPrice());
				mData.marketPrice = bsModel.getMarketPrice();
			}
			
			this.refresh();
		}
	}

	public void setData(BusinessIndentProductModel ptModel) {
		if(ptModel != null){
			if(mData == null){
				mData = new struct_indentproduct_item();
				// The id stored here is the indent product's own id rather than a field of its
				// inner product model.
				mData.bid = ptModel.id;
				mData.coverUrl = ptModel.productModel.coverUrl;
				mData.title = ptModel.productModel.title;
				mData.count = ptModel.count;
				mData.salingPrice = String.valueOf(ptModel.productModel.getProductSalingPrice());
				mData.marketPrice = ptModel.productModel.getMarketPrice();
			}
			
			this.refresh();
		}
	}
	
	/**
	 * Requires mData to be set. Both count views get the same value, so switching the row type
	 * needs no reload.
	 */
	public void refresh(){
		BitmapWorkerController.loadImage(this.mAlbum, this.mData.coverUrl, null);
		
		this.mDescription.setText(this.mData.title);
		
		this.mPrice.setText(FrontController.getInstance().getContext().getString(R.string.business_money)+this.mData.salingPrice);
		// An empty market price makes the original price INVISIBLE rather than GONE, so the row
		// keeps its layout width either way.
		if(!this.mData.marketPrice.isEmpty()){
			this.mOriginalPrice.setText(FrontController.getInstance().getContext().getString(R.string.business_money)+this.mData.marketPrice);
			this.mOriginalPrice.setVisibility(View.VISIBLE);
		}else{
			this.mOriginalPrice.setVisibility(View.INVISIBLE);
		}
		
		this.mAddReduceView.setCount(this.mData.count);
		// A count of 3 shows as '×3' in the read-only label.
		this.mTxtCount.setText("×"+String.valueOf(this.mData.count));
	}
	
	public void recycleImgView(){
	}
}
