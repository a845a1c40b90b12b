/*
 * Supplies product cards to a list or grid from a product list set through SetData. Each recycled
 * row holds one ToShopProductItemView, which is wired once to the item-click and back listeners
 * passed to the base adapter. getView hands that card the product for the position along with the
 * position itself. The list is kept by reference in a public field, and SetData does not call
 * notifyDataSetChanged.
 */
package com.yz.app.youzi.view.toshopdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.R;
import com.yz.app.youzi.model.ToShopProductItemModel;
import com.yz.app.youzi.view.base.ListenerBaseAdapter;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

import java.util.Iterator;
import java.util.List;

public class BrandDetailProductAdapter extends ListenerBaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext = null;
	public List<ToShopProductItemModel> mProductList = null;

	public BrandDetailProductAdapter(Context context,
			OnItemViewClickListener clicklistener,
			OnFragmentBackListener mBackListen) {
		super(clicklistener, mBackListen);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return this.mProductList != null ? this.mProductList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions outside the list. getItemId turns that null into id 0.
		return (position >= 0 && position < this.mProductList.size()) ? this.mProductList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		ToShopProductItemModel p = (ToShopProductItemModel) getItem(position);
		return p != null ? p.id : 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ToShopProductItemModel currentAlbum = getProductEntityAtIndex(position);
		Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = mInflater.inflate(
					R.layout.ui_toshop_product_item_card, null);
			holder.itemView = (ToShopProductItemView) convertView
					.findViewById(R.id.card);
			// Listeners are attached only when the row is first inflated. Recycled rows keep them.
			holder.itemView.SetItemViewListener(mViewClickListener);
			holder.itemView.SetBackListener(mBackListener);
			convertView.setTag(holder);
		}
		holder.itemView.setData(currentAlbum, position);
		return convertView;
	}

	/**
	 * Walks the iterator up to index+1 steps and returns the last element it reached. For a 3-item
	 * list, index 5 returns the third item, index -2 is clamped to 0 and returns the first, and an
	 * empty list returns null.
	 */
	private ToShopProductItemModel getProductEntityAtIndex(int index) {
		ToShopProductItemModel result = null;
		if (index < 0) {
			index = 0;
		}

		int i = 0;
		Iterator<ToShopProductItemModel> it = mProductList.iterator();
		while (it.hasNext() && i <= index) {
			result = it.next();
			i++;
		}

		return result;
	}

	class Holder {
		ToShopProductItemView itemView;
	}

	/**
	 * Replaces the list reference only. Callers refresh the view themselves.
	 */
	public void SetData(List<ToShopProductItemModel> ptlist) {
		this.mProductList = ptlist;
	}

}
