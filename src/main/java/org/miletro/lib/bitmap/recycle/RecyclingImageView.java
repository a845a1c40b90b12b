/*
 * Reports to each RecyclingBitmapDrawable when it is set on or taken off this view.
 */
package org.miletro.lib.bitmap.recycle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Tells a RecyclingBitmapDrawable when it starts and stops being shown here, so its bitmap is
 * recycled once no view shows it.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the drawable on detach counts this view out, so the bitmap can be recycled even
        // if the view is never reused.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable previous = getDrawable();
        super.setImageDrawable(drawable);
        // The new drawable is counted up before the old one is counted down, so setting the same
        // drawable twice in a row never drops its count to zero and recycles its bitmap.
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).setIsDisplayed(true);
        }
        if (previous instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) previous).setIsDisplayed(false);
        }
    }
}
