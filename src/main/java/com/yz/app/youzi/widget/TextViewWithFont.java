/*
 * A TextView whose typeface is set by FontManager, from the layout attributes at construction or
 * later from an asset path given directly or as a string resource.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewWithFont extends TextView {
    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            FontManager.getInstance().setFont(this, attrs);
        }
    }

    public void setFont(int assetPathId) {
        setFont(getContext().getString(assetPathId));
    }

    public void setFont(String assetPath) {
        FontManager.getInstance().setFont(this, assetPath);
    }
}
