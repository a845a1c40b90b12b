/*
 * A pager with circle indicators: it inflates a ViewFlow and a CircleFlowIndicator and links the
 * indicator to the flow. The flow's recycle and page-switch events go to a
 * PageViewWithCircleBaseAdapter through two listeners. setPageViewAdapter gives the adapter to the
 * flow and keeps it for those listeners. removeAllViews is overridden to let the adapter release
 * each page.
 */
package com.yz.app.youzi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yz.app.youzi.R;

public class PageViewWithCircle extends FrameLayout {
	private ViewFlow mPagerView = null;
    private PageViewWithCircleBaseAdapter mAdapter = null;
    
    /**
     * Both listeners check for an adapter because the flow may call them before setPageViewAdapter
     * has run.
     */
    private ViewFlow.ViewRecycledListener viewRecycledListener = new ViewFlow.ViewRecycledListener() {

		@Override
		public void onViewRecycled(View view) {
			if(mAdapter != null){
				mAdapter.onViewRecycled(view);
			}			
		}   	
    };
    
    private ViewFlow.ViewSwitchListener viewSwitchListener = new ViewFlow.ViewSwitchListener() {

		@Override
		public void onSwitched(View view, int position) {
			if(mAdapter != null){
				mAdapter.onSwitchedView(view, position);
			}			
		}   	
    };
    
    public PageViewWithCircle(Context context) {
        super(context);
        initView(context);
    }

    public PageViewWithCircle(Context context, AttributeSet atts) {
        super(context, atts);
        initView(context);
    }

    public PageViewWithCircle(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.ui_pageview_withcircle, this);
        
        mPagerView = (ViewFlow)findViewById(R.id.ui_pageviewwithcircle_imagescroll);
        mPagerView.setVisibility(View.VISIBLE);
        
        CircleFlowIndicator indic = (CircleFlowIndicator)findViewById(R.id.ui_pageviewwithcircle_imagescroll_circle_indic);
        mPagerView.setFlowIndicator(indic);
        mPagerView.setOnViewRecycledListener(viewRecycledListener);
        mPagerView.setOnViewSwitchListener(viewSwitchListener);
        
        indic.setVisibility(View.VISIBLE);
        mPagerView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置pageViewAdapter
     * @param adapter
     */
    public void setPageViewAdapter(PageViewWithCircleBaseAdapter adapter) {
    	// The flow starts at position 0. mAdapter is set only after this call, so callbacks fired
    	// during it see the previous adapter, or none.
    	mPagerView.setAdapter(adapter, 0);
    	mAdapter = adapter;
    }
    
    /**
     * 通知adapter回收Viewpager中的view
     */
    @Override
    public void removeAllViews() {
    	// Walks the flow's pages, not this frame's children, and does not call super, so every
    	// view stays attached. Only the adapter's cleanup hook runs.
    	for(int i = 0 ;i < mPagerView.getChildCount(); i++){
    		View child = mPagerView.getChildAt(i);
    		if(mAdapter != null){
    			mAdapter.onViewRecycledByCleanUp(child);
    		}
    	}
    }
}
