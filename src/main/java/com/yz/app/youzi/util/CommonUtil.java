/*
 * Small view helpers: enlarging a view's touch area, and giving text a pressed-state color.
 */
package com.yz.app.youzi.util;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

public class CommonUtil {

	/**
	 * 通过父View的TouchDelegate把点击区域向四周各扩大给定的像素。要在布局完成后才能取到位置，所以放到父View的消息队列里执行。
	 */
	public static void makeViewMoreClickable(final View view, final float top, final float bottom,
			final float left, final float right) {
		final View parent = (View) view.getParent();
		// Without a parent there is nothing to delegate through, so nothing happens.
		if (parent == null) {
			return;
		}
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				view.getHitRect(bounds);
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;
				// A parent holds only one TouchDelegate, so a later call for another child of the
				// same parent replaces this one.
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}

	/**
	 * 按下时文字变为半透明，给出点击反馈。
	 */
	public static void makeViewSelectable(TextView view) {
		int color = view.getCurrentTextColor();
		// Keeps the RGB bits and sets alpha to 0x80; for example, 0xFF336699 becomes 0x80336699.
		int pressed = (color & 0x00FFFFFF) | 0x80000000;
		// The empty state set is the fallback and has to come after the pressed one, because the
		// first matching set wins.
		view.setTextColor(new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { pressed, color }));
	}
}
