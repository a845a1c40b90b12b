/*
 * Pages the user's collected projects through the event bus. doQueryData posts a fetch request,
 * and a handler bound to the given container receives the response. The handler stores the list in
 * the shared ListPageInfo and posts a CollectionDataEvent for the UI, or marks the request failed
 * on an error event.
 */
package com.yz.app.youzi.view.collection2;

import com.yz.app.youzi.bridge.entitiy.ProjectEntity;
import com.yz.app.youzi.event.EventCenter;
import com.yz.app.youzi.event.SimpleEventHandler;
import com.yz.app.youzi.event.specific.ErrorMessageDataEvent;
import com.yz.app.youzi.event.specific.NativeEvent;

import in.srain.cube.views.list.ListPageInfo;
import in.srain.cube.views.list.PagedListDataModel;

import java.util.ArrayList;

public class CollectionListDataModel extends PagedListDataModel<ProjectEntity> {
	
	public final static String TAG = "CollectionListDataModel";
	
	public final static int NUM_PER_PAGE = 20;
	
	private Object mContainer = null;
	
	public CollectionListDataModel(Object container, int pagesize) {
		mContainer = container;
		// Page size defaults to NUM_PER_PAGE, 20, through the one-argument constructor.
		mListPageInfo = new ListPageInfo<ProjectEntity>(pagesize);
		
		EventCenter.bindContainerAndHandler(mContainer, new SimpleEventHandler() {
            public void onEvent(NativeEvent.Event_FetchProjectList_Response event) {
            	
            	ArrayList<ProjectEntity> projectList = event.projectList;
            	
            	CollectionDataEvent dataEvent = new CollectionDataEvent();
				dataEvent.imageList = projectList;
				// hasMore is always false, so each response is treated as the last page and
				// load-more stops after it.
				dataEvent.hasMore = false;
				
				setRequestResult(projectList, dataEvent.hasMore);
				
				EventCenter.getInstance().post(dataEvent);

            }
            
            public void onEvent(ErrorMessageDataEvent event) {
            	setRequestFail();
            }

        }).tryToRegisterIfNot();
		
	}
	
	public CollectionListDataModel(Object container) {
		this(container, NUM_PER_PAGE);
	}

	@Override
	protected void doQueryData() {
		// The request is posted with no fields set here, so first-page and next-page queries send
		// the same request.
		EventCenter.getInstance().post(new NativeEvent.Event_FetchProjectList_Request());
		
	}
	
	

}
