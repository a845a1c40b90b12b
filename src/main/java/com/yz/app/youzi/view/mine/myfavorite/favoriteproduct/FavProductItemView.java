/*
 * One cell of the favorite-product grid: an image and a title laid out vertically, sized from
 * design dp values at construction. setData stores a non-null ProductModel, and refresh loads its
 * image URL through BitmapWorkerController and shows its name. The adapter calls setData on
 * binding, and the fragment calls refresh on visible cells after new data. Tapping the image opens
 * ProductFragment for that product, with the back listener the adapter passed in.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoriteproduct;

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
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.ProductModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.product.ProductFragment;

/**
 * Description : ItemView for Favorite Product 
 *
 */
public class FavProductItemView extends LinearLayout implements View.OnClickListener{
	
	private OnFragmentBackListener mBackListener;
	private ProductModel mData; //Data for the ItemView
	private SimpleDraweeView mAlbum; //Image View for the ItemView
	private TextView mTitle;//Title for the ItemView
	private String mImageUrl = "";
	
	public FavProductItemView(Context context, AttributeSet atts) 
    {
        super(context, atts);
        initView();
    }
    
    private void initView()
    {
        inflate(getContext(), R.layout.ui_profile_favorite_project_itemview, this);
        
        this.setOrientation(VERTICAL);
    
        mAlbum = (SimpleDraweeView) findViewById(R.id.profile_favorite_project_item_image);
     
        // The image is forced to a 145 by 145 design-dp square and the title to 40 design dp high
        // with 12 design-dp text, overriding the layout's sizes.
        mAlbum.getLayoutParams().width = LocalDisplay.designedDP2px(145);
        mAlbum.getLayoutParams().height = LocalDisplay.designedDP2px(145);
        mAlbum.setOnClickListener(this);
        
        mTitle = (TextView) findViewById(R.id.profile_favorite_project_item_title);
        mTitle.getLayoutParams().height = LocalDisplay.designedDP2px(40);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
    }
    
	@Override
	public void onClick(View v) {
		// Relies on setData having run with a model; pid and typeExt go under the keys productid
		// and typeext for the opened fragment.
		Bundle initArgs = new Bundle();
        initArgs.putInt("productid", mData.pid);
        initArgs.putInt("typeext", mData.typeExt);
		
		FrontController.getInstance().startFragment(ProductFragment.class, initArgs, 
        		R.anim.slide_right_side_enter, R.anim.slide_right_side_exit, FrontController.LaunchMode.Normal)
                    .setOnBackListener(mBackListener);
	}
	
	/**
	 * Set data for item view
	 * @param productModel
	 */
	public void setData(ProductModel productModel, int pos)
    {
        // A null model is ignored, so the cell keeps showing whatever it had before.
        if (productModel != null)
        {
            mData = productModel;
            refresh();
        }
    }
	
	public void refresh()
	{
		// The URL is stored so viewImageView can reload the same image later without the model.
		mImageUrl = mData.getImageUrl();
		BitmapWorkerController.loadImage(mAlbum, mData.getImageUrl(),null);
        mTitle.setText(mData.name);
	}
	
	public SimpleDraweeView getImageView()
	{
		return mAlbum;
	}
	
	public void recycleItemView()
	{
	}
	
	public void SetBackListener(OnFragmentBackListener mLis)
	{
		this.mBackListener = mLis;
	}
	
	public void viewImageView()
	{
	    // Reloads the last URL only after refresh has stored a non-empty one.
	    if(!mImageUrl.isEmpty())
            BitmapWorkerController.loadImage(mAlbum, mImageUrl,null);
	}
}
