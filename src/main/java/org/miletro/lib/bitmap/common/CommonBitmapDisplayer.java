package org.miletro.lib.bitmap.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.miletro.lib.bitmap.core.BitmapDisplayer;

/**
 * Sets the image on the view as it is; the worker calls it on the main thread.
 */
public class CommonBitmapDisplayer implements BitmapDisplayer {

    @Override
    public void show(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void show(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
