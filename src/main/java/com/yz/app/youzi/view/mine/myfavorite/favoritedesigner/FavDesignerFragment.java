/*
 * Shows the user's favorite designers in a pull-to-refresh grid, with a hint in place of the grid
 * when the list is empty. The shared FavDesignerDataController singleton loads data from local
 * storage or the network. handleResult refills mData, which the adapter also reads, then rebinds
 * the visible cards and ends the pull indicator. bViewCreate guards the view updates in
 * handleResult and handleError, since results may arrive before onCreateView has run.
 */
package com.yz.app.youzi.view.mine.myfavorite.favoritedesigner;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yz.app.youzi.R;
import com.yz.app.youzi.controller.FavDesignerDataController;
import com.yz.app.youzi.model.DesignerModel;
import com.yz.app.youzi.operation.HandledResult;
import in.srain.cube.util.LocalDisplay;
import com.yz.app.youzi.view.base.PulltoRefreshListener;
import com.yz.app.youzi.view.mine.myfavorite.FavFragment;

import java.util.ArrayList;
import java.util.List;

public class FavDesignerFragment extends FavFragment implements PulltoRefreshListener {
    // ------------------------------------------------------------------------------
    // variable
    // ------------------------------------------------------------------------------
	private View mRootView;
	private FavDesignerGridView mListView;
	private FavDesignerAdapter mAdapter;
	/**
	 * Set once onCreateView has built the views; results that arrive earlier only update mData and
	 * the count.
	 */
	private boolean bViewCreate=false;
	private TextView mHint;
    private List<DesignerModel> mData;
    // ------------------------------------------------------------------------------
    // logic
    // ------------------------------------------------------------------------------

    public FavDesignerFragment() {
    	// Registered in the constructor so the listener is in place before onCreate or onResume
    	// start a load.
    	FavDesignerDataController.getInstance().setOperationListener(getOperationListener());
    	mData = new ArrayList<DesignerModel>();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The adapter gets the same mData list, so handleResult only has to refill it and notify.
    	mAdapter = new FavDesignerAdapter(getParentActivity(), mData,null,this);
    	// When recreateWhenKilledBySystem is set, locally stored data is loaded instead of waiting
    	// for the network.
    	if(recreateWhenKilledBySystem){
    		FavDesignerDataController.getInstance().getDataFromLocal();
    	}
    }

	@SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only once and reused when the fragment's view is created again.
        if(mRootView==null){
        	mRootView = inflater.inflate(R.layout.layout_profile_favorite_designer, null);
        	mListView = (FavDesignerGridView) mRootView.findViewById(R.id.profile_favorite_designer_grid);
        	mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        	mListView.setAdapter(mAdapter);
        	mListView.setPullToRefreshListener(this);
        	// 10 design dp is used for both the grid spacing and its inner padding.
        	int padding=LocalDisplay.designedDP2px(10);
        	mListView.getRefreshableView().setVerticalSpacing(padding);
        	mListView.getRefreshableView().setHorizontalSpacing(padding);
        	mListView.getRefreshableView().setPadding(padding, padding, padding, padding);
        	
        	mHint=(TextView) mRootView.findViewById(R.id.profile_favorite_designer_hint);
        	mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, LocalDisplay.designedDP2px(12));
        }
        bViewCreate=true;
        return mRootView;
    }
	
    @Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mListView!=null){
			mListView.recycleAllVisibleItemView();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Data is reloaded on every resume, not only the first.
		updateData();
	}
	
	@Override
	public void cleanUp() {
		super.cleanUp();
		if(mListView!=null){
			mListView.recycleAllVisibleItemView();
		}
	}
	
    // ------------------------------------------------------------------------------
    // util api
    // ------------------------------------------------------------------------------
    public void updateData(){
    	if(recreateWhenKilledBySystem){
    		FavDesignerDataController.getInstance().getDataFromLocal();
    	}else{
    		FavDesignerDataController.getInstance().refreshDataFromNet();
    	}
    }
    
    @Override
    public void refresh(){
    	// Swaps the grid and the empty hint; with data, each attached child is rebound through its
    	// card's refresh, while off-screen rows get fresh data from getView when they scroll in.
    	if(mData.size()>0){
			mHint.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if(mListView!=null){
				for(int i=0;i<mListView.getRefreshableView().getChildCount();i++){
					View item=mListView.getRefreshableView().getChildAt(i);
					if(item!=null){
						FavDesignerItemView itemView=(FavDesignerItemView) item.findViewById(R.id.card);
	    				if(itemView!=null){
	    					itemView.refresh();
	    				}
					}
				}
			}
		}else{
			mHint.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
    }
    
    @Override
    protected void handleResult(long taskId, Bundle param,HandledResult rs) {
        // Only task 0 replaces the list; any other id keeps the current data but still updates the
        // UI and count.
        if(taskId==0L) {
        	mData.clear();
	    	for(int i=0;i<rs.results.size();i++){
	    		mData.add((DesignerModel) rs.results.get(i));
	    	}
	    }
        if(bViewCreate){
        	refresh();
            mAdapter.notifyDataSetChanged();
        	// Ends the pull-down animation that onPullDown started.
        	mListView.onRefreshComplete();
        }
        // The count is reported even before the view exists.
        onCountChanged(this, mData.size());
    }
    
    @Override
    protected void handleError(long taskId, Bundle param, Exception error) {
    	super.handleError(taskId, param, error);
    	// On failure the list stays as it was, but the pull indicator is still stopped.
    	if(bViewCreate){
    		mAdapter.notifyDataSetChanged();
    		mListView.onRefreshComplete();
    	}
    }

    // ------------------------------------------------------------------------------
    // ui event
    // ------------------------------------------------------------------------------
    @Override
	public void onPullDown() {
    	// A manual pull always goes to the network, even in the recreated case.
    	FavDesignerDataController.getInstance().refreshDataFromNet();
	}

	@Override
	public void onPullUp() {
	}
    
}
