/*
 * A list adapter that shows each shopping cart entry in a BusinessShopCartItemView and hands every
 * row the same BusinessShopCartCallback. Rows are inflated once and reused through a Holder stored
 * as the view tag. Each getView binds the entry found by walking the list from its start.
 */
package com.yz.app.youzi.business.view.ShopCart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yz.app.youzi.R;
import com.yz.app.youzi.business.BusinessManager;

import java.util.Iterator;
import java.util.List;

public class BusinessShopCartAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<BusinessManager.struct_shoppingcart_item> mData;
	private BusinessShopCartCallback bsCallback = null;

	public BusinessShopCartAdapter(Context context, List<BusinessManager.struct_shoppingcart_item> data, BusinessShopCartCallback callback) {
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
		bsCallback = callback;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		BusinessManager.struct_shoppingcart_item currentAlbum = getProjectEntityAtIndex(position);
		Holder holder = null;
		// A recycled row already carries its Holder and callback, so only the data binding below
		// is repeated.
		if (convertView != null) {
			holder = (BusinessShopCartAdapter.Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.ui_business_shopcart_item, null);
			holder.itemView = (BusinessShopCartItemView) convertView.findViewById(R.id.card);
			holder.itemView.setCallback(bsCallback);
			convertView.setTag(holder);
		}
		holder.itemView.setData(currentAlbum);
		return convertView;
	}

	static class Holder {
		BusinessShopCartItemView itemView;
	}

	/**
	 * Negative positions clamp to 0, and positions past the end return the last entry, so position
	 * 7 in a three-item list gives the third item. An empty list gives null.
	 */
	private BusinessManager.struct_shoppingcart_item getProjectEntityAtIndex(int position) {
		if (position < 0)
			position = 0;
		Iterator<BusinessManager.struct_shoppingcart_item> iter =  mData.iterator();   
		 
		BusinessManager.struct_shoppingcart_item result = null;
		for(int n = 0; iter.hasNext() && n <= position; n++)   
		{   
			result = iter.next();   
		}

		return result;
	}
}
