/*
 * One row in the location list: it shows the receiver's name and phone number, the full address, a
 * default-selection checkbox, and edit and delete controls. A record is attached with setLocation,
 * which also fills the text. Clicks on the checkbox, edit and delete are forwarded to the
 * registered LocationCallback, with the record's timeStamp as the location id. The default state
 * is kept in the checkbox's selected flag, not its checked flag.
 */
package com.yz.app.youzi.business.view.Location.manage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import com.yz.app.youzi.business.LocationManager.struct_location_item;
import com.yz.app.youzi.business.view.Location.LocationCallback;
import in.srain.cube.util.LocalDisplay;

public class LocationManageItemView extends LinearLayout implements
		OnClickListener {

	public LocationManageItemView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);

		initView();
	}

	private void initView() {
		// Inflates the row layout into this view itself, so the lookups below search this row's
		// own children.
		inflate(getContext(), R.layout.ui_business_locationmanage_itemview, this);
		this.setOrientation(VERTICAL);

		mReceiver = (TextView) this
				.findViewById(R.id.ui_business_locationmanage_receiver);
		// The size is given in pixels, because designedDP2px already returns pixels.
		mReceiver.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0f));

		mReceiveLocation = (TextView) this
				.findViewById(R.id.ui_business_locationmanage_receivelocation);
		mReceiveLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0f));

		mCheckBox = (CheckBox) this
				.findViewById(R.id.ui_business_locationmanage_default_select);
		mCheckBox.setOnClickListener(this);
		mCheckBox.setSelected(false);
		

		// The set-default label is only styled here and is not kept in a field.
		TextView mSetDefault = (TextView) this
				.findViewById(R.id.ui_business_locationmanage_set_default);
		mSetDefault.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0f));

		mEdit = (TextView) this
				.findViewById(R.id.ui_business_locationmanage_edit);
		mEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0f));
		mEdit.setOnClickListener(this);

		mDelete = (TextView) this
				.findViewById(R.id.ui_business_locationmanage_delete);
		mDelete.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14.0f));
		mDelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The delete and edit cases read mLocationData, so setLocation must have been called
		// before the user can click.
		switch (v.getId()) {
		case R.id.ui_business_locationmanage_delete:
			if (mCallback != null) {
				mCallback.delete(mLocationData.timeStamp);
			}
			break;
		case R.id.ui_business_locationmanage_edit:
			if (mCallback != null) {
				mCallback.edit(mLocationData.timeStamp);
			}
			break;
		case R.id.ui_business_locationmanage_default_select:
			// The checkbox marks itself selected right away; the callback's setdefault then
			// updates every row, this one included.
			mCheckBox.setSelected(true);
			if (mCallback != null) {
				mCallback.setdefault(mLocationData.timeStamp);
			}
			break;
		}
	}

	/**
	 * A null record is ignored, and the row keeps whatever it showed before.
	 */
	public void setLocation(struct_location_item item) {
		if (item != null) {
			mLocationData = item;
			refresh();
		}
	}

	public void refresh() {
		// Builds the line as the receiver label, then the name, two spaces and the number, for
		// example label + "Li" + "  " + "138...".
		mReceiver.setText(new StringBuilder(FrontController.getInstance()
				.getContext().getString(R.string.business_product_receiver))
				.append(mLocationData.strName).append("  ")
				.append(mLocationData.strNumber).toString());
		// Province, city, area and detail are joined with no separators between them, so
		// "Zhejiang", "Hangzhou", "Xihu", "No.1 Road" become one continuous string after the
		// label.
		mReceiveLocation.setText(new StringBuilder(FrontController
				.getInstance()
				.getContext()
				.getString(R.string.business_product_receiver_location))
				.append(mLocationData.strProvince).append(mLocationData.strCity)
				.append(mLocationData.strArea).append(mLocationData.strDetail)
				.toString());
		mCheckBox.setSelected(mLocationData.bDefault);
	}
	
	public boolean getSelectStatus(){
		// Reports the selected state, which is the state that the methods here set.
		return mCheckBox != null ? mCheckBox.isSelected():false;
	}

	/**
	 * A null callback is ignored, and the previous one is kept.
	 */
	public void setCallback(LocationCallback callback) {
		if (callback != null) {
			mCallback = callback;
		}
	}

	public long getLocationID() {
		// Returns 0 when no record is attached; the fragment's edit skips id 0.
		return mLocationData != null ? mLocationData.timeStamp : 0;
	}

	public void setSelectStatus(boolean bSelect) {
		if (mCheckBox != null) {
			mCheckBox.setSelected(bSelect);
		}
	}

	private TextView mReceiver = null;
	private TextView mReceiveLocation = null;
	private TextView mEdit = null;
	private TextView mDelete = null;
	private CheckBox mCheckBox = null;

	private struct_location_item mLocationData = null;
	private LocationCallback mCallback = null;
}
