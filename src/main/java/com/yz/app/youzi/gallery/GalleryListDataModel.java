/*
 * Supplies the gallery's project list as a paged model by turning queries into events. doQueryData
 * posts a project-list request. The handler bound to the container receives the response, stores
 * it as the page result with no further pages, then posts a GalleryDataEvent so the screen can
 * redraw.
 */
package com.yz.app.youzi.gallery;

import com.yz.app.youzi.bridge.entitiy.ProjectEntity;
import com.yz.app.youzi.event.EventCenter;
import com.yz.app.youzi.event.SimpleEventHandler;
import com.yz.app.youzi.event.specific.ErrorMessageDataEvent;
import com.yz.app.youzi.event.specific.NativeEvent;

import in.srain.cube.views.list.ListPageInfo;
import in.srain.cube.views.list.PagedListDataModel;

import java.util.ArrayList;

public class GalleryListDataModel extends PagedListDataModel<ProjectEntity> {
    public static final String TAG = "GalleryListDataModel";
    public static final int NUM_PER_PAGE = 40;

    private Object mContainer = null;

    public GalleryListDataModel(Object container) {
        this(container, NUM_PER_PAGE);
    }

    public GalleryListDataModel(Object container, int numPerPage) {
        mContainer = container;
        // The one-argument constructor sets a page size of 40, which this ListPageInfo is built
        // with.
        mListPageInfo = new ListPageInfo<>(numPerPage);

        EventCenter.bindContainerAndHandler(mContainer, new SimpleEventHandler() {
        	
            public void onEvent(NativeEvent.Event_FetchProjectList_Response event) {  	
            	ArrayList<ProjectEntity> projectList = event.projectList;
            	GalleryDataEvent Event = new GalleryDataEvent();
            	Event.imageList = projectList;
            	//没有分页逻辑，所以没有more
            	Event.hasMore = false;
            	
            	// The result is stored before GalleryDataEvent is posted, so the screen's update
            	// reads the new page info.
            	setRequestResult(projectList, Event.hasMore);
                EventCenter.getInstance().post(Event);
            	
            }


            // Errors need no action here, because GalleryFragment's own handler ends the refresh
            // and shows the message.
            public void onEvent(ErrorMessageDataEvent event) {
            }

        }).tryToRegisterIfNot();
    }
    

    @Override
    protected void doQueryData() {
    	EventCenter.getInstance().post(new NativeEvent.Event_FetchProjectList_Request());
    	
    }
}
