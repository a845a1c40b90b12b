/*
 * A content pane that works with a DragSlideLayout. While that layout's status is not Close, the
 * pane takes every touch from its children and closes it when the finger lifts. When it is Close,
 * the pane handles touches as a normal RelativeLayout. setDragLayout must be called before the
 * first touch, because both touch methods read dl without a null check.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DragSlideContentLayout extends RelativeLayout {
 
    private DragSlideLayout dl;
    
    /**
     * @param context
     */
    public DragSlideContentLayout(Context context) {
        super(context);
    }
     
    /**
     * @param context
     * @param attrs
     */
    public DragSlideContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
     
    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public DragSlideContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
     
     
     
    /**
     * 获取拖拽布局对象
     * @param dl
     */
    public void setDragLayout(DragSlideLayout dl){
        this.dl=dl;
    }
 
    /* (non-Javadoc)
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Intercepting here keeps child views from getting touches while the drag layout is open.
		if(dl.getStatus() != DragSlideLayout.Status.Close) {
			return true;
		}
		
		return super.onInterceptTouchEvent(event);
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if(dl.getStatus()!=DragSlideLayout.Status.Close){
            // Only the finger lift closes it, and down and move events are consumed with no
            // effect.
            if(event.getAction()==MotionEvent.ACTION_UP){
                dl.close();
            }
        }else{
            return super.onTouchEvent(event);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
