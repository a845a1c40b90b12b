/*
 * Draws a list of ImageTagView overlays on its own canvas instead of holding them as child views,
 * and routes touches to them by hand. onDraw calls draw on each non-null tag, which also refreshes
 * that tag's title bounds. onTouchEvent then tests the touch point against each tag's bounds
 * mapped to screen and forwards the event to that tag's title view. A tag can therefore only
 * receive touches after it has been drawn at least once.
 */
package com.yz.app.youzi.view.projectdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class CustomLayoutView extends View {
	private ArrayList<ImageTagView> mTagList = new ArrayList<ImageTagView>();
	
	public CustomLayoutView(Context context) {
		this(context, null);
	}
	
	public CustomLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {

	}
	
	public void addTagView (ImageTagView tagView) {
		mTagList.add(tagView);
	}
	
	public ArrayList<ImageTagView> getTagViewList() {
		return mTagList;
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		if (mTagList != null && mTagList.size() > 0) {
			for (int i = 0; i < mTagList.size(); i++) {
				// A tag that has never been drawn has an empty rectangle, which contains no point.
				RectF bound = mTagList.get(i).getTitleBoundsOnScreen();
				if (bound.contains(event.getX(), event.getY())) {
					// forward the touch to the tag title
					ret |= mTagList.get(i).getTitle().onTouchEvent(event);
					if(event.getAction() == MotionEvent.ACTION_UP){
						mTagList.get(i).getTitle().performClick();
					}
				}
			} // end for
			return ret;
		}  // end if
		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTagList != null && mTagList.size() > 0) {
			for (int i = 0; i < mTagList.size(); i++) {
				if (mTagList.get(i) != null)
					mTagList.get(i).draw(canvas);
			}
		}
	}
	
	public void clearAllTagView() {
		mTagList.clear();
	}
}
