/*
 * Feeds the favorite-product grid: the fragment hands over its own ProductModel list, and getView
 * binds the model at each position into a reused FavProductItemView found under the card id of the
 * inflated row. The list is held by reference and never copied here, so the fragment changes its
 * contents and then calls notifyDataSetChanged. Each model bound for display is also recorded once
 * in a side list returned by getViewAlbumList.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoriteproduct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.R;
import com.yz.app.youzi.model.ProductModel;
import com.yz.app.youzi.view.base.ListenerBaseAdapter;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavProductAdapter extends ListenerBaseAdapter {
    private Context mContext;
    private List<ProductModel> mData;
    /**
     * Models that getView has bound, each kept once; membership uses the models' equals, so an
     * item equal to one already present is skipped.
     */
    private List<ProductModel> viewAlbumList = new ArrayList<ProductModel>();
    private LayoutInflater mInflater;

    public FavProductAdapter(Context context, List<ProductModel> data,
                               OnItemViewClickListener clicklistener, OnFragmentBackListener mBackListen)
    {
        super(clicklistener, mBackListen);
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }
    
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        ProductModel p = (ProductModel) getItem(position);
        // A position outside the list gets id 0.
        return p != null ? p.pid : 0;
    }

    /**
     * Favorite View
     */
    static class Holder {
        public FavProductItemView itemView;
    }
    
    @SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The model comes from the iterator walk in getProductEntityAtIndex rather than from
		// getItem, so an out-of-range position still yields a model when the list is non-empty.
		ProductModel currentAlbum = getProductEntityAtIndex(position);
        if (!viewAlbumList.contains(currentAlbum)) {
            viewAlbumList.add(currentAlbum);
        }
        Holder holder;
        // A recycled row already carries the Holder set in its tag below, so only a fresh row is
        // inflated, searched for the card and given the back listener.
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.ui_profile_favorite_product_item, null);
            holder.itemView = (FavProductItemView) convertView.findViewById(R.id.card);
            holder.itemView.SetBackListener(this.mBackListener);
            convertView.setTag(holder);
        }
        holder.itemView.setData(currentAlbum, position);
		return convertView;
	}
    
    /**
     * Walks the iterator up to index, clamping negatives to 0 and stopping at the last element:
     * with three items, index -2 gives the first, index 1 the second and index 7 the third; an
     * empty list gives null.
     */
    private ProductModel getProductEntityAtIndex(int index) {
        ProductModel result= null;

        if (index < 0) {
            index = 0;
        }
        Iterator<ProductModel> iter = mData.iterator();
        int itemIndex = 0;
        while (iter.hasNext() && itemIndex <= index) {
            result = iter.next();
            itemIndex++;
        }

        return result;
    }

	public List<ProductModel> getViewAlbumList() {
		return viewAlbumList;
	}
    
    
}
