/*
 * Feeds a list of order models to a grid, inflating one card layout per row and handing each card
 * its model, its position and the shared delete callback. The list passed in is kept by reference,
 * so its owner adds or removes models and then calls notifyDataSetChanged. getCount, getItem and
 * getView all read that same list.
 */
package com.yz.app.youzi.business.view.MineIndent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yz.app.youzi.R;
import com.yz.app.youzi.business.model.BusinessIndentModel;

import java.util.Iterator;
import java.util.List;

public class BaseMineIndentAdapter extends BaseAdapter {
	
	private List<BusinessIndentModel> mData;
	private LayoutInflater mInflater;
	private BaseMineIndentCallback mCallBack;
	private Context mContext;

	public BaseMineIndentAdapter(Context ctx, List<BusinessIndentModel> data, BaseMineIndentCallback callback) {
	    this.mContext = ctx;
	    this.mData = data;
	    this.mCallBack = callback;
	    this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no rows instead of failing.
		return (null != mData ? mData.size() : 0);
	}

	@Override
	public Object getItem(int position) {
	    // Out-of-range positions, negatives included, give null rather than throwing.
	    return (position < 0 || null == mData || position >= mData.size()) ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		BusinessIndentModel model = (BusinessIndentModel) getItem(position);
		
		// A position with no model reports id 0.
		return (null != model ? model.id : 0);
	}
	
	/**
	 * Walks the iterator instead of indexing. A negative index is clamped to 0, and an empty list
	 * gives null. For example, index 2 runs the loop three times (i = 2, 1, 0) and returns the
	 * third model.
	 */
	private BusinessIndentModel getProjectEntityAtIndex(int index) {
		if (null == mData) {
		    return null;
		}
		
		BusinessIndentModel result = null;
		Iterator<BusinessIndentModel> iter = mData.iterator();
		// walks to the element at index, or the last one if the list is shorter
		for (int i = index < 0 ? 0 : index; iter.hasNext() && i >= 0; --i) {
		    result = iter.next();
		}
		    
		return result;
    }
	
	/**
	 * Stored in the row's tag, so a recycled row skips the findViewById lookup.
	 */
	static class ViewHolder {
	    BaseMineIndentItemView itemView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    BusinessIndentModel currentAlbum = getProjectEntityAtIndex(position);

	    ViewHolder holder = null;
	    if (convertView != null) {
		holder = (ViewHolder) convertView.getTag();
	    } else {
		holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.ui_mineindent_item, null);
		holder.itemView = (BaseMineIndentItemView) convertView.findViewById(R.id.card);
		// The callback is set only when the card is first inflated, and recycled cards keep it.
		holder.itemView.setCallBack(mCallBack);

		convertView.setTag(holder);
	    }
	    
	    holder.itemView.setData(currentAlbum, position);

	    return convertView;
	}

}
