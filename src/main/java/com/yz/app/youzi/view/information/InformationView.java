/*
 * A list card showing one article's cover image at full screen width and a designed 224dp height.
 * setData copies fields into the card's own model and loads the image; tapping the image first
 * notifies the item listener, then opens InformationDetailFragment for the article id with the
 * back listener attached. recycleItemView clears the image, and refresh loads it again from the
 * stored model.
 */
package com.yz.app.youzi.view.information;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.image.BitmapWorkerController;
import com.yz.app.youzi.model.InformationModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;
import com.yz.app.youzi.view.information.detail.InformationDetailFragment;

public class InformationView extends LinearLayout implements OnClickListener {
	
	private static final String ImageUrlSubfix = "?subfix=INFORMATION";
	private View mLayoutAlbum;
	private SimpleDraweeView mAlbum;  
	private InformationModel mData;
	private OnItemViewClickListener mItemViewListener = null;
	private OnFragmentBackListener mBackListener;
	 
	public InformationView(Context context, AttributeSet atts) {
		super(context, atts);
		// The card owns this model; setData copies fields into it instead of keeping the caller's
		// object.
		mData = new InformationModel();
		initView();
	}
	 
	private void initView() {
		inflate(getContext(), R.layout.ui_information, this);
		setOrientation(LinearLayout.VERTICAL);
		mLayoutAlbum = findViewById(R.id.stub_album);
		// The slot size matches the size passed to loadImage in refresh.
		mLayoutAlbum.getLayoutParams().width = LocalDisplay.SCREEN_WIDTH_PIXELS;
		mLayoutAlbum.getLayoutParams().height = LocalDisplay.designedDP2px(224);
		
		mAlbum = (SimpleDraweeView) findViewById(R.id.collection_item_album);
		mAlbum.setOnClickListener(this);
	}  
	  
	public SimpleDraweeView getAlbum() {
		return mAlbum;
	}

	public InformationModel getData() {
		return mData;
	}

	@Override
	public void onClick(View v) {
		if (mData == null) {
			return;
		} 
		if (v == mAlbum) {
			if(mItemViewListener != null){
				// Fired before the detail fragment starts, so the list can release its visible
				// images first.
				mItemViewListener.onItemViewClick(0);
			}
			
			Bundle initArgs = new Bundle();
		    // The article id is passed under the key informationid; setOnBackListener ties the
		    // started fragment to the list's back listener.
		    initArgs.putInt("informationid", mData.id);
		    FrontController.getInstance().startFragment(InformationDetailFragment.class,
		    		 initArgs, R.anim.slide_right_side_enter, 
								R.anim.slide_right_side_exit, 
									FrontController.LaunchMode.Normal).setOnBackListener(mBackListener);			
		}
	}
	
	public void setData(InformationModel projectModel, int pos) {
		// A null model leaves the card's previous fields and image in place.
		if (projectModel != null) {
			mData.id = projectModel.id;
			mData.title = projectModel.title;
			mData.coverUrl = projectModel.coverUrl;
			mData.inCollection = projectModel.inCollection;
			refresh();
		} 
	} 
	
	public void setData(int id, String title, String coverUrl, int pos) {
		mData.id = id;
		mData.title = title;
		mData.coverUrl = coverUrl;
		// This overload always marks the item as in the collection.
		mData.inCollection = true;
		refresh();
	}
	
	public void refresh() {
		// Requests the image at the card's own slot size, screen width by a designed 224dp.
		BitmapWorkerController.loadImage(mAlbum, mData.getImageUrl(), null, LocalDisplay.SCREEN_WIDTH_PIXELS
				, LocalDisplay.designedDP2px(224));
	}
	
	public String GetSubImageUrl(){
		return ImageUrlSubfix;
	}
	
	public void SetItemViewListener(OnItemViewClickListener mItemLis){
		mItemViewListener = mItemLis;
	}
	
	public void SetBackListener(OnFragmentBackListener mLis){
		mBackListener = mLis;
	}

	public void recycleItemView() {
		if (mAlbum != null) {
			BitmapWorkerController.clearDraweeViewImage(mAlbum);
		}
	}
}
