package com.yz.app.youzi.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;

public class BottomLayoutItem extends LinearLayout {

	private SimpleDraweeView imgView = null;
	private TextView textView = null;
	/**
	 * Defaults to empty, and BottomLayout.onClick skips items whose identifier is empty.
	 */
	private String mIdentifyID = "";

	public BottomLayoutItem(Context context, AttributeSet atts) {
		super(context, atts);
		init(context);
	}

	public BottomLayoutItem(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		inflate(getContext(), R.layout.ui_bottom_layout_item, this);
		setOrientation(LinearLayout.HORIZONTAL);
		setWeightSum(1.0f);

		imgView = (SimpleDraweeView) (findViewById(R.id.ui_bottomlayout_item_icon));
		imgView.getLayoutParams().width = LocalDisplay.designedDP2px(22.0f);
		imgView.getLayoutParams().height = LocalDisplay.designedDP2px(20.0f);
		
		textView = (TextView) (findViewById(R.id.ui_bottomlayout_item_text));
		// Pixel units are used because designedDP2px already returns pixels.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12.0f));
	}

	public void setIdentifyID(String strIdentifyID) {
		mIdentifyID = strIdentifyID;
	}

	public String getIdentifyID() {
		return mIdentifyID;
	}

	/**
	 * 设置button 图标
	 * 
	 * @param rID
	 */
	public void setIcon(int rID) {
		if (imgView != null) {
			imgView.setImageURI(Uri.parse("res://com.yz.app.youzi/" + rID));
		}
	}

	/**
	 * 设置Item标题内容
	 * 
	 * @param strContent
	 */
	public void setText(String strContent) {
		if (textView != null) {
			textView.setText(strContent);
		}
	}

	public String getText() {
		return (textView != null)?textView.getText().toString(): "";
	}
}
