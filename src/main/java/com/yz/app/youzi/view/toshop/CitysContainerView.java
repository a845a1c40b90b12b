/*
 * Lays out city names as rows of fixed-size buttons, as many per row as the current width allows.
 * It passes a tapped button's text to a CitySelectCallback. initView rebuilds all rows on each
 * call and needs the view already laid out.
 */
package com.yz.app.youzi.view.toshop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yz.app.youzi.FrontController;
import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.widget.ImageButtonWithText;

import java.util.ArrayList;

public class CitysContainerView extends LinearLayout implements
		View.OnClickListener {
	private CitySelectCallback mSelectCallBack = null;
	public CitysContainerView(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public CitysContainerView(Context context, AttributeSet atts) {
		super(context, atts);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public void initView(ArrayList<String> mTextArray) {
		if (mTextArray == null)
			return;
		if (mTextArray.size() == 0)
			return;

		int iWidth = LocalDisplay.designedDP2px(FrontController.getInstance()
				.getContext().getResources()
				.getInteger(R.integer.size_large_xxl));
		int iHeight = LocalDisplay.designedDP2px(FrontController.getInstance()
				.getContext().getResources()
				.getInteger(R.integer.size_large_little));
		int iSpace = LocalDisplay.designedDP2px(FrontController.getInstance()
				.getContext().getResources().getInteger(R.integer.size_xl));

		// getWidth is 0 before layout, which leaves iLineItemCount at 0 and returns without
		// building anything.
		int iWidthLayout = this.getWidth();
		int iLineItemCount = 0;
		int iItemCount = mTextArray.size();
		// The guard keeps the division from running with a zero divisor.
		if (iWidth + iSpace > 0)
			iLineItemCount = iWidthLayout / (iWidth + iSpace);
		if (iLineItemCount == 0)
			return;

		// Row count rounds up; e.g. width 1000 and button plus gap of 230 give 4 per row, so 10
		// cities need 3 rows, the last holding 2.
		int iLineCount = iItemCount / iLineItemCount;
		if (iItemCount % iLineItemCount > 0)
			iLineCount++;

		// Old rows are removed only after the early returns, so bad input leaves the previous
		// buttons in place.
		removeAllViews();
		
		LinearLayout horlayout = null;
		LayoutInflater inflater = (LayoutInflater) FrontController.getInstance()
				.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int iPos = 0;
		for (int i = 0; i < iLineCount; i++) {
			horlayout = new LinearLayout(FrontController.getInstance().getContext());
			horlayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			horlayout.setLayoutParams(lParams);

			for (int j = 0; j < iLineItemCount; j++) {
				ImageButtonWithText btn = (ImageButtonWithText) inflater
						.inflate(R.layout.location_btn, this, false);
				((LinearLayout.LayoutParams) btn.getLayoutParams()).width = iWidth;
				((LinearLayout.LayoutParams) btn.getLayoutParams()).height = iHeight;
				((LinearLayout.LayoutParams) btn.getLayoutParams()).rightMargin = iSpace;

				btn.setText(mTextArray.get(iPos++));
				btn.setOnClickListener(this);
				
				horlayout.addView(btn);
				
				// Ends the last, partly filled row once the names run out.
				if (iPos >= iItemCount)
					break;
			}

			// Every row but the last gets a gap beneath it.
			if (i != iLineCount - 1) {
				((LinearLayout.LayoutParams) horlayout.getLayoutParams()).bottomMargin = iSpace;
			}
			this.addView(horlayout);
		}
	}

	public void setCitySelectCallback(CitySelectCallback pCallback) {
		mSelectCallBack = pCallback;
	}

	@Override
	public void onClick(View v) {
		// Only ImageButtonWithText buttons carry this listener, so the cast holds.
		ImageButtonWithText pBtn = (ImageButtonWithText) v;
		if (pBtn != null && mSelectCallBack != null) {
			mSelectCallBack.citySelect(pBtn.getText());
		}
		
	}

}
