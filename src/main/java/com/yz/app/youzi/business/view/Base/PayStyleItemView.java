/*
 * A payment-method row with a checkbox, an image and a label. Its selected state is set on the
 * checkbox and the image together and read back from the checkbox alone. Views are looked up once
 * inflation finishes in onFinishInflate.
 */
package com.yz.app.youzi.business.view.Base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;

public class PayStyleItemView extends LinearLayout {
	private CheckBox mBox = null;
	private SimpleDraweeView mView = null;
	private TextView mText = null;
	
	public PayStyleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.ui_paystyle_view,
		        this);
		// setSelected, isSelected and setTextContent use the views found here, so they need
		// inflation to have finished first.
		initView();
	}
	
	public void initView(){
		this.mBox = (CheckBox)findViewById(R.id.business_paystyle_select);
		
		this.mView = (SimpleDraweeView)findViewById(R.id.business_paystyle_type);
		this.mText = (TextView)findViewById(R.id.business_paystyle_type_text);
		this.mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(16));
	}
	
	@Override
	public void setSelected(boolean bSelect){
		mView.setSelected(bSelect);
		mBox.setSelected(bSelect);
	}
	
	@Override
	public boolean isSelected(){
		return mBox.isSelected();
	}
	
	/**
	 * Sets the image from a drawable resource through the placeholder slot, and does nothing
	 * before the views are found.
	 */
	public void setImageViewDrawble(int id){
		if(mView != null){
			mView.getHierarchy().setPlaceholderImage(id);
		}
	}
	
	public void setTextContent(String strContent){
		this.mText.setText(strContent);
	}
	
	// children never receive touches; the whole item handles them
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		return true;
	}
}
