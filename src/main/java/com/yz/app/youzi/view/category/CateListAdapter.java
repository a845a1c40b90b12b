/*
 * Shows a list of categories as rows of text, one row per CateModel, each row showing the item's
 * name. The row whose position matches `selected` is drawn in teal and every other row in dark
 * grey. Rows are reused through a Holder kept in each view's tag. setSelected only stores the
 * position, so the caller must refresh the list afterwards.
 */
package com.yz.app.youzi.view.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.model.CateModel;

import java.util.List;

public class CateListAdapter extends BaseAdapter {
    private List<CateModel> mCateList;
    private LayoutInflater mInflater;
    /**
     * Starts at 0, so the first row is highlighted until setSelected is called.
     */
    private int selected;

    public CateListAdapter(Context context, List<CateModel> cateList) {
        this.mCateList = cateList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mCateList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        CateModel cateModel = mCateList.get(position);
        // A null entry gets id 0 instead of throwing.
        return cateModel != null ? cateModel.cateId : 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.ui_gallery_style_item, null);
            holder = new Holder();
            holder.cateTextView = ((TextView) convertView.findViewById(R.id.style_name));
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its Holder, so findViewById runs only once per
            // inflated row.
            holder = (Holder) convertView.getTag();
        }

        holder.cateTextView.setText(mCateList.get(position).name);

        // Both branches set a color because recycled rows keep the color they were last given.
        if (selected == position) {
            holder.cateTextView.setTextColor(Color.rgb(50, 200, 175));
        } else {
            holder.cateTextView.setTextColor(Color.rgb(58, 58, 58));
        }

        return convertView;
    }

    static class Holder {
        TextView cateTextView;
    }

    /**
     * Does not call notifyDataSetChanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

}
