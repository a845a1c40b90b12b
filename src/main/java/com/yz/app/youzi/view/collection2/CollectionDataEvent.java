/*
 * Carries one fetched list of collected projects and whether more pages follow.
 */
package com.yz.app.youzi.view.collection2;

import com.yz.app.youzi.bridge.entitiy.ProjectEntity;

import java.util.ArrayList;

public class CollectionDataEvent {	
		
	public ArrayList<ProjectEntity> imageList;
	
	public boolean hasMore;
}
