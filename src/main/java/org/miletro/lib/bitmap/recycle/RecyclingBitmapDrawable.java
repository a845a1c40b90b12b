package org.miletro.lib.bitmap.recycle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Counts the views showing it and recycles its bitmap once the last of them lets it go.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int mDisplayRefCount = 0;
    private boolean mHasBeenDisplayed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public synchronized void setIsDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            mDisplayRefCount++;
            mHasBeenDisplayed = true;
        } else {
            mDisplayRefCount--;
        }
        Bitmap bitmap = getBitmap();
        // A drawable never shown yet is kept, as it may still be on its way to a view.
        if (mDisplayRefCount <= 0 && mHasBeenDisplayed && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
