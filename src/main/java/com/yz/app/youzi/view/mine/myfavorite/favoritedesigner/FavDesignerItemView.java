/*
 * One favorite-designer card with an avatar image and text fields for name, location and fee,
 * filled from a DesignerModel. setData stores the model and calls refresh, and the fragment also
 * calls refresh directly on visible cards, so refresh expects a model already stored. A click on
 * the card or its avatar opens DesignerFragment for that designer, with the back listener set by
 * the adapter attached.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoritedesigner;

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
import com.yz.app.youzi.model.DesignerModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.designer.DesignerFragment;

import org.miletro.lib.bitmap.core.BitmapWorker;

public class FavDesignerItemView extends LinearLayout implements View.OnClickListener, BitmapWorker.Progress {

    // ---------------------------------------------------------------------------------------------
    // variable
    // ---------------------------------------------------------------------------------------------
    private SimpleDraweeView mAlbum;
    private TextView mName;
    private TextView mLocation;
    private TextView mPrice;
    private TextView mFormat;
    private DesignerModel mData;
    private OnFragmentBackListener mBackListener;
    // ---------------------------------------------------------------------------------------------
    // logic
    // ---------------------------------------------------------------------------------------------

    public FavDesignerItemView(Context context, AttributeSet atts) {
        super(context, atts);
        initView();
    }

    private void initView() {
        // The layout is inflated into this LinearLayout itself, so the lookups below search its
        // own children.
        inflate(getContext(), R.layout.ui_profile_favorite_designer_itemsview, this);
        this.setOnClickListener(this);
        setOrientation(LinearLayout.VERTICAL);
        mAlbum = (SimpleDraweeView) findViewById(R.id.profile_designer_itemview_headimage);
        // The avatar is forced to a 45 design-dp square regardless of the size in the layout.
        mAlbum.getLayoutParams().width=LocalDisplay.designedDP2px(45);
        mAlbum.getLayoutParams().height=LocalDisplay.designedDP2px(45);
        // The avatar gets its own listener so that tapping it also opens the designer page.
        mAlbum.setOnClickListener(this);

        mName=(TextView) findViewById(R.id.profile_designer_itemview_name);
        mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
        
        mLocation=(TextView) findViewById(R.id.profile_designer_itemview_location);
        mLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
        
        mPrice=(TextView) findViewById(R.id.profile_designer_itemview_price);
        mPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
        
        mFormat=(TextView) findViewById(R.id.profile_designer_itemview_format);
        mFormat.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
    }

    @Override
    public void onClick(View v) {
        // Every view id falls to default, so any click opens the designer page.
        switch (v.getId()) {
            default:
            	Bundle initArgs=new Bundle();
        		// The designer's uid is passed as a string under the key authorid.
        		initArgs.putString("authorid", String.valueOf(mData.uid));
        		FrontController.getInstance()
        				.startFragment(DesignerFragment.class, initArgs, R.anim.slide_right_side_enter, R.anim.slide_right_side_exit,
        						FrontController.LaunchMode.Normal)
        				.setOnBackListener(mBackListener);;
        		break;
        	}
        }

    public void setData(DesignerModel projectModel,int pos) {
        // A null model is ignored, and the card keeps showing its previous designer.
        if (projectModel != null) {
            mData = projectModel;
            refresh();
        }
    }

    public void refresh() {
    	BitmapWorkerController.loadImage(mAlbum, mData.getImageUrl(), null);
    	if(mName!=null){
    		mName.setText(mData.nickname);
    	}
    	if(mLocation!=null){
    		// Joins province, city and area with single spaces, giving for example "A B C".
    		mLocation.setText(new StringBuilder().append(mData.province).append(" ").append(mData.city).append(" ").append(mData.area).toString());
    	}
    	if(mPrice!=null){
    		mPrice.setText(mData.fee);
    	}
    }

    @Override
    public void setProgress(int max, int progress) {

    }
    
    public void SetBackListener(OnFragmentBackListener mLis){
    	mBackListener=mLis;
    }

}
