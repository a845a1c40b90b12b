/*
 * Stand-in for the HandyTabBar library (com.whl.handytabbar): how the tab strip draws its indicator
 * under the current tab and its line along the bottom. setDrawIndicator(int) and setDrawLine(int)
 * take the colour to draw in (0, transparent, shows nothing).
 */
package com.whl.handytabbar;

import android.content.Context;

public class TabBarStyle {
	boolean drawIndicator = true;
	int indicatorColor = 0xFF32C8AF;
	int indicatorHeight;
	int indicatorMargin;
	boolean drawLine = true;
	int lineColor = 0x1A000000;
	int lineHeight;

	public static class Builder {
		private final TabBarStyle mStyle = new TabBarStyle();

		public Builder(Context context) {
			float density = context.getResources().getDisplayMetrics().density;
			mStyle.indicatorHeight = Math.round(2 * density);
			mStyle.lineHeight = Math.max(1, Math.round(density / 2));
		}

		public Builder setDrawIndicator(boolean draw) {
			mStyle.drawIndicator = draw;
			return this;
		}

		public Builder setDrawIndicator(int color) {
			mStyle.indicatorColor = color;
			return this;
		}

		public Builder setDrawLine(boolean draw) {
			mStyle.drawLine = draw;
			return this;
		}

		public Builder setDrawLine(int color) {
			mStyle.lineColor = color;
			return this;
		}

		public Builder setIndicatorHeight(int height) {
			mStyle.indicatorHeight = height;
			return this;
		}

		public Builder setIndicatorColor(int color) {
			mStyle.indicatorColor = color;
			return this;
		}

		/** height of the indicator and its margin from each side of the tab, in pixels */
		public Builder setIndicatorParameter(int height, int margin) {
			mStyle.indicatorHeight = height;
			mStyle.indicatorMargin = margin;
			return this;
		}

		public TabBarStyle build() {
			return mStyle;
		}
	}
}
