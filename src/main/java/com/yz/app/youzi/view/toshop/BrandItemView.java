/*
 * Brand list row showing a shop cover with name, city and a video tag, plus two product images
 * with prices. initView inflates the layout and sizes every part from the screen width. setData
 * stores a BrandModel and calls refresh, which fills the texts and starts the image loads. Taps on
 * the cover or on a product open a detail fragment through FrontController, and recycleItemView
 * clears the three images when the grid recycles the row.
 */
package com.yz.app.youzi.view.toshop;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.BrandModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;
import com.yz.app.youzi.view.toshopdetail.BrandDetailFragment;
import com.yz.app.youzi.view.toshopdetail.ToShopProductFragment;

/**
 * 品牌列表Item项：店铺封面与两个产品
 */
public class BrandItemView extends LinearLayout implements View.OnClickListener {
	
    private SimpleDraweeView mShopImgView;
    private TextView mShopNameTxt = null;
    private SimpleDraweeView mVideoTagImgView = null;
	private View mLayoutAlbum;
    private SimpleDraweeView mProductOneImgView;
    private TextView mProductOnePriceTxt = null;
    private SimpleDraweeView mProductTwoImgView;
    private TextView mProductTwoPriceTxt = null;

    /**
     * Told of every tap once data is set, always with 0L, before any fragment opens.
     */
    private OnItemViewClickListener mItemViewListener = null;
    /**
     * Handed to each detail fragment this row opens.
     */
    private OnFragmentBackListener mBackListener;
    private BrandModel mData;

    public BrandItemView(Context context, AttributeSet atts) {
        super(context, atts);

        initView();
    }

    private void initView() {
    	
        inflate(getContext(), R.layout.ui_brand_item, this);
        setOrientation(LinearLayout.VERTICAL);

        //相框部分设置大小
        mLayoutAlbum = findViewById(R.id.stub_album);
        // Frame width is the screen width less 40 pixels, and the height keeps a 922:482 ratio;
        // e.g. a 1080 px screen gives 1040 wide and 1040*482/922 = 543 tall after integer
        // division.
        int iWidthFrame = getResources().getDisplayMetrics().widthPixels - 40;
        mLayoutAlbum.getLayoutParams().width = iWidthFrame;
        int iHeightFrame = iWidthFrame * 482 /922; //相框宽高比 922:482
        mLayoutAlbum.getLayoutParams().height = iHeightFrame;

        //Shop（店铺封面，名字，视频标识）
        mShopImgView = (SimpleDraweeView)findViewById(R.id.brand_item_introduce_shop);
        mShopImgView.setOnClickListener(this);
        
        LinearLayout mShopDescriptLayout = (LinearLayout)findViewById(R.id.toshop_shop_item_descript_layout);
        // Sizes come from integer resources in design units, converted to pixels by
        // LocalDisplay.designedDP2px.
        mShopDescriptLayout.getLayoutParams().height = LocalDisplay.designedDP2px(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_large_little));
        
        int iWidthMinLarge = LocalDisplay.designedDP2px(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_xxl));
        mShopNameTxt = (TextView)findViewById(R.id.toshop_shop_item_name);
        mShopNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, iWidthMinLarge);
        
        mVideoTagImgView = (SimpleDraweeView)findViewById(R.id.toshop_shop_item_videoplay);
        mVideoTagImgView.getLayoutParams().width = LocalDisplay.designedDP2px(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_xxxl));
        mVideoTagImgView.getLayoutParams().height = LocalDisplay.designedDP2px(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_xxxl));
		
        //ProductOne（产品图片与价格）
        int iProductWidth = (iHeightFrame - LocalDisplay.designedDP2px(2.0f))/2;
        LinearLayout mProductLine = (LinearLayout)findViewById(R.id.brand_item_product_line);
        mProductLine.getLayoutParams().width = iProductWidth;
        
        int iWidthSmall = LocalDisplay.designedDP2px(FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_small));
        mProductOneImgView = (SimpleDraweeView)findViewById(R.id.brand_item_product_one);
        mProductOneImgView.getLayoutParams().width = iProductWidth;
        mProductOneImgView.getLayoutParams().height = iProductWidth;
        mProductOneImgView.setOnClickListener(this);
        
        mProductOnePriceTxt = (TextView)findViewById(R.id.toshop_product_itemone_price);
        mProductOnePriceTxt.getLayoutParams().width = iProductWidth;
        // Right padding equals the text size.
        mProductOnePriceTxt.setPadding(0, 0, iWidthSmall, 0);
        mProductOnePriceTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, iWidthSmall);

        //ProductTwo
        mProductTwoImgView = (SimpleDraweeView)findViewById(R.id.brand_item_product_two);
        mProductTwoImgView.getLayoutParams().width = iProductWidth;
        mProductTwoImgView.getLayoutParams().height = iProductWidth;
        mProductTwoImgView.setOnClickListener(this);

        mProductTwoPriceTxt = (TextView)findViewById(R.id.toshop_product_itemtwo_price);
        mProductTwoPriceTxt.getLayoutParams().width = iProductWidth;
        mProductTwoPriceTxt.setPadding(0, 0, iWidthSmall, 0);
        mProductTwoPriceTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, iWidthSmall);
    }

    @Override
    public void onClick(View v) {
        // Clicks before setData do nothing.
        if (mData != null){
            if (mItemViewListener != null) {
                mItemViewListener.onItemViewClick(0L);
            }

            // Dispatch is by the id of the tapped view; all three targets open with right-slide
            // animations in Normal launch mode.
            switch (v.getId()) {
                case R.id.brand_item_introduce_shop:
                {
                    Bundle bundle = new Bundle();
                    // The brand id travels under key brandid.
                    bundle.putLong("brandid", mData.id);
                    FrontController.getInstance().startFragment(BrandDetailFragment.class, bundle,
                            R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
                            FrontController.LaunchMode.Normal).setOnBackListener(mBackListener);
                    break;
                }
                case R.id.brand_item_product_one:
                {
                	// Product taps open nothing unless the product id is above 0.
                	if( mData.getProductId(0)>0 )
                	{
	                	Bundle bundle = new Bundle();
	                	bundle.putLong("toshopproductid", mData.getProductId(0));
	                	// Type 1 is passed for both product slots.
	                	bundle.putInt("toshopproducttype", 1);
                        FrontController.getInstance().startFragment(ToShopProductFragment.class, bundle,
                                R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
                                FrontController.LaunchMode.Normal).setOnBackListener(mBackListener);
                	}
                	break;
                }
                case R.id.brand_item_product_two:
                {
                	if( mData.getProductId(1)>0 )
                	{
	                	Bundle bundle = new Bundle();
	                	bundle.putLong("toshopproductid", mData.getProductId(1));
	                	bundle.putInt("toshopproducttype", 1);
                        FrontController.getInstance().startFragment(ToShopProductFragment.class, bundle,
                                R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
                                FrontController.LaunchMode.Normal).setOnBackListener(mBackListener);
                	}
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void setData(BrandModel picDetailsModel, int pos) {
        // A null model is ignored, keeping the previous data and display.
        if (picDetailsModel == null) {
            return;
        }

        mData = picDetailsModel;
        refresh();
    }

    public void refresh() {
        //相框部分设置大小
        int iWidthFrame = getResources().getDisplayMetrics().widthPixels - 40;
        mLayoutAlbum.getLayoutParams().width = iWidthFrame;
        int iHeightFrame = iWidthFrame * 482 /922; //相框宽高比 922:482
        int iProductWidth = (iHeightFrame - LocalDisplay.designedDP2px(2.0f))/2;

        // The cover is requested as a square of the product size.
        BitmapWorkerController.loadImage(mShopImgView, mData.cover_url, null, iProductWidth, iProductWidth );
        
        String strContent = mData.name + "("+mData.city+")";
        // Span bounds come from the name length, so the name must be non-null.
        int iUserNameLenght = mData.name.length();
        SpannableString msp = new SpannableString(strContent);
        // The first span covers the name at 18 and the second the bracketed city at 12, both in
        // pixels after conversion; e.g. name Ab and city X give Ab(X), with spans 0-2 and 2-5.
        msp.setSpan(new AbsoluteSizeSpan(LocalDisplay.designedDP2px(18), false), 0, iUserNameLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        msp.setSpan(new AbsoluteSizeSpan(LocalDisplay.designedDP2px(12), false), iUserNameLenght, strContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mShopNameTxt.setText(msp);
        
        // Shows the tag for a brand with video and hides it otherwise.
        if(mData.hasvideo)
        	mVideoTagImgView.setVisibility(View.VISIBLE);
        else
        	mVideoTagImgView.setVisibility(View.GONE);

        // An empty URL skips the image load, while the price text is set either way.
        if( !mData.getProductUrl(0).isEmpty() )
            BitmapWorkerController.loadImage(mProductOneImgView, mData.getProductUrl(0), null,350,350 );
        // Price text is the business_money string followed by the price value.
        mProductOnePriceTxt.setText(FrontController.getInstance().getContext().getString(R.string.business_money)+String.valueOf(mData.getProductPrice(0)));

        if( !mData.getProductUrl(1).isEmpty() )
            BitmapWorkerController.loadImage(mProductTwoImgView,  mData.getProductUrl(1), null, 350, 350);
        mProductTwoPriceTxt.setText(FrontController.getInstance().getContext().getString(R.string.business_money)+String.valueOf(mData.getProductPrice(1)));
    }

    /**
     * Null is allowed, since onClick checks before use.
     */
    public void SetItemViewListener(OnItemViewClickListener mItemLis){
    	mItemViewListener = mItemLis;
    }

    public void SetBackListener(OnFragmentBackListener mLis){
    	mBackListener = mLis;
    }

    /**
     * Returns the fixed ?subfix=BRAND suffix; nothing in this class appends it.
     */
    public String GetSubImageUrl(){
		return ImageUrlSubfix;
	}
    
    private static final String ImageUrlSubfix = "?subfix=BRAND";

	/**
	 * Called by BrandGridView when a card row is recycled; clears only the images, leaving the
	 * texts and the video tag as they are until the next refresh.
	 */
	public void recycleItemView() {
		if( mShopImgView != null )
			BitmapWorkerController.clearDraweeViewImage(mShopImgView);
		if(mProductOneImgView != null)
			BitmapWorkerController.clearDraweeViewImage(mProductOneImgView);
		if(mProductTwoImgView != null)
			BitmapWorkerController.clearDraweeViewImage(mProductTwoImgView);
	}

}
