/*
 * Feeds a CityListModel into a list with sticky headers and a section index. Rows are cities in
 * one flat sequence, and headers are group keys. A flat position is mapped to its group by the
 * model's getCityGroupIndex. The header id is the group's start position, so all rows of a group
 * share one header. `selected` marks the highlighted row, and the fragment reads it back when the
 * choice is confirmed.
 */
package com.yz.app.youzi.view.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.widget.stickylistheaders.StickyListHeadersAdapter;

public class CityAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private CityListModel mData;
    private LayoutInflater mInflater;
    /**
     * Flat position of the highlighted row. It defaults to 0, the first city.
     */
    private int selected;

    public CityAdapter(Context context, CityListModel cityListModel) {
        this.mData = cityListModel;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // Passing the parent with attachToRoot false keeps the layout parameters from the
            // header layout.
            convertView = mInflater.inflate(R.layout.ui_city_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // set header text to the key of the position's group
        int i = getSectionForPosition(position);
        String headerText = mData.getCityGroups().get(i).key;
        holder.text.setText(headerText);
        return convertView;
    }

    @Override
    public long getHeaderId(int pos) {
        // the group's start index identifies its header
        int i = getSectionForPosition(pos);
        // Example: groups start at 0 and 3. Position 4 falls in group 1, so its header id is 3,
        // the same as for positions 3 through the end of that group.
        return mData.getCityGroups().get(i).sectionIndex;
    }

    @Override
    public int getCount() {
        return mData.getSize();
    }

    @Override
    public Object getItem(int position) {
        return mData.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped to the first or last group. For example, section 30
        // with 5 groups becomes group 4.
        if (section >= mData.getCityGroups().size()) {
            section = mData.getCityGroups().size() - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mData.getCityGroups().get(section).sectionIndex;
    }

    @Override
    public int getSectionForPosition(int pos) {
        return mData.getCityGroupIndex(pos);
    }

    @Override
    public Object[] getSections() {
        // Only keys that produced a group are returned, so section indices line up with
        // getCityGroups.
        return mData.getActiveKeys();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.ui_city_item, null);
            holder = new Holder();
            holder.styleTextView = (TextView) convertView.findViewById(R.id.tv_style);
            holder.selectorLeft = convertView.findViewById(R.id.selector_left);
            holder.selectorIcon = convertView.findViewById(R.id.selector_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.styleTextView.setText(mData.getItem(position).getName());

        // Visibility and background are set in both branches because recycled rows keep their
        // earlier state.
        if (position != selected) {
            holder.selectorLeft.setVisibility(View.INVISIBLE);
            holder.selectorIcon.setVisibility(View.INVISIBLE);

            convertView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.selectorLeft.setVisibility(View.VISIBLE);
            holder.selectorIcon.setVisibility(View.VISIBLE);
            // ARGB black with alpha 0x1a, a faint grey tint behind the selected row.
            convertView.setBackgroundColor(0x1a000000);
        }

        return convertView;
    }

    static class HeaderViewHolder {
        TextView text;
    }

    static class Holder {
        TextView styleTextView;
        View selectorLeft;
        View selectorIcon;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Read by the fragment's complete button to find the chosen city.
     */
    public int getSelected() {
        return selected;
    }
}
