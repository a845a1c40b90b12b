/*
 * A ScrollViewExScrollListener that answers no to every horizontal-scroll check on its children
 * and otherwise leaves the parent's touch interception unchanged.
 */
package com.yz.app.youzi.product;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yz.app.youzi.widget.ScrollViewExScrollListener;

public class SkipHorizontalScrollView extends ScrollViewExScrollListener {

    public SkipHorizontalScrollView(Context context) {
        super(context);
    }
    public SkipHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SkipHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns false for any view, point or index, so no child is ever reported as horizontally
     * scrollable.
     */
    protected boolean canChildScrollHorizontally(View view, Point point, int i) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
