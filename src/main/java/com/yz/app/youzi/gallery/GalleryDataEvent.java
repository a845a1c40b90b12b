/*
 * Tells the gallery screen that its project list changed and whether more pages exist.
 */
package com.yz.app.youzi.gallery;

import com.yz.app.youzi.bridge.entitiy.ProjectEntity;

import java.util.ArrayList;

public class GalleryDataEvent {
	public boolean hasMore;
	public ArrayList<ProjectEntity>imageList;
}
