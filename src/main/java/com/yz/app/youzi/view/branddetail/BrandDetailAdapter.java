/*
 * Adapts the product list inside a BrandDetailModel to a grid of FavProductItemView cells. For
 * each position it copies the ProductDetailItem's id, name and image URL into a new ProductModel
 * with typeExt 1 and passes it to the cell. Inflated rows are reused through a Holder kept in the
 * view tag. SetData swaps the model without notifying, so the owner must call notifyDataSetChanged
 * afterwards. getCount reads productDetailList directly.
 */
package com.yz.app.youzi.view.branddetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yz.app.youzi.R;
import com.yz.app.youzi.model.BrandDetailModel;
import com.yz.app.youzi.model.ProductModel;
import com.yz.app.youzi.view.mine.myfavorite.favoriteproduct.FavProductItemView;

import java.util.Iterator;

public class BrandDetailAdapter extends BaseAdapter {

	private BrandDetailModel mData;
	private LayoutInflater mInflater;
	private Context mContext = null;

	public BrandDetailAdapter(Context context, BrandDetailModel data) {
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.productDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null, which makes getItemId return 0.
		return position < 0 || position >= mData.productDetailList.size() ? null
				: mData.productDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		BrandDetailModel.ProductDetailItem p = (BrandDetailModel.ProductDetailItem) getItem(position);
		return p != null ? p.id : 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BrandDetailModel.ProductDetailItem currentAlbum = getProductEntityAtIndex(position);
		Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = mInflater.inflate(
					R.layout.ui_profile_favorite_product_item, null);
			holder.itemView = (FavProductItemView) convertView
					.findViewById(R.id.card);

			convertView.setTag(holder);
		}

		// A new ProductModel is built on every bind, so the cell never shares the list's item
		// object.
		ProductModel pmData = new ProductModel();
		pmData.pid = currentAlbum.id;
		pmData.name = currentAlbum.productname;
		pmData.picurl = currentAlbum.url;
		pmData.typeExt = 1;
		holder.itemView.setData(pmData, position);
		return convertView;
	}

	/**
	 * A negative index is clamped to 0, and an index past the end gives the last item. An empty
	 * list gives null, but getView is only asked for positions below getCount.
	 */
	private BrandDetailModel.ProductDetailItem getProductEntityAtIndex(int index) {
		BrandDetailModel.ProductDetailItem result = null;
		if (index < 0) {
			index = 0;
		}
		Iterator<BrandDetailModel.ProductDetailItem> it = mData.productDetailList.iterator();
		int i = 0;
		while (it.hasNext() && i <= index) {
			result = it.next();
			i++;
		}
		return result;
	}

	/**
	 * Only replaces the reference; the caller triggers the redraw.
	 */
	public void SetData(BrandDetailModel data) {
		mData = data;
	}

	class Holder {
		FavProductItemView itemView;
	}

}
