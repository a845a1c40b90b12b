/*
 * Builds a custom toast with a padded white-on-dark text view.
 */
package com.yz.app.youzi.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 屏幕居中、字号较大的提示。
 */
public class ToastUtils {

	public static Toast getCenterLargeToast(Context context, int resId, int duration) {
		return getCenterLargeToast(context, context.getString(resId), duration);
	}

	public static Toast getCenterLargeToast(Context context, String msg, int duration) {
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		text.setTextColor(Color.WHITE);
		// Dark gray background with alpha 0xCC, so it is partly see-through.
		text.setBackgroundColor(0xCC333333);
		text.setGravity(Gravity.CENTER);
		// 16dp converted to pixels: at density 2.0 the padding is 32px.
		int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
		text.setPadding(padding, padding, padding, padding);

		Toast toast = new Toast(context);
		toast.setView(text);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Returned without being shown; callers must call show().
		return toast;
	}
}
