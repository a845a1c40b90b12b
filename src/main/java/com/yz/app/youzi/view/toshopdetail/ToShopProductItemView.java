/*
 * List item that shows one in-store product's cover image, title and price. setData stores the
 * model and fills the views; refresh loads the cover and sets the texts. Tapping the image area
 * first notifies the optional item listener, then opens ToShopProductFragment with the product's
 * id and hands the new page the stored back listener. recycleItemView clears the loaded image.
 */
package com.yz.app.youzi.view.toshopdetail;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.FrontController.LaunchMode;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.ToShopProductItemModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

/**
 * 到店宝贝的列表项视图
 */
public class ToShopProductItemView extends LinearLayout
        implements View.OnClickListener
{
    /**
     * Returned unchanged by GetSubImageUrl.
     */
    private static final String ImageUrlSubfix = "?subfix=ToShopProduct";
    
    private SimpleDraweeView   mAlbum;
    
    private ToShopProductItemModel mData;
    private OnFragmentBackListener mBackListener;
    
    private TextView mDescrip = null;
    private TextView mMoney   = null;
    
    /**
     * Only this (Context, AttributeSet) constructor exists, so the view is built from XML or with
     * an attribute set.
     */
    public ToShopProductItemView(Context context, AttributeSet atts)
    {
        super(context, atts);
        initView();
    }

    private void initView()
    {
        // Inflates the item layout into this view, so the findViewById calls below search its
        // children.
        inflate(getContext(), R.layout.ui_toshop_product_item, this);

        this.setOrientation(LinearLayout.VERTICAL);
        
        // Only the album area takes clicks; the text rows do not.
        LinearLayout areaLayout = (LinearLayout)findViewById(R.id.stub_album);
        areaLayout.setOnClickListener(this);
        mAlbum = (SimpleDraweeView)findViewById(R.id.toshop_product_item_album);
        // Fixed heights of 160 design-dp for the image and 40 design-dp for each text row,
        // converted to pixels.
        mAlbum.getLayoutParams().height = LocalDisplay.designedDP2px(160);
        
        mDescrip = (TextView)findViewById(R.id.toshop_product_item_description);
        mDescrip.getLayoutParams().height = LocalDisplay.designedDP2px(40);
        mDescrip.setTextSize(TypedValue.COMPLEX_UNIT_PX,  LocalDisplay.designedDP2px(12));
        mMoney = (TextView)findViewById(R.id.toshop_product_item_money);
        mMoney.getLayoutParams().height = LocalDisplay.designedDP2px(40);
        mMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX,  LocalDisplay.designedDP2px(12));
    }

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View v)
    {
    	// Taps before setData has supplied a model do nothing.
    	if(mData != null)
    	{
    		if(mItemViewListener != null)
        		mItemViewListener.onItemViewClick(0);
    		
    		Bundle initArgs = new Bundle();
        	// Only the product id is passed, so the detail page reads its source type as 0.
        	initArgs.putLong("toshopproductid", mData.id);
            FrontController.getInstance().startFragment(ToShopProductFragment.class, 
            		initArgs,R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,LaunchMode.Normal).setOnBackListener(mBackListener);
    	}
    }

    /**
     * 数据填充
     * 
     * @param projectModel
     * @param pos
     */
    public void setData(ToShopProductItemModel projectModel, int pos)
    {
    	// A null model is ignored and the previous data stays on screen.
    	if(projectModel != null)
    	{
        	mData = projectModel;
        	refresh();
    	}
    }

    /**
     * Assumes mData is set; setData calls it only after storing a non-null model.
     */
    public void refresh()
    {
        BitmapWorkerController.loadImage(mAlbum, mData.cover_url, null);
        mDescrip.setText(mData.title);
        // The price is shown after the currency string resource.
        mMoney.setText(FrontController.getInstance().getContext().getString(R.string.business_money) + String.valueOf(mData.price));
    }
    
    public String GetSubImageUrl()
    {
        return ImageUrlSubfix;
    }
    
    public SimpleDraweeView getImageView()
    {
    	return mAlbum;
    }

    public void viewImageView() 
    {
        if (mData.cover_url.isEmpty())
        	return;
    }

    public void recycleItemView()
    {
        // Clears the loaded cover image.
        if (mAlbum != null)
            BitmapWorkerController.clearDraweeViewImage(mAlbum);
    }
    
    private OnItemViewClickListener mItemViewListener = null;
    public void SetItemViewListener(OnItemViewClickListener mItemLis)
    {
    	mItemViewListener = mItemLis;
    }
    
    public void SetBackListener(OnFragmentBackListener mLis)
    {
    	mBackListener = mLis;
    }
}
