/*
 * Backs a brand grid by binding each BrandModel from a shared list to a BrandItemView inflated
 * from the grid-item layout, reusing recycled rows through a Holder stored in the view tag.
 * getView finds the model by walking the list and hands it to the item view. It also records each
 * distinct model it has shown in a second list that callers can read. The data list is held by
 * reference, so the owner changes it in place and then calls notifyDataSetChanged.
 */
package com.yz.app.youzi.view.brand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yz.app.youzi.R;
import com.yz.app.youzi.model.BrandModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrandAdapter extends BaseAdapter {

	private List<BrandModel> mData;
	private LayoutInflater mInflater;
	private List<BrandModel> viewAlbumList = new ArrayList<BrandModel>();
	private Context mContext = null;

	public BrandAdapter(Context context, List<BrandModel> projectList) {
		mContext = context;
		mData = projectList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		BrandModel item = mData.get(position);
		// A null entry gets id 0 instead of a bid.
		return item != null ? item.bid : 0;
	}

	static class Holder {
		BrandItemView itemView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BrandModel currentAlbum = getProjectEntityAtIndex(position);
		// Keeps each shown model once, in the order it was first shown; the check relies on
		// BrandModel equality.
		if (!viewAlbumList.contains(currentAlbum)) {
			viewAlbumList.add(currentAlbum);
		}
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.layout_brand_grid_item,
					null);
			holder.itemView = (BrandItemView) convertView
					.findViewById(R.id.card);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.itemView.setData(currentAlbum, position);
		return convertView;
	}

	/**
	 * Steps through at most index+1 elements, so a negative index acts as 0, an empty list gives
	 * null, and an index past the end gives the last element; with 3 items, index 5 returns the
	 * third.
	 */
	private BrandModel getProjectEntityAtIndex(int index) {
		BrandModel result = null;
		if (index < 0) {
			index = 0;
		}
		Iterator<BrandModel> it = mData.iterator();
		int i = 0;
		while (it.hasNext() && i <= index) {
			result = it.next();
			i++;
		}
		return result;
	}

	public List<BrandModel> getViewAlbumList() {
		return viewAlbumList;
	}

}
