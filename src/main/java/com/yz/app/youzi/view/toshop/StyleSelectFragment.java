/*
 * Style selection panel, a LinearLayout holding a list of child options for one shop property.
 * setSelectContent copies the property's children into the list shared with the adapter and marks
 * the matching one; a tap reports the property id and the child id to OnSelectListener.
 * contentContainerTranslateInOut slides the list down into view or up out of view, and
 * onAnimatorEnd hides it after the upward slide.
 */
package com.yz.app.youzi.view.toshop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.model.ShopPropertyModel;
import com.yz.app.youzi.util.AnimateUtil;
import com.yz.app.youzi.util.AnimatorCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class StyleSelectFragment extends LinearLayout implements StyleSelectCallback, AnimatorCallbackListener{
	
	private OnSelectListener mOnSelectListener;
	public ShopPropertyModel mPropertyContent  = null;
	/**
	 * The same list object the adapter holds, so refilling it here changes what the list shows
	 * after notifyDataSetChanged.
	 */
	public List<StyleChildItem> mTabChildList = new ArrayList<StyleChildItem>();
    private int mSelectedPosition = 0;
    /**
     * Flipped as soon as a slide starts, so it gives the target state, not whether the slide has
     * finished.
     */
    private boolean mContentLayoutShow = false;
	
    private ListView mContentListView;
    private StyleSelectTextAdapter mContentListAdapter;
  
    class StyleChildItem{
    	long id = 0;
    	String name = "";
    }

    public StyleSelectFragment(Context context) {
        super(context);

        init(context);
    }
   	
    public StyleSelectFragment(Context context, AttributeSet attrs, List<ShopPropertyModel> pplist) {
        super(context, attrs);

        init(context);

    }

    public void updateShowText(String area,String role) {
    	
    }
    
    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_toshop_style_select_layout, this, true);

        mContentListView = (ListView) findViewById(R.id.listView);

        mContentListAdapter = new StyleSelectTextAdapter(context, mTabChildList);
        mContentListView.setAdapter(mContentListAdapter);
        mContentListAdapter.setOnItemClickListener(new StyleSelectTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, long childId) {
            	// Taps before setSelectContent report nothing.
            	if (mOnSelectListener != null && mPropertyContent!=null) {
            		mOnSelectListener.getValue(mPropertyContent.id,childId);
                }
            }
        });
    }

    public void setSelectContent(ShopPropertyModel selectModel, long childselectid){
    	if(selectModel == null)
    		return;
    	
    	mPropertyContent = selectModel;
    	// Selection falls back to the first child when no child id equals childselectid; if
    	// several match, the last one wins.
    	mTabChildList.clear();
    	mSelectedPosition = 0;
    	if(selectModel!=null)
    	{
    		int iChildSize = selectModel.propertylist.size();
    		for(int j=0;j<iChildSize;j++)
    		{
    			ShopPropertyModel childModel = selectModel.propertylist.get(j);
    			StyleChildItem childStyleItem = new StyleChildItem();
    			childStyleItem.id = childModel.id;
    			childStyleItem.name = childModel.name;
    			mTabChildList.add(childStyleItem);
    			if(childModel.id == childselectid)
    				mSelectedPosition = j;
    		}
    		
            mContentListAdapter.setSelectedPosition(mSelectedPosition);
            mContentListAdapter.notifyDataSetChanged();
    	}
    }
    
    public interface OnSelectListener {
        public void getValue(long propertyId, long propertychildId);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }
    
    @Override
    public void hide() {
    	
    }

    @Override
    public void show() {

    }
    
	public void showView(boolean bGroup) {
		
	}
	
    public void contentContainerTranslateInOut() {
        if (mContentListView != null)
        {
        	// The slide distance is the list's current height, taking 300 ms each way.
        	int iHeight = mContentListView.getHeight();
            if (mContentLayoutShow) {
                // Hiding passes this as the callback so onAnimatorEnd can make the list invisible;
                // showing passes none.
                AnimateUtil.translateY(mContentListView, 0, -iHeight, 300, this);
            } else {
                if (mContentListView != null) {
                	// Made visible before the slide so it is drawn as it moves down.
                	mContentListView.setVisibility(View.VISIBLE);
                }
                AnimateUtil.translateY(mContentListView, -iHeight, 0, 300, null);
            }
            mContentLayoutShow = !mContentLayoutShow;
        }
    }
    
    @Override
    public void onAnimatorEnd() {
        // Skips hiding when a show started before the hide slide ended, since the flag is then
        // true again.
        if (mContentListView != null && !mContentLayoutShow) {
        	mContentListView.setVisibility(View.INVISIBLE);
        }
    }
}
