/*
 * Binds a list of CollectionModel items to list rows, each inflated from ui_item_collection and
 * holding one CollectionView card. Recycled rows are found again through a Holder stored as the
 * view tag. The click and back listeners held by the base adapter are handed to a card only once,
 * when its row is first inflated. The list reference is kept as passed, so the count and row
 * contents follow whatever the owner adds to or clears from it, once the owner notifies the
 * adapter.
 */
package com.yz.app.youzi.view.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yz.app.youzi.R;
import com.yz.app.youzi.model.CollectionModel;
import com.yz.app.youzi.view.base.ListenerBaseAdapter;
import com.yz.app.youzi.view.base.OnFragmentBackListener;
import com.yz.app.youzi.view.base.OnItemViewClickListener;

import java.util.List;

public class CollectionAdapter extends ListenerBaseAdapter {

    private List<CollectionModel> mData = null;
    /**
     * Five density-independent pixels converted once to screen pixels. Used as each row's top
     * padding.
     */
    private int dip5 = 0;
    private LayoutInflater mInflater;
    private Context mContext;


    /**
     * Stored as the row's tag so a recycled row skips findViewById and listener setup.
     */
    static class Holder{
        CollectionView card;
    }

    public CollectionAdapter(Context context, List<CollectionModel> projectList, OnItemViewClickListener clicklistener, OnFragmentBackListener mBackListen) {
        super(clicklistener, mBackListen);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = projectList;

        initParams();
    }

    private void initParams() {
        dip5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, mContext.getResources().getDisplayMetrics());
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

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Looked up before the row is known, so it works the same for new and recycled rows.
        CollectionModel currentAlbum = getProjectEntityAtIndex(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.ui_item_collection, null);
            holder.card = (CollectionView)convertView.findViewById(R.id.card);
            holder.card.SetItemViewListener(mViewClickListener);
            holder.card.SetBackListener(mBackListener);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Set on every call, for new and recycled rows alike, so each row gets the same top gap.
        convertView.setPadding(0, dip5, 0, 0);
        if ((holder != null) && (holder.card != null))
            holder.card.setData(currentAlbum, position);

        return convertView;
    }

    /**
     * Walks the list and keeps the last item whose index is at most the requested one. A negative
     * index reads as 0, an index past the end gives the last item, and an empty list gives null.
     * For example, with 3 items, index 5 returns the third item and index -2 the first.
     */
    private CollectionModel getProjectEntityAtIndex(int index) {
        CollectionModel result = null;
        if (index < 0)
            index = 0;
        int i = 0;
        for (CollectionModel aproject : mData) {
            if (i <= index) {
                result = aproject;
            } else {
                break;
            }
            ++i;
        }

        return result;
    }
}
