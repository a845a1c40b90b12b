/*
 * List adapter that shows a flat product list two items per row. getCount gives the number of
 * rows, and getView binds a reusable SingleItemView to the items at 2 × row and 2 × row + 1. The
 * click and back listeners from the base class are attached once, when a row view is inflated, and
 * the view is reused afterwards through its Holder tag.
 */
package com.yz.app.youzi.view.singleproduct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.R;
import com.yz.app.youzi.business.model.BusinessBaseModel;
import com.yz.app.youzi.view.base.ListenerBaseAdapter;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

import java.util.Iterator;
import java.util.List;

/**
 * 商品展示
 * 
 */
public class SingleProductAdapter extends ListenerBaseAdapter {

	private Context mContext = null;
	private List<BusinessBaseModel> mData = null;

	public SingleProductAdapter(Context context,
			List<BusinessBaseModel> projectList,
			OnItemViewClickListener clicklistener,
			OnFragmentBackListener mBackListen) {
		super(clicklistener, mBackListen);
		mContext = context;
		mData = projectList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mData != null) {
			// Rounds up to whole rows: 5 products give 5 / 2 + 5 % 2 = 3 rows, and a null list
			// gives 0.
			count += mData.size() / 2 + mData.size() % 2;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class Holder {
		SingleItemView itemView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	private LayoutInflater mInflater;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();

			convertView = mInflater.inflate(
					R.layout.layout_singleproduct_grid_item, null);
			holder.itemView = (SingleItemView) convertView
					.findViewById(R.id.card);
			// Listeners are set only on newly inflated row views; recycled views keep the ones set
			// here.
			holder.itemView.SetItemViewListener(mViewClickListener);
			holder.itemView.SetBackListener(mBackListener);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (holder != null) {
			int iLine = position;
			// On the last row of an odd-length list the second index equals the list size, so it
			// yields null and the row hides its second cell.
			BusinessBaseModel currentAlbum1 = getProjectEntityAtIndex(iLine * 2);
			BusinessBaseModel currentAlbum2 = getProjectEntityAtIndex((iLine * 2) + 1);
			holder.itemView.setData(currentAlbum1, currentAlbum2, position);
		}
		return convertView;
	}

	/**
	 * Returns null for an index at or past the end and treats a negative index as 0. It walks the
	 * list with an iterator until i passes index, so index 2 stops after reading elements 0, 1 and
	 * 2 and returns element 2.
	 */
	private BusinessBaseModel getProjectEntityAtIndex(int index) {
		BusinessBaseModel projectModel = null;
		if (index >= mData.size()) {
			return null;
		}
		if (index < 0) {
			index = 0;
		}
		int i = 0;
		Iterator<BusinessBaseModel> iter = mData.iterator();
		while (iter.hasNext()) {
			if (i > index) {
				break;
			}
			projectModel = iter.next();
			i++;
		}
		return projectModel;
	}
}
