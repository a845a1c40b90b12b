/*
 * Inflated panel holding two city containers, one for located cities and one for hot cities;
 * callers fill each with a list of names.
 */
package com.yz.app.youzi.view.toshop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yz.app.youzi.R;

import java.util.ArrayList;

public class CitysSelectView extends LinearLayout implements View.OnClickListener {

	private CitysContainerView mLocationCityView = null;
	private CitysContainerView mHotCityView = null;

	public CitysSelectView(Context context) {
		super(context);

		init(context);
	}

	public CitysSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public void init(Context context) {
		inflate(getContext(), R.layout.ui_toshop_location_view, this);
		// The panel registers itself for clicks on its own area, and onClick does nothing with
		// them.
		setOnClickListener(this);

		mLocationCityView = (CitysContainerView)findViewById(R.id.ui_toshop_locationview_positioncity);
		mHotCityView = (CitysContainerView) findViewById(R.id.ui_toshop_locationview_hotcity);
	}

	@Override
	public void onClick(View view) {
		
	}

	public void setCitySelectCallback(CitySelectCallback pCallback){
		// The callback is wired to the hot-city container alone.
		mHotCityView.setCitySelectCallback(pCallback);
	}
	
	public void initLocationCityView(ArrayList<String> mTextArray) {
		// Both init methods pass straight through, so the container's width rule applies: call
		// them after layout.
		mLocationCityView.initView(mTextArray);
	}

	public void initHotCityView(ArrayList<String> mTextArray) {
		mHotCityView.initView(mTextArray);
	}
}
