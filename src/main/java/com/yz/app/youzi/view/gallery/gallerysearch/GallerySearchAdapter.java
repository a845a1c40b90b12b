/*
 * Binds a list of search results to list rows that each hold one GallerySearchView card. getView
 * inflates a row only when no recycled view is offered and keeps the card in a Holder tag for
 * reuse. It then rebinds the card to the model picked by getProjectEntityAtIndex. The list is held
 * by reference, so changes made elsewhere appear after notifyDataSetChanged.
 */
package com.yz.app.youzi.view.gallery.gallerysearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.R;
import com.yz.app.youzi.model.ProjectModel;
import com.yz.app.youzi.model.SearchProjectModel;
import com.yz.app.youzi.view.base.ListenerBaseAdapter;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

import java.util.List;

public class GallerySearchAdapter extends ListenerBaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Each element must be a SearchProjectModel, because getView casts what it reads from here to
	 * that type.
	 */
	private List<ProjectModel> mData;
	private OnItemViewClickListener mItemClick;

	public GallerySearchAdapter(final Context context, final List<ProjectModel> projectList, final OnItemViewClickListener clicklistener) {
		mItemClick = null;
		mInflater = LayoutInflater.from(context);
		mData = projectList;
		mItemClick = clicklistener;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(final int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		Holder holder;
		final SearchProjectModel currentAlbum = (SearchProjectModel) this.getProjectEntityAtIndex(position);

		View view = convertView;

		if (view == null) {
			view = mInflater.inflate(R.layout.ui_item_gallerysearch, null);

			holder = new Holder();
			holder.card = (GallerySearchView) view.findViewById(R.id.card);
			// The click listener is attached once per inflated row, and recycled rows keep it.
			holder.card.SetItemViewListener(mItemClick);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		holder.card.setData(currentAlbum, position);
		return view;
	}

	/**
	 * Walks the list up to index pos and returns the last element visited. With four items and pos
	 * 2 the loop stops at i = 3 and returns the third item. A pos past the end yields the last
	 * item, a negative pos is treated as 0, and an empty list yields null.
	 */
	private ProjectModel getProjectEntityAtIndex(int pos) {
		ProjectModel neededEntity = null;
		if (pos < 0) {
			pos = 0;
		}
		int i = 0;
		for (final ProjectModel entity : this.mData) {
			if (i > pos) {
				break;
			}
			neededEntity = entity;
			i++;
		}
		return neededEntity;
	}

	static class Holder {
		GallerySearchView card;
	}
}
