/*
 * Lists shop properties as name/value rows. The constructor inflates a text layout and hides its
 * activity title and description. setContentList stores the list and rebuilds the rows: each
 * top-level property with a non-empty name becomes a SettingItemView whose value is the name of
 * its first child.
 */
package com.yz.app.youzi.view.toshopdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.model.ShopPropertyModel;
import com.yz.app.youzi.view.mine.setting.SettingItemView;

import java.util.List;

public class ToShopPropertyLayout extends LinearLayout 
{
	private List<ShopPropertyModel> mPropertyList = null;
	/**
	 * Both shorter constructors chain to the three-argument one, so every instance inflates the
	 * layout and hides the activity texts.
	 */
	public ToShopPropertyLayout(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
		
	}
	
	public ToShopPropertyLayout(Context context) 
	{
		
		this(context, null);
	}
	
	public ToShopPropertyLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		inflate(context, R.layout.layout_business_productdetail_text, this);
		TextView mActivityTitle = (TextView)findViewById(R.id.business_productdetail_activity_title);
		mActivityTitle.setVisibility(View.GONE);
		TextView mActivityDes = (TextView)findViewById(R.id.business_productdetail_activity_descript);
		mActivityDes.setVisibility(View.GONE);
		
	}
	
	
	public void setContentList(List<ShopPropertyModel> propertylist)
	{
		mPropertyList = propertylist;
		refreshData();
	}

	
	public void refreshData()
	{
		// A null list leaves the current rows as they are.
		if(mPropertyList == null)
			return;
		LinearLayout mProperty = (LinearLayout)findViewById(R.id.business_productdetail_property_layout);
		// Old rows are removed first, so repeated calls replace the list rather than adding to it.
		mProperty.removeAllViews();
		for (ShopPropertyModel result : mPropertyList) 
		{
			// Properties with an empty name get no row.
			if(result.name.isEmpty())
				continue;
			{
				// Built with FrontController's context, not this layout's own.
				SettingItemView mItem = new SettingItemView(FrontController.getInstance().getContext());
				mItem.setItemName(result.name);
				// Only the first child is shown. For example, a "Size" property with children
				// "Large" and "Small" gives the row "Size" / "Large"; a property with no children
				// gets a row with no value.
				if(result.propertylist.size() > 0)
				{
					ShopPropertyModel childresult = result.propertylist.get(0);
					mItem.setItemValue(childresult.name);
				}
				mProperty.addView(mItem);
			}
		}
	}
	
	

}
