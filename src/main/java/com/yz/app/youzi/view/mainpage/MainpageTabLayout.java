/*
 * Builds each tab of the main page tab bar from one inflated layout sized in design-dp, with the
 * page's title and the icon at the same position in the constructor's array, and recolors the
 * title and marks the icon whenever a tab's selection changes.
 */
package com.yz.app.youzi.view.mainpage;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.whl.handytabbar.tablayout.BaseTabLayout;
import com.yz.app.youzi.R;
import in.srain.cube.util.LocalDisplay;

public class MainpageTabLayout extends BaseTabLayout {

    /**
     * Icon resources indexed by tab position; the array must cover every page, since createView
     * reads res[position] without a check.
     */
    private int[] res;

    public MainpageTabLayout(int[] res) {
        super();
        this.res = res;
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent, CharSequence pageTitle) {
        View view = inflater.inflate(R.layout.ui_main_pages_holder_tabbar, parent, false);
        ((view.findViewById(R.id.main_pages_holder_tabbar_item)).getLayoutParams()).width = LocalDisplay.designedDP2px(80);
        ((view.findViewById(R.id.main_pages_holder_tabbar_item)).getLayoutParams()).height = LocalDisplay.designedDP2px(44);
        TextView textView = (TextView) view.findViewById(R.id.main_pages_holder_tabbar_title);
        textView.setText(pageTitle);
        // The unit is pixels, matching the size already converted by designedDP2px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(10));
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.main_pages_holder_tabbar_icon);
        // The icon is set as the drawee's placeholder, so it shows without any image being loaded.
        imageView.getHierarchy().setPlaceholderImage(res[position]);
        imageView.getLayoutParams().width = LocalDisplay.designedDP2px(22);
        imageView.getLayoutParams().height = LocalDisplay.designedDP2px(22);
        return view;
    }

    @Override
    public void onTabState(View v, boolean isSelected, int position) {
        TextView textView = (TextView) v.findViewById(R.id.main_pages_holder_tabbar_title);
        SimpleDraweeView imageView = (SimpleDraweeView) v.findViewById(R.id.main_pages_holder_tabbar_icon);
        // Marks the icon as selected or not; the title color below is set directly.
        imageView.setSelected(isSelected);
        // Selected tabs get one fixed ARGB color and the rest another.
        if (isSelected) {
            textView.setTextColor(0xff32c8af);
        } else {
            textView.setTextColor(0xff969696);
        }
    }
}
