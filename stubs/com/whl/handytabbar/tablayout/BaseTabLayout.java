/*
 * Stand-in for the HandyTabBar library (com.whl.handytabbar, not served by any registry): makes the
 * view of each tab and shows its selected state.
 */
package com.whl.handytabbar.tablayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTabLayout {

	public abstract View createView(LayoutInflater inflater, int position, ViewGroup parent, CharSequence pageTitle);

	public abstract void onTabState(View v, boolean isSelected, int position);
}
