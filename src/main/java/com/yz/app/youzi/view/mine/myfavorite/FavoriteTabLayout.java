/*
 * Builds each favorites tab from a layout holding a title label and a count label. The count
 * starts at "0", and onTabState switches both labels to the accent color when selected and to the
 * dark color otherwise. onSetCountTxtView replaces the count text.
 */
package com.yz.app.youzi.view.mine.myfavorite;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.whl.handytabbar.tablayout.BaseTabLayout;
import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;

public class FavoriteTabLayout extends BaseTabLayout
{
	@Override
	public View createView(LayoutInflater inflater, int position, ViewGroup parent, CharSequence pageTitle)
	{
		View view = inflater.inflate(R.layout.ui_main_profile_favorite_tabbar, parent, false);
		TextView textView = (TextView)view.findViewById(R.id.profile_favorite_tab_title);
		// designedDP2px already yields pixels, so the size is set in COMPLEX_UNIT_PX to keep it
		// from being scaled a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
		textView.setText(pageTitle);
		TextView textCountView = (TextView)view.findViewById(R.id.profile_favorite_tab_count);
		textCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
		textCountView.setText("0");
		return view;
	}

	@Override
	public void onTabState(View v, boolean isSelected, int position)
	{
		TextView textView = (TextView)v.findViewById(R.id.profile_favorite_tab_title);
		TextView textCountView = (TextView)v.findViewById(R.id.profile_favorite_tab_count);
		if (isSelected)
		{
			textView.setTextColor(0xFF52C8AF);
			textCountView.setTextColor(0xFF52C8AF);
		}
		else
		{
			textView.setTextColor(0xFF3C3C3C);		
			textCountView.setTextColor(0xFF3C3C3C);		
		}
	}
	
	public void onSetCountTxtView(View v,int iCount)
	{
		TextView textCountView = (TextView) v.findViewById(R.id.profile_favorite_tab_count);
		// A view without the count label is skipped rather than failing.
		if(textCountView != null)
		{
			textCountView.setText(String.valueOf(iCount));
		}
	}
}
