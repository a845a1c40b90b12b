/*
 * Shows the user's collected projects as a list with pull-to-refresh and load-more. createView
 * ties a paged adapter to the data model's page info: a pull calls queryFirstPage, and reaching
 * the end calls queryNextPage. When the model posts a CollectionDataEvent, a handler bound to this
 * fragment posts a UI update that ends both loading states and refreshes the adapter. An
 * ErrorMessageDataEvent ends the refresh and shows the message in the load-more footer. A refresh
 * starts 150 ms after the view is created, and back finishes the whole Youzi activity.
 */
package com.yz.app.youzi.view.collection2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yz.app.youzi.R;
import com.yz.app.youzi.Youzi;
import com.yz.app.youzi.bridge.entitiy.ProjectEntity;
import com.yz.app.youzi.event.EventCenter;
import com.yz.app.youzi.event.SimpleEventHandler;
import com.yz.app.youzi.event.specific.ErrorMessageDataEvent;
import com.yz.app.youzi.view.YouziTitleBaseFragment;

import in.srain.cube.views.list.PagedListViewDataAdapter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class CollectionFragment2 extends YouziTitleBaseFragment {
	
    private ListView mListView;
    private PtrFrameLayout mPtrFrameLayout;    
    private PagedListViewDataAdapter<ProjectEntity> mAdapter;
    private CollectionListDataModel mDataModel;

    @Override
    @SuppressLint("InflateParams")
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
    	setHeaderTitle(R.string.collection_title);    	
    	
    	// The model binds its own event handler with this fragment as container, so both handlers
    	// share one registration owner.
    	mDataModel = new CollectionListDataModel(this);
    	mAdapter = new PagedListViewDataAdapter<ProjectEntity>();
        mAdapter.setViewHolderClass(this, CollectionItemViewHolder.class, mImageLoader, getContext(), this);
        // Adapter and model share one ListPageInfo, so rows stored by the model are what the
        // adapter shows.
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());      
        
    	View view = inflater.inflate(R.layout.fragment_load_more_list_view, null);

        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the refresh header visible for at least 1000 ms even when data returns sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list can't scroll further up, i.e. it is
                // at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts paging from the first page.
                mDataModel.queryFirstPage();
            }
        });  
        
        mListView = (ListView) view.findViewById(R.id.load_more_small_image_list_view);
        final LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultHeader();
        mListView.setAdapter(mAdapter);

        // load more container
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {            	
                mDataModel.queryNextPage();
            }
        });
        
        // modify the state of ui
        final Runnable updateUI = new Runnable() {
            @Override
            public void run() {
 
            	// Ends both the pull and the load-more states, since either one may have started
            	// the query.
            	mPtrFrameLayout.refreshComplete();
				// The footer is told whether the list is empty and whether more pages exist, which
				// decides if load-more stays active.
				loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(),
						mDataModel.getListPageInfo().hasMore());
            	mAdapter.notifyDataSetChanged();
            }
        };

        EventCenter.bindContainerAndHandler(CollectionFragment2.this, new SimpleEventHandler() {
        	
            public void onEvent(CollectionDataEvent event) {
            	// update the list on the UI thread
            	((Youzi)getContext()).getHandler().post(updateUI);                   	
            }
            
            public void onEvent(ErrorMessageDataEvent event) {
            	mPtrFrameLayout.refreshComplete();
            	// Error code 0 goes with the event's message.
            	loadMoreListViewContainer.loadMoreError(0, event.message);
            	
            }
            
        }).tryToRegisterIfNot();        

        // Starts the first load without a user pull; autoRefresh leads to onRefreshBegin and so to
        // queryFirstPage.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);

        return view;
    }
	
	@Override
	protected boolean enableDefaultBack() {
		// Turns off the default back handling, so back goes through onBackPressed below.
		return false;
	}
	
	@Override
	protected void onBackPressed() {
		Youzi.getInstance().finish();
	}
	@Override
	public View.OnClickListener getTitleHeadEventListenser() {
		// A tap on the title head acts like back and finishes the activity.
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				onBackPressed();
			}
		};
	}
    
    

}
