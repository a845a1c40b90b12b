/*
 * Puts loaded images into ImageViews for the bitmap worker, copies each bitmap into a second
 * ImageView attached as a tag, and can recycle a view's current bitmap.
 */
package com.yz.app.youzi.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.yz.app.youzi.R;
import org.miletro.lib.bitmap.util.Logger;

import org.miletro.lib.bitmap.common.CommonBitmapDisplayer;

public class CustomBitmapDisplayer extends CommonBitmapDisplayer{
	
	@Override
	public void show(ImageView imageView, Bitmap bitmap) {
		// A null bitmap leaves the view unchanged.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			
			// A second ImageView stored under the relative_pic_blur tag receives the same Bitmap
			// object, so both views share one bitmap.
			Object obj = imageView.getTag(R.id.relative_pic_blur);
			if(obj!=null && ImageView.class.isInstance(obj)){
				((ImageView)obj).setImageBitmap(bitmap);
			}
			return;
		}
	}
	
	@Override
	public void show(ImageView imageView, Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}
	
	/**
	 * Frees the bitmap the view currently shows. Drawing a recycled Bitmap throws, so this view,
	 * and any other view sharing that bitmap, must get a new image before it is drawn again.
	 */
	public void recycleOldBitmap(ImageView imageView) {
		if(imageView.getDrawable() instanceof BitmapDrawable){
			Bitmap oBitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
			if (oBitmap != null && !oBitmap.isRecycled()) {
				oBitmap.recycle();
				Logger.LogE(getClass().getSimpleName(), "Old image in ImageView recycled.");
			}
		}
	}
}
