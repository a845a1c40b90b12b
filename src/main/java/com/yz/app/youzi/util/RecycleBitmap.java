/*
 * Frees the bitmap behind an ImageView.
 */
package com.yz.app.youzi.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RecycleBitmap {

	/**
	 * 先把图片从ImageView上取下，再回收它的Bitmap
	 */
	public static void recycleImageView(ImageView view) {
		if (view == null) {
			return;
		}
		Drawable drawable = view.getDrawable();
		// Detached first so the view never draws a recycled bitmap.
		view.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// A bitmap already recycled is skipped; any other view still showing this bitmap can
			// no longer draw it.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
