/*
 * Builds the four fixed rows of the "mine" menu, each pairing an icon drawable with a label
 * string, and inflates a row layout for each one. Padding, icon size and text size are scaled
 * through LocalDisplay.designedDP2px. Rows are recycled with a view holder kept in the view tag,
 * so child lookup and sizing happen only when a row is first inflated.
 */
package com.yz.app.youzi.view.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;

public class MineAdapter extends BaseAdapter {
    // 布局填充器
    private LayoutInflater mInflater;
    /**
     * Each inner array is {drawable id, string id}. getView reads index 0 as the icon and index 1
     * as the label. MineLayout.onItemClick maps positions 0 to 3 to indent, favorites, location
     * and settings, so reordering rows here changes what each row opens.
     */
    private int[][] minelist = {
            {R.drawable.mine_indent,
                    R.string.mine_title_indent},
            {R.drawable.mine_collection,
                    R.string.mine_title_collection},
            {R.drawable.mine_location,
                    R.string.mine_title_location},
            {R.drawable.mine_setting,
                    R.string.mine_title_setting}
    };

    public MineAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return minelist.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the inner two-element int array for the row, not a view or model object.
        return minelist[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart and callers have to go by
        // position.
        return 0;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder viewHolder;
        // A recycled convertView already carries its sizing and holder. Only a fresh inflation
        // builds them.
        if (convertView == null) {
            // Inflating with a null parent means the inflater does not apply layout params from
            // the row root.
            convertView = mInflater.inflate(R.layout.ui_mine_select_item,null);
            convertView.setPadding(LocalDisplay.designedDP2px(15), 0, 0,
                    LocalDisplay.designedDP2px(15));
            viewHolder = new Holder();
            viewHolder.imgView = (SimpleDraweeView)convertView.
                    findViewById(R.id.ui_mine_select_item_img);
            LinearLayout.LayoutParams imgParams =
                    (LinearLayout.LayoutParams)viewHolder.imgView.getLayoutParams();
            // The cast assumes the image sits in a LinearLayout. The null check skips only the
            // 16-unit icon sizing.
            if (imgParams != null) {
                imgParams.width = LocalDisplay.designedDP2px(16);
                imgParams.height = LocalDisplay.designedDP2px(16);
            }

            viewHolder.textView = (TextView)convertView.
                    findViewById(R.id.ui_mine_select_item_name);
            // The size is passed in raw pixels because designedDP2px has already converted it, so
            // COMPLEX_UNIT_PX prevents a second scaling.
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    LocalDisplay.designedDP2px(16));

            convertView.setTag(viewHolder);
        }
        else{
            viewHolder =(Holder)convertView.getTag();
        }
        // The icon is set as the drawee placeholder on every call, so a recycled row shows the
        // icon for its new position.
        viewHolder.imgView.getHierarchy().setPlaceholderImage(minelist[position][0]);
        viewHolder.textView.setText(minelist[position][1]);
        return convertView;
    }


    static class Holder{
        SimpleDraweeView imgView;
        TextView textView;
    }

}
