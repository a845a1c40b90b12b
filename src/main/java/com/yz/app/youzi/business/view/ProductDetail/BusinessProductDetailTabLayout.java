/*
 * A tab header made of a label with a line above and a line below it, with the label taken from
 * XML attributes. Every constructor leads into the three-argument one, which reads the label and
 * inflates the layout once. onTabState paints the label and both lines in either the selected or
 * the normal color, and showTopLine and showBottomLine toggle each line. setColor only stores the
 * two colors, so a change appears after the next onTabState call.
 */
package com.yz.app.youzi.business.view.ProductDetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;

public class BusinessProductDetailTabLayout extends LinearLayout {
	private Context mContext = null;
	private String name = "";
	private int mSelectColor = 0xff52c8af;
	private int mNormalColor = 0xff969696;

	public BusinessProductDetailTabLayout(Context context) {
		this(context, null);
	}

	public BusinessProductDetailTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BusinessProductDetailTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileItemView);
		// The label is the itemName attribute of the ProfileItemView styleable.
		name = a.getString(R.styleable.ProfileItemView_itemName);
		// A TypedArray must be recycled after use so the framework can reuse it.
		a.recycle();
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		// Because this view is passed as the root, inflate attaches the layout and returns this
		// view itself, so the lookup below searches the tab.
		LinearLayout layout = (LinearLayout) inflate(mContext, R.layout.ui_business_productdetail_tab_layout, this);
		TextView txtName = (TextView) layout.findViewById(R.id.business_productdetail_tab_txt);
		txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		txtName.setText(name);
	}

	public void onTabState(boolean bSelect) {
		TextView txtName = (TextView) findViewById(R.id.business_productdetail_tab_txt);
		LinearLayout topline = (LinearLayout) findViewById(R.id.business_productdetail_tab_topline);
		LinearLayout bottomline = (LinearLayout) findViewById(R.id.business_productdetail_tab_bottomline);
		if (bSelect) {
			txtName.setTextColor(mSelectColor);
			topline.setBackgroundColor(mSelectColor);
			bottomline.setBackgroundColor(mSelectColor);
		} else {
			txtName.setTextColor(mNormalColor);
			topline.setBackgroundColor(mNormalColor);
			bottomline.setBackgroundColor(mNormalColor);
		}
	}
	
	public void setColor(int selectcolor, int normalcolor) {
		mSelectColor = selectcolor;
		mNormalColor = normalcolor;
	}
	
	public void showTopLine(boolean bShow) {
		LinearLayout topline = (LinearLayout) findViewById(R.id.business_productdetail_tab_topline);
		// Hidden lines use INVISIBLE rather than GONE, so they keep their space and the tab height
		// stays the same.
		if (bShow)
			topline.setVisibility(View.VISIBLE);
		else
			topline.setVisibility(View.INVISIBLE);
	}
	
	public void showBottomLine(boolean bShow) {
		LinearLayout bottomline = (LinearLayout) findViewById(R.id.business_productdetail_tab_bottomline);
		if (bShow)
			bottomline.setVisibility(View.VISIBLE);
		else
			bottomline.setVisibility(View.INVISIBLE);
	}
}
