/*
 * Binds InformationModel entries to grid cells, inflating each cell once, caching its
 * FavInformationItemView in a Holder tag with the back listener attached, and passing it the entry
 * on every bind. The list is held by reference, so its owner refills it in place and then calls
 * notifyDataSetChanged.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoriteinformation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.R;
import com.yz.app.youzi.model.InformationModel;
import com.yz.app.youzi.view.base.ListenerBaseAdapter;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

import java.util.List;

public class FavInformationAdapter extends ListenerBaseAdapter{
	/**
	 * 队列数据
	 */
	private List<InformationModel> mData;
	/**
	 * the parent context. Used to create the child view.
	 */
	private Context mContext;
	/**
	 * inflater for the item views.
	 */
	private LayoutInflater mInflater;
	public FavInformationAdapter(Context context, List<InformationModel> dataList, OnItemViewClickListener clicklistener,OnFragmentBackListener Backlistener) {
		super(clicklistener,Backlistener);
		mContext = context;
		mData = dataList;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null, which getItemId turns into id 0.
		if (position >= 0 && position < mData.size()) {
			return mData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		InformationModel Album = (InformationModel) getItem(position);
		return Album != null ? Album.id : 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses getProjectEntityAtIndex, not getItem, so an out-of-range position still maps to an
		// entry.
		InformationModel currentAlbum = getProjectEntityAtIndex(position);
		FavInformationAdapter.Holder holder;
		if (convertView != null) {
			holder = (FavInformationAdapter.Holder) convertView.getTag();
		} else {
			holder = new FavInformationAdapter.Holder();
			convertView = mInflater.inflate(R.layout.ui_profile_favorite_information_item, null);
			holder.itemView = (FavInformationItemView) convertView.findViewById(R.id.card);
			holder.itemView.SetBackListener(mBackListener);
			convertView.setTag(holder);
		}
		holder.itemView.setData(currentAlbum,position);
		return convertView;
	}
    /**
     * 根据下角标找到对应数据集合中的Entity
     * @param index
     * @return
     */
    private InformationModel getProjectEntityAtIndex(int index) {
        // Counts entries up to index: for index 2 in five entries it takes elements 0, 1 and 2 and
        // returns element 2. A negative index acts as 0, an index past the end returns the last
        // entry, and an empty list returns null, which setData ignores.
        if (index < 0) {
            index = 0;
        }
        InformationModel matchEntity = null;
        int step = 0;
        for (InformationModel currentEntity : mData) {
            if (step <= index) {
                matchEntity = currentEntity;
                step++;
            } else {
                break;
            }
        }
        return matchEntity;
    }
    
	/**
	 * view的复用器.
	 */
	static class Holder {

		/**
		 * Set once when the cell is inflated; recycled views read it back from the tag.
		 */
		FavInformationItemView itemView;
	}	
}
