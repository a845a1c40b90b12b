/*
 * Feeds a designer's projects to a grid. Each position maps to one ProjectModel, and getView
 * copies that project's id, name and cover URL into a fresh ProductModel, which a recycled
 * DesignerItemView then displays. The adapter holds the model by reference, so calling SetData and
 * then notifyDataSetChanged is how new projects reach the grid.
 */
package com.yz.app.youzi.view.designer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yz.app.youzi.R;
import com.yz.app.youzi.model.DesignerModel;
import com.yz.app.youzi.model.ProductModel;
import com.yz.app.youzi.model.ProjectModel;

import java.util.Iterator;

public class DesignerAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private DesignerModel mData;

	public DesignerAdapter(Context context, DesignerModel data) {
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.projectList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null, and getItemId then reports 0 for them.
		return position >= 0 && position < mData.projectList.size() ? mData.projectList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		ProjectModel p = (ProjectModel) getItem(position);
		return p != null ? p.pid : 0;
	}

	/**
	 * Stored as the row's tag, so a recycled row skips findViewById when it is bound again.
	 */
	static class Holder {
		DesignerItemView itemView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProjectModel currentAlbum = getProductEntityAtIndex(position);
		Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = mInflater.inflate(
					R.layout.ui_profile_designer_item, null);
			holder.itemView = (DesignerItemView) convertView
					.findViewById(R.id.card);
			convertView.setTag(holder);
		}

		ProductModel pmData = new ProductModel();
		pmData.pid = currentAlbum.pid;
		pmData.name = currentAlbum.name;
		pmData.picurl = currentAlbum.coverUrl;

		holder.itemView.setData(pmData, position);
		return convertView;

	}

	/**
	 * Steps an iterator up to index. A negative index is clamped to 0, and an index past the end
	 * stops on the last project: for example, index 5 of a 3-item list gives item 2. An empty list
	 * gives null.
	 */
	private ProjectModel getProductEntityAtIndex(int index) {
		ProjectModel result = null;
		if (index < 0) {
			index = 0;
		}

		int i = 0;
		Iterator<ProjectModel> it = mData.projectList.iterator();
		while (it.hasNext() && i <= index) {
			result = it.next();
			i++;
		}
		return result;
	}

	public void SetData(DesignerModel data) {
		mData = data;
	}
}
