/*
 * Feeds a list of favorite designers to a grid, one FavDesignerItemView card per row. The adapter
 * keeps the caller's list reference instead of a copy, so changes the fragment makes to it show up
 * after notifyDataSetChanged. getView reuses row views through a tag holder and gives each card
 * its model along with the back listener passed to the constructor.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoritedesigner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.R;
import com.yz.app.youzi.model.DesignerModel;
import com.yz.app.youzi.view.base.ListenerBaseAdapter;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

import java.util.Iterator;
import java.util.List;

public class FavDesignerAdapter extends ListenerBaseAdapter {

    // ------------------------------------------------------------------------------
    // variable
    // ------------------------------------------------------------------------------
    // context
    private Context mContext;
    private LayoutInflater mInflater;
    // data source
    private List<DesignerModel> mData;

    // ------------------------------------------------------------------------------
    // logic
    // ------------------------------------------------------------------------------
    public FavDesignerAdapter(Context context, List<DesignerModel> data,OnItemViewClickListener clicklistener,OnFragmentBackListener mBackListen) {
        // The item click listener may be null; the fragment passes null, and each card handles its
        // own clicks.
        super(clicklistener,mBackListen);
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing, and getItemId relies on that.
        if (position >= 0 && position < mData.size())
            return mData.get(position);

        return null;
    }

    @Override
    public long getItemId(int position) {
        DesignerModel p = (DesignerModel) getItem(position);
        // The designer's uid serves as the row id; a position with no row yields 0.
        return p == null ? 0 : p.uid;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	DesignerModel currentAlbum = getProjectEntityAtIndex(position);
        Holder holder = null;
        if (convertView != null) {
        	// A recycled row already carries its holder, so the card lookup and listener wiring
        	// are skipped.
        	holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            // Inflated without a parent, which is why the InflateParams lint warning is
            // suppressed.
            convertView = mInflater.inflate(R.layout.ui_profile_favorite_designer_items, null);
            holder.itemView = (FavDesignerItemView) convertView.findViewById(R.id.card);
            // The back listener is attached only once, when the card is first created.
            holder.itemView.SetBackListener(mBackListener);
            convertView.setTag(holder);
        }
        holder.itemView.setData(currentAlbum,position);
        return convertView;
    }

    // ------------------------------------------------------------------------------
    // helper
    // ------------------------------------------------------------------------------
    private DesignerModel getProjectEntityAtIndex(int index) {
        // Walks the list instead of indexing it: a negative index becomes 0, an index past the end
        // yields the last element, and an empty list yields null; with three items, index 5 stops
        // after the third and returns it.
        if (index < 0) {
            index = 0;
        }
        int i = 0;
        DesignerModel result = null;
        Iterator<DesignerModel> iter = mData.iterator();
        while (iter.hasNext() && i <= index) {
            result = iter.next();
            i++;
        }
        return result;
    }

    // ------------------------------------------------------------------------------
    // variable
    // ------------------------------------------------------------------------------
    // ui
    static class Holder {
    	FavDesignerItemView itemView;
    }
}
