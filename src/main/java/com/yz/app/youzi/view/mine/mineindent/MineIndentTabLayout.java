/*
 * Builds each tab as a plain, centred, single-line TextView sized in design dp through
 * LocalDisplay. onTabState switches its text colour between a selected and an unselected value.
 */
package com.yz.app.youzi.view.mine.mineindent;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.whl.handytabbar.tablayout.BaseTabLayout;
import in.srain.cube.util.LocalDisplay;

/**
 * 只有标题文字的tab, 选中时标题变色 (订单分类和商品分类共用)
 */
public class MineIndentTabLayout extends BaseTabLayout
{
	@Override
	public View createView(LayoutInflater inflater, int position, ViewGroup parent, CharSequence pageTitle)
	{
		TextView textView = new TextView(inflater.getContext());
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(14));
		// Only horizontal padding is set; the height comes from the MATCH_PARENT layout params set
		// below.
		int padding = LocalDisplay.designedDP2px(12);
		textView.setPadding(padding, 0, padding, 0);
		textView.setText(pageTitle);
		// tab少时平分tab栏宽度, 多时按文字宽度排开可滚动
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return textView;
	}

	@Override
	public void onTabState(View v, boolean isSelected, int position)
	{
		// v is the TextView made in createView, so the cast holds for tabs built by this class.
		if (isSelected)
		{
			((TextView) v).setTextColor(0xFF32C8AF);
		}
		else
		{
			((TextView) v).setTextColor(0xFF3C3C3C);
		}
	}
}
