/*
 * A bottom bar that builds one tappable item per ItemContent and reports taps by identifier.
 * initView creates a BottomLayoutItem for each entry, adds it to the layout and to itemList in the
 * same order, so a position in the setters and getter is the index in the given list. Each item's
 * click comes back to onClick, which passes the item's identifier to the stored callback. Calling
 * initView again appends more items after the existing ones.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BottomLayout extends LinearLayout implements View.OnClickListener{
	public static class ItemContent {
		String mText;
		int mIconID;
		String mIdentifyID;

		public ItemContent(String iText, int iIconID, String iCardID) {
			mText = iText;
			mIconID = iIconID;
			mIdentifyID = iCardID;
		}
	}
	
	private ArrayList<BottomLayoutItem> itemList = new ArrayList<BottomLayoutItem>();
	private BottomLayoutCallback mCallback = null;

	public BottomLayout(Context context, AttributeSet atts) {
		super(context, atts);
	}

	public BottomLayout(Context context) {
		this(context, null);
	}
	
	public void initView(ArrayList<ItemContent> list, BottomLayoutCallback callback) {
		int iSize = list.size();
		for(int i = 0; i < iSize ; i++) {
			
			BottomLayoutItem mBottomItem = new BottomLayoutItem(getContext());
			mBottomItem.setIcon(list.get(i).mIconID);
			mBottomItem.setText(list.get(i).mText);
			mBottomItem.setOnClickListener(this);
			mBottomItem.setIdentifyID(list.get(i).mIdentifyID);
			// A weight of 1.0 on every item makes them share the bar's free space equally.
			LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			mBottomItem.setLayoutParams(p);
			
			addView(mBottomItem);
			itemList.add(mBottomItem);
		}
		// The callback is stored after the items are built, and clicks arriving before this see it
		// as null.
		mCallback = callback;
	}
	
	/**
	 * 设置button 图标
	 * 
	 * @param pos
	 * @param iResID
	 */
	public void setItemIcon(int pos, int iResID) {
		// A position past the last item is ignored.
		if(pos < itemList.size()) {
			itemList.get(pos).setIcon(iResID);	
		}
	}

	/**
	 * 设置Item标题内容
	 * 
	 * @param pos
	 * @param iText
	 */
	public void setItemText(int pos, String iText) {
		if(pos < itemList.size()) {
			itemList.get(pos).setText(iText);
		}
	}
	
	public String getItemText(int pos) {
		// A position past the last item gives an empty string.
		return pos < itemList.size()?itemList.get(pos).getText(): "";
	}

	@Override
	public void onClick(View v) {
		String identifyID = ((BottomLayoutItem) v).getIdentifyID();

		// Items with an empty identifier are not reported, and nothing is reported while no
		// callback is set.
		if ((!identifyID.isEmpty()) && (mCallback != null)) {
			mCallback.bottomItemCallback(identifyID);
		}
	}
}
