/*
 * Renders one saved location as a row with the receiver's name and number, the full address and a
 * default label, plus a check box and edit and delete buttons. setLocation stores the item and
 * fills the texts through refresh. Taps go to the LocationCallback given to setCallback, each
 * carrying the item's timeStamp as the location id. The tick is kept in the check box's selected
 * state rather than its checked state, and getSelectStatus and setSelectStatus read and write that
 * state.
 */
package com.yz.app.youzi.business.view.Location.select;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.LocationManager;
import com.yz.app.youzi.business.view.Location.LocationCallback;
import in.srain.cube.util.LocalDisplay;

public class LocationSelectItemView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Null until setLocation receives an item; getLocationID reports 0 meanwhile.
	 */
	private LocationManager.struct_location_item mLocationData = null;
	
	private TextView mReceiver ;
	private TextView mReceiveLocation;
	private TextView mEdit;
	private TextView mDelete;
	private TextView mSetDefault = null;
	private CheckBox mCheckBox;
	
	private LocationCallback mCallback = null;
	
	public LocationSelectItemView(Context context, AttributeSet atts)
	{
		super(context, atts);
		initView();
	}

	private void initView()
	{
		// Inflates the row layout into this view itself, so the lookups below search its own
		// children.
		inflate(getContext(), R.layout.ui_business_locationselect_itemview, this);
		setOrientation(LinearLayout.VERTICAL);
		
		mReceiver = (TextView) findViewById(R.id.ui_business_locationselect_receiver);
		// Sizes are set in pixels converted from 14 design units by LocalDisplay, so they don't
		// follow the system font scale.
		mReceiver.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		
		mReceiveLocation = (TextView) findViewById(R.id.ui_business_locationselect_receivelocation);
		mReceiveLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		
		mCheckBox = (CheckBox) findViewById(R.id.ui_business_locationselect_default_select);
		mCheckBox.setOnClickListener(this);
		mCheckBox.setSelected(false);
		
		mSetDefault = (TextView) findViewById(R.id.ui_business_locationselect_set_default);
		mSetDefault.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		
		mEdit = (TextView) findViewById(R.id.ui_business_locationselect_edit);
		mEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		mEdit.setOnClickListener(this);
		
		mDelete = (TextView) findViewById(R.id.ui_business_locationselect_delete);
		mDelete.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		mDelete.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View clickedView)
	{
	    switch (clickedView.getId())
	    {
	        case R.id.ui_business_locationselect_default_select:
	        {
	        	// Ticks this row at once; with the fragment as callback, its setdefault then
	        	// unticks every other row.
	        	mCheckBox.setSelected(true);
	        	if (mCallback != null)
				{
					mCallback.setdefault(mLocationData.timeStamp);	
				}	            
	        }
	        break;
	        
	        case R.id.ui_business_locationselect_edit:
	        	if (mCallback != null)
				{
					mCallback.edit(mLocationData.timeStamp);	            
				}
	        	
	        	break;
	        	
	        case R.id.ui_business_locationselect_delete:
        	{
        		if (mCallback != null)
        		{
        			mCallback.delete(mLocationData.timeStamp);
        		}
        	}
				
        	    break;
	        default:
	        	break;
	    }
	}
	
	/**
	 * A null item is ignored, leaving the previous data and text in place.
	 */
	public void setLocation(LocationManager.struct_location_item item)
	{
		if( item != null )
		{
			mLocationData = item;
			refresh();
		}
	}
	
	public void refresh()
	{
		mReceiver.setText(new StringBuilder()
		    							.append(FrontController.getInstance().getContext().getString(R.string.business_product_receiver))
		    							.append(mLocationData.strName)
		    							.append("  ")
		    							.append(mLocationData.strNumber)
		    							.toString());
		
		// Province, city, area and detail are joined with no separator between them.
		mReceiveLocation.setText(new StringBuilder()
										.append(FrontController.getInstance().getContext().getString(R.string.business_product_receiver_location))
										.append(mLocationData.strProvince)
										.append(mLocationData.strCity)
										.append(mLocationData.strArea)
										.append(mLocationData.strDetail).toString());
		
		// Only a default location changes the label; otherwise its text and colour stay as the
		// layout or an earlier refresh left them.
		if ( mLocationData.bDefault )
		{
			mSetDefault.setText(new StringBuilder()
		    	.append(FrontController.getInstance().getContext().getString(R.string.business_select))
		    	.append(" (").append(FrontController.getInstance().getContext().getString(R.string.business_default)).append(")").toString());
			
			mSetDefault.setTextColor(0xFF32C8AF);
		}
	}
	
	public boolean getSelectStatus()
	{
		boolean bSelect = false;
		if (this.mCheckBox != null )
		{
			bSelect = this.mCheckBox.isSelected();
		}
		
		return bSelect;
	}
	
	public void setCallback(LocationCallback callback)
	{
		// A null callback keeps the current one, so this method cannot clear it.
		if (callback != null )
		{
			mCallback = callback;
		}
	}
	
	public long getLocationID()
	{
		// 0 stands for a row with no data yet; the fragment's edit ignores that id.
		return mLocationData != null ? mLocationData.timeStamp : 0 ;
	}
	
	public void setSelectStatus(boolean bSelect)
	{
		if ( this.mCheckBox != null )
		{
			mCheckBox.setSelected(bSelect);
		}
	}
}
