package com.yz.app.youzi.view.mine.myfavorite.favoriteinformation;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.InformationModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.information.detail.InformationDetailFragment;

/**
 * Project item for one image to display
 */
public class FavInformationItemView extends LinearLayout implements View.OnClickListener{
    private SimpleDraweeView mAlbum;
    private View mLayoutAlbum;
    private InformationModel mData ;
	private OnFragmentBackListener mBackListener;
    /**
     * Returned by GetSubImageUrl; refresh does not append it to the image URL.
     */
    private final static String ImageUrlSubfix = "?subfix=FAVINFORMATION";

    /**
     * Constructor function.
     *
     * @param context
     *            the refer context. Tagged as the parent.
     * @param atts
     *            the attribute set.
     */
    public FavInformationItemView(Context context, AttributeSet atts) {
        super(context, atts);
        initView();
    }

    /**
     * Called to initialize the view.
     */
    private void initView() {
    	inflate(getContext(), R.layout.ui_information_item, this);
    	setOrientation(LinearLayout.VERTICAL);
    	mLayoutAlbum = findViewById(R.id.stub_album);
    	// The album area spans the full screen width at a fixed 224 designed dp height.
    	mLayoutAlbum.getLayoutParams().width = LocalDisplay.SCREEN_WIDTH_PIXELS;
    	mLayoutAlbum.getLayoutParams().height = LocalDisplay.designedDP2px(224.0f);
    	mAlbum = (SimpleDraweeView) findViewById(R.id.information_item_album);
    	mAlbum.setOnClickListener(this);
    }
    
    
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
    	// Taps before any setData are ignored.
    	if(mData!=null){
    		
    		Bundle initArgs = new Bundle();
    		// The detail page receives the article id under "informationid".
    		initArgs.putInt("informationid", mData.id);
    		// The adapter's back listener is attached to the opened detail fragment.
    		FrontController
			.getInstance()
			.startFragment(InformationDetailFragment.class, initArgs,
					R.anim.slide_right_side_enter,
					R.anim.slide_right_side_exit,
					FrontController.LaunchMode.Normal).setOnBackListener(mBackListener);
    		
    	}
    }
    
    

    /**
     * Called to set the data for the view.
     *
     * @param projectModel
     * @param pos
     */
	public void setData(InformationModel projectModel,int pos) {
		// Null models are ignored, so the cell keeps its previous content.
		if (projectModel != null) {
			mData = projectModel;
			refresh();
		}		
	}
    /**
     * Called to refresh the view.
     */
    public void refresh() {
    	// Needs a model from setData first; mData is used without a null check.
    	BitmapWorkerController.loadImage(mAlbum, mData.getImageUrl(),null);
    }
    /**
     * 设置返回监听器
     */
    public void SetBackListener(OnFragmentBackListener mLis){
    	mBackListener = mLis;
    }
    /**
     * get the subfix for request thumb image
     * @return
     */
    public String GetSubImageUrl(){
    	return ImageUrlSubfix;
    }
}
