/*
 * One selectable style option: a name text, a tag image whose selected state follows mSelect, and
 * a divider line. Text size, tag size and line margins are set once in initview from integer
 * resources converted by LocalDisplay.designedDP2px. Callers attach a long value with setTagValue
 * and read it back later with getTagValue.
 */
package com.yz.app.youzi.view.toshop;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;

public class StyleSelectLayout extends RelativeLayout {
	
	private TextView mTextName = null;
	private ImageView mImageTag = null;
	private LinearLayout mViewLine = null;
	/**
	 * Caller-supplied value carried with the item; this class never reads it itself.
	 */
	private long mTag = 0;
	/**
	 * Mirrors the tag image's selected state; the two change together in both setters.
	 */
	private boolean mSelect = false;
	
	public StyleSelectLayout(Context context) {
		super(context);
		initview(context);

	}

	public StyleSelectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview(context);

	}
	
    public void initview(Context context) {
    	LayoutInflater.from(context).inflate(R.layout.ui_toshop_styleselect_item, this);
    	
    	int iNormalSize = FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_small);
    	int iLittleSmall = FrontController.getInstance().getContext().getResources().getInteger(R.integer.size_little_small_n);
    	
    	mTextName = (TextView)findViewById(R.id.ui_toshop_styleselect_item_txt);
    	mTextName.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(iNormalSize));
    	
    	mImageTag = (ImageView) findViewById(R.id.ui_toshop_styleselect_item_img);
    	mImageTag.getLayoutParams().width = LocalDisplay.designedDP2px(iLittleSmall);  
    	mImageTag.getLayoutParams().height = LocalDisplay.designedDP2px(iLittleSmall); 
    	
    	mViewLine = (LinearLayout)findViewById(R.id.ui_toshop_styleselect_item_line);
    	RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)mViewLine.getLayoutParams();
    	lParams.topMargin = LocalDisplay.designedDP2px(iLittleSmall);
    	lParams.bottomMargin = LocalDisplay.designedDP2px(iLittleSmall);
    }
    
    public void setTextName(String strName){
    	mTextName.setText(strName);
    }
    
    public void changeTagSelecte(){
    	// Toggles the state; e.g. false becomes true and the image turns selected.
    	mImageTag.setSelected(!mSelect);
    	mSelect = !mSelect;
    }
    
    public void setTagSelected(boolean bSel){
    	mImageTag.setSelected(bSel);
    	mSelect = bSel;
    }
    
    public boolean getTagSelected(){
    	return mSelect;
    }
    
    public void setTagValue(long iTag){
    	mTag = iTag;
    }
    
    public long getTagValue(){
    	return mTag;
    }
    
    public void setWidth(int iWidth){
    	// Replaces any earlier layout params, so margins or rules set before are dropped; the
    	// height always fills the parent.
    	ViewGroup.LayoutParams lParams = new RelativeLayout.LayoutParams(iWidth, LinearLayout.LayoutParams.MATCH_PARENT);
    	setLayoutParams(lParams);
    }
    
    public void showLine(boolean bShow){
    	// GONE takes the line out of the layout, not just out of view.
    	if(bShow)
    		mViewLine.setVisibility(View.VISIBLE);
    	else
    		mViewLine.setVisibility(View.GONE);
    }

}
