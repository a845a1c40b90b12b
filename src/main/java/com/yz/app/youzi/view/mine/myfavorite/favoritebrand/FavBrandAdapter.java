/*
 * Backs the favorite-brand grid with a list of BrandModel that the caller owns and fills, so
 * changes to that shared list appear once notifyDataSetChanged is called. getView inflates each
 * cell only once, stores its FavBrandItemView in a Holder tag, gives it the back listener, and
 * rebinds it to the model for the position on every call.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoritebrand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.R;
import com.yz.app.youzi.model.BrandModel;
import com.yz.app.youzi.view.base.ListenerBaseAdapter;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

import java.util.Iterator;
import java.util.List;

public class FavBrandAdapter extends ListenerBaseAdapter {

	private Context mContext;
	private List<BrandModel> mData;
	private LayoutInflater mInflater;

	public FavBrandAdapter(Context ctx, List<BrandModel> list, OnItemViewClickListener clicklistener,
			OnFragmentBackListener mBackListen) {
		super(clicklistener,mBackListen);
		mContext = ctx;
		mData = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions yield null instead of throwing, so getItemId falls back to id 0
		// for them.
		return (position < 0 || position >= mData.size()) ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		BrandModel m = (BrandModel) getItem(position);
		return m != null ? m.id : 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The model comes from a list walk rather than getItem, so a position past the end binds
		// the last item instead of null.
		final BrandModel currentAlbum = getProjectEntityAtIndex(position);
		if (convertView != null) {
			// Recycled cells reuse the Holder tagged at inflation, so the back listener is set
			// only once per cell.
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.ui_profile_favorite_brand_item, null);
			holder.itemView = (FavBrandItemView) convertView.findViewById(R.id.card);
			holder.itemView.SetBackListener(mBackListener);
			convertView.setTag(holder);
		}
		holder.itemView.setData(currentAlbum, position);
		return convertView;
	}

	/**
	 * Steps the iterator until position + 1 items have been read, clamping a negative position to
	 * 0; an empty list returns null. With three items and position 5, the loop ends when the
	 * iterator runs out and returns the third item.
	 */
	private BrandModel getProjectEntityAtIndex(int position) {
		BrandModel p = null;
		if (position < 0)
			position = 0;

		Iterator<BrandModel> iterator = mData.iterator();
		int index = 0;
		while (iterator.hasNext() && index <= position) {
			p = iterator.next();
			index++;
		}
		return p;
	}

	static class Holder {
		FavBrandItemView itemView;
	}
}
