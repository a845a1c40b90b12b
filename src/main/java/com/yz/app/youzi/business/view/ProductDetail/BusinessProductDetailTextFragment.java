/*
 * Shows the text part of a product detail: a discount note block and a list of property rows.
 * setID fetches the model for a non-zero id from BusinessManager and passes its discount reason to
 * refreshData. refreshData shows or hides the note and rebuilds the property rows from the model's
 * propertylist. The model fetched by setID stays in mData, and refreshData does nothing while it
 * is null.
 */
package com.yz.app.youzi.business.view.ProductDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.BusinessManager;
import com.yz.app.youzi.business.model.BusinessProductDetailModel;
import com.yz.app.youzi.business.model.PropertyModel;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.mine.setting.SettingItemView;

public class BusinessProductDetailTextFragment extends LinearLayout {
	private BusinessProductDetailModel mData = null;	 
	int mID = 0;

	public BusinessProductDetailTextFragment(Context context) {
		this(context, null);
	}

	public BusinessProductDetailTextFragment(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BusinessProductDetailTextFragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.layout_business_productdetail_text, this);

		TextView mActivityTitle = (TextView) findViewById(R.id.business_productdetail_activity_title);
		mActivityTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));

		TextView mActivityDes = (TextView) findViewById(R.id.business_productdetail_activity_descript);
		mActivityDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
	}

	public void setID(int id) {
		mID = id;
		// Id 0 is ignored. An id the manager returns null for leaves mData null, so refreshData
		// returns early and the previous content stays.
		if (mID != 0) {
			mData = BusinessManager.getInstance().GetProductDetailByBid(mID);
			String mActivityReason = "";
			if(mData != null && mData.merchdetail != null)
				mActivityReason = mData.merchdetail.discountReason;
			refreshData(mActivityReason);
		}
	}

	public void refreshData(String strReason) {		
		if(strReason == null || mData == null)
			return ;		
		
		LinearLayout mActivity = (LinearLayout) findViewById(R.id.business_productdetail_activity_layout);
		if (strReason.isEmpty())
			mActivity.setVisibility(View.GONE);
		else {
			mActivity.setVisibility(View.VISIBLE);
			TextView mActivityDes = (TextView) findViewById(R.id.business_productdetail_activity_descript);
			mActivityDes.setText(strReason);
		}

		LinearLayout mProperty = (LinearLayout) findViewById(R.id.business_productdetail_property_layout);
		// Rows are rebuilt from scratch on each call, so repeated refreshes do not add duplicate
		// rows.
		mProperty.removeAllViews();
		for (PropertyModel result : mData.propertylist) {
			if(result.name.isEmpty())  
				continue;
			
			SettingItemView mItem = new SettingItemView(FrontController.getInstance().getContext());
			mItem.setItemName(result.name);
			// A property's value is its first child's name, so a property named size with children
			// large and small shows large. With no children the row shows only the name.
			if (result.propertylist.size() > 0) {
				PropertyModel childresult = result.propertylist.get(0);
				mItem.setItemValue(childresult.name);
			}
			mProperty.addView(mItem);
		}
	}
}
