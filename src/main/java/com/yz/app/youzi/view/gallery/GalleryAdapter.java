/*
 * Feeds the gallery grid from a list of project models that the caller owns and changes, so edits
 * appear after notifyDataSetChanged. getView reuses row views through a tag holder, gives each new
 * card the constructor's click and back listeners, and binds the model for the position. It also
 * records each model it has bound in a separate list returned by getViewAlbumList.
 */
package com.yz.app.youzi.view.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.R;
import com.yz.app.youzi.model.ProjectModel;
import com.yz.app.youzi.view.base.ListenerBaseAdapter;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GalleryAdapter extends ListenerBaseAdapter {
	/**
	 * Kept in the row's tag so a recycled row reaches its card without another findViewById.
	 */
	static class Holder {

		GalleryItemView itemView;
	}
	
	/**
	 * Models bound so far, each kept once; contains uses equals, so ProjectModel's equality
	 * decides what counts as a duplicate.
	 */
	private List<ProjectModel> viewAlbumList = new ArrayList<ProjectModel>();

	private Context mContext;
    private List<ProjectModel> mData;
	private LayoutInflater mInflater;
	public GalleryAdapter(Context context, List<ProjectModel> list, OnItemViewClickListener clicklistener, OnFragmentBackListener mBackListen) {
		super(clicklistener,mBackListen);
		mContext = context;
		mData = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public Object getItem(int position) {

		return  mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		ProjectModel p= mData.get(position);
		// A null entry yields id 0.
		return (p !=null) ?p.pid:0;
	}
	
	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder viewHolder;
		ProjectModel currentAlbum = getProjectEntityAtIndex(position);
		if (!viewAlbumList.contains(currentAlbum)) {
			viewAlbumList.add(currentAlbum);
		}
		// Listeners are attached only when a card is first created; recycled cards keep the ones
		// they already have.
		if (convertView == null) {
			viewHolder = new Holder();
			convertView = mInflater.inflate(R.layout.layout_gallery_grid_item, null);
			viewHolder.itemView = (GalleryItemView) convertView.findViewById(R.id.card);
			viewHolder.itemView.SetItemViewListener(mViewClickListener);
			viewHolder.itemView.SetBackListener(mBackListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Holder) convertView.getTag();
		}
		viewHolder.itemView.setData(currentAlbum, position);
		return convertView;
	}
	
	private ProjectModel getProjectEntityAtIndex(int index)
	{
		// Negative indexes clamp to 0. The loop stops after index+1 items or at the end of the
		// list, so an index past the end returns the last model (3 items and index 5 give the
		// third), and an empty list returns null.
		index = index < 0? 0: index;
		ProjectModel model = null;
		Iterator<ProjectModel> iterator = mData.iterator();
		int i=0;
		while(iterator.hasNext() && i <= index){
			model = iterator.next();
			i++;
		}
		return model;
	}

	public List<ProjectModel> getViewAlbumList() {
		return viewAlbumList;
	}
}
