/*
 * Loads favourite projects and sends like or unlike requests for a project_id through native
 * calls. The returned JSON array is parsed into ProjectModel objects for the single listener held
 * by the shared instance. Unlike the collection list, no designer details are merged and no
 * ten-item cap applies. The Bundle carries no paging flags.
 */
package com.yz.app.youzi.controller;

import android.os.Bundle;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.model.ProjectModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavProjectDataController extends AbstractDataController {
	
	public native void nativeFetchFavProjectList(int type);
	public native void nativeLikeProject(int project_id, boolean like);
	
	private static FavProjectDataController _instance = null;
	private OperationListener mOperationListener = null;
	public static FavProjectDataController getInstance() {
		if (_instance == null) {
			_instance = new FavProjectDataController();
		}
		return _instance;
	}
	
	public void setOperationListener(OperationListener l){
		mOperationListener = l;
	}
	
	public void getDataFromLocal() {
		
	}

	public void refreshDataFromNet() {
		// Always requests the list with type 0.
		nativeFetchFavProjectList(0);
	}
	
	public void likeProject(int project_id, boolean like) {
		nativeLikeProject(project_id, like);
	}
	
	// Called from native code with the favourite projects as a JSON array.
	public static void nativeOnrefreshDataFromNet(String jsonString) {
		try {
			List<BaseModel> projectList = new ArrayList<BaseModel>();
			// The text must be a top-level JSON array; an object or malformed text throws
			// JSONException and ends in onError.
			JSONArray projectListJson = new JSONArray(jsonString);
			for (int i = 0; i < projectListJson.length(); i++) {
				JSONObject item = projectListJson.getJSONObject(i);
				ProjectModel project = new ProjectModel();
				// Projects that fail parseFromJson are skipped, so an array of 3 with one bad
				// entry delivers 2.
				if (project.parseFromJson(item)) {
					projectList.add(project);
				}
			}
			if (getInstance().mOperationListener != null) {
				Bundle extras = new Bundle();
				HandledResult handleResult = new HandledResult();
				handleResult.extras = null;
				handleResult.results = projectList;
				getInstance().mOperationListener.onResult(0L, extras, handleResult);
			}
		} catch (JSONException e) {
			// With no listener set, the error is discarded, just like a successful result.
			if (getInstance().mOperationListener != null) {
				Bundle extras = new Bundle();
				getInstance().mOperationListener.onError(-1L, extras, e);
			}
		}
	}
	
	
}
