/*
 * One entry in the tracking timeline: a horizontal row holding an icon, two line views and a
 * 14-design-dp text. setData styles it by position. The newest entry gets a 15-dp icon with the
 * "now" placeholder, the text color rgb(50,200,175) and its line1 view hidden. The last entry has
 * its line2 view hidden.
 */
package com.yz.app.youzi.business.view.Transport;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;

public class TransportDetailItemView extends LinearLayout{

	private TextView mItemInfor = null;

	public TransportDetailItemView(Context context, AttributeSet atts) {
		super(context, atts);
		initView();
	}
	
	private void initView() {
		inflate(getContext(), R.layout.ui_business_transportdetail_itemview,
				this);
		setOrientation(LinearLayout.HORIZONTAL);
		
		mItemInfor = (TextView) findViewById(R.id.ui_business_transportdetail_item_info);
		mItemInfor.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				LocalDisplay.designedDP2px(14.0f));
	}
		
	/**
	 * Styling only ever hides views or recolors text, so calling again with false flags does not
	 * restore an earlier change.
	 */
	public void setData(boolean  bNew, String str, boolean last){
		
		
		if(bNew){
			
			SimpleDraweeView mImgIcon = (SimpleDraweeView) findViewById(R.id.ui_business_transportdetail_item_icon);
			mImgIcon.getLayoutParams().width = LocalDisplay.designedDP2px(15);
			mImgIcon.getLayoutParams().height = LocalDisplay.designedDP2px(15);
			mImgIcon.getHierarchy().setPlaceholderImage(R.drawable.business_transportdetail_item_now);
			
			mItemInfor.setTextColor(Color.rgb(50, 200, 175));
			
			LinearLayout mLine1 = (LinearLayout) findViewById(R.id.ui_business_transportdetail_item_line1);
			mLine1.setVisibility(GONE);
		}
		
		if(last){
			LinearLayout mLine2 = (LinearLayout) findViewById(R.id.ui_business_transportdetail_item_line2);
			mLine2.setVisibility(GONE);
		}
		
		mItemInfor.setText(str);
	}
}
