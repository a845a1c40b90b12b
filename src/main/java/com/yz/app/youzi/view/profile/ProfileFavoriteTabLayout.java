/*
 * Inflates each tab from ui_main_profile_favorite_tabbar, sets its title and hides the count view
 * if the layout has one. onTabState recolours only the title TextView.
 */
package com.yz.app.youzi.view.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.whl.handytabbar.tablayout.BaseTabLayout;
import com.yz.app.youzi.R;

/**
 * 收藏tab (项目/产品), 只显示标题, 选中时标题变色
 */
public class ProfileFavoriteTabLayout extends BaseTabLayout {

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent, CharSequence pageTitle) {
        View view = inflater.inflate(R.layout.ui_main_profile_favorite_tabbar, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.profile_favorite_tab_title);
        textView.setText(pageTitle);
        View countView = view.findViewById(R.id.profile_favorite_tab_count);
        if (countView != null) {
            // The view is GONE, so a later setText on this id changes the text but does not make
            // it visible.
            countView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onTabState(View v, boolean isSelected, int position) {
        TextView textView = (TextView) v.findViewById(R.id.profile_favorite_tab_title);
        textView.setTextColor(isSelected ? 0xffe5a12a : 0xff3c3c3c);
    }
}
