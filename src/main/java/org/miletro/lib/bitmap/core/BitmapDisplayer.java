/*
 * Declares how a decoded image, given as a Bitmap or a Drawable, is placed into an ImageView.
 */
package org.miletro.lib.bitmap.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface BitmapDisplayer {

    void show(ImageView imageView, Bitmap bitmap);


    void show(ImageView imageView, Drawable drawable);
}
