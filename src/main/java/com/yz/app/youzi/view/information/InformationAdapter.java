/*
 * Feeds a list of information models into a ListView, one InformationView card per row. The
 * adapter keeps the caller's list by reference, so items the owner adds or clears show up after
 * notifyDataSetChanged. Each new row's card gets the click and back listeners held by
 * ListenerBaseAdapter, and recycled rows reuse their card through a Holder stored in the view tag.
 */
package com.yz.app.youzi.view.information;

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

import java.util.Iterator;
import java.util.List;

@SuppressLint("InflateParams")
public class InformationAdapter extends ListenerBaseAdapter { 
    private LayoutInflater mInflater;
    private List<InformationModel> mData;
    
    public InformationAdapter(Context context, List<InformationModel> projectList, OnItemViewClickListener clicklistener, OnFragmentBackListener mBackListen) {
    	super(clicklistener, mBackListen);
    	mInflater = LayoutInflater.from(context);
    	mData = projectList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
    	InformationModel currentAlbum = getProjectEntityAtIndex(position);
        Holder holder;
        // A row view is inflated and wired only once; a recycled convertView already carries its
        // Holder and listeners, so for it only setData runs.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ui_item_information, null);
            holder = new Holder();
            holder.card = (InformationView) convertView.findViewById(R.id.card);
            holder.card.SetItemViewListener(mViewClickListener);
            holder.card.SetBackListener(mBackListener);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.card.setData(currentAlbum, position);
        return convertView;
    }

    /**
     * Walks the list from the start up to index, so the cost grows with the index. A negative
     * index is clamped to 0, an index past the end yields the last item, and an empty list yields
     * null. Example: with 5 items, index 2 stops after i=0,1,2 and returns the third item; index 7
     * returns the fifth.
     */
    private InformationModel getProjectEntityAtIndex(int index) {
    	InformationModel result = null;
        if (index < 0) {
            index = 0;
        } 
        int i = 0;
        for (Iterator<InformationModel> it = mData.iterator(); it.hasNext() && i <= index; i++) {
            result = it.next();
        } 
        return result;
    } 
 
    static class Holder {
        InformationView card;
    }
}
