/*
 * Fetches pages of projects through a native call and joins each project with designer details
 * from a map in the same response. The result goes to the listener registered under the request's
 * id. Paging flags come from startindex and endindex as in the brand list, and at most ten
 * projects are kept per page.
 */
package com.yz.app.youzi.controller;

import android.os.Bundle;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.model.ProjectModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;
import com.yz.app.youzi.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDataController extends AbstractDataController{
	
	public static final String EXTRA_DATA_NO_MORE = "extra_data_nomore";
	public static final String EXTRA_DATA_ADD_MORE = "extra_data_addmore";

	public native void nativeFetchCollectionList(int listenerId, int pid, int categoryId);
	private static CollectionDataController _instance = null;
	
	public static CollectionDataController getInstance() {
		if (_instance == null) {
			_instance = new CollectionDataController();
		}
		return _instance;
	}
	
	public void setPosition(int categoryId, int position, int top) {
		
	}

	public void save(int categoryId) {
		
	}




	public void getNextPageDataFromNet(int listenerId, int categoryId, int startCookie) {
		nativeFetchCollectionList(listenerId, startCookie, categoryId);
	}

	public void getDataFromLocal(int categoryId) {
		
	}

	public void refreshDataFromNet(int listenerId, int categoryId) {
		// Passes 0 where getNextPageDataFromNet passes startCookie, so a refresh starts from
		// cookie 0 within the given category.
		nativeFetchCollectionList(listenerId, 0, categoryId);
	}

	
	// Called from native code; projects are merged with their designer info from "designerlist".
	public static void nativeOnrefreshDataFromNet(int listenerId, String jsonString) {
		// Resolved before the try so the catch reports to the same listener; an unknown id gives
		// null and the parsed page is dropped.
		OperationListener listener = getInstance().getOperationListener(listenerId);
		try {
			List<BaseModel> projectList = new ArrayList<BaseModel>();
			JSONObject jsonObj = new JSONObject(jsonString);
			int startIndex = jsonObj.getInt("startindex");
			int endIndex = jsonObj.getInt("endindex");
			JSONArray projectListJson = jsonObj.getJSONArray("projectlist");
			// The designerlist value is read once and used as a JSON object, keyed by each
			// project's pid as a string.
			Object desigerListJson = jsonObj.get("designerlist");
			for (int i = 0; i < Math.min(projectListJson.length(), 10); i++) {
				JSONObject item = projectListJson.getJSONObject(i);
				ProjectModel project = new ProjectModel();
				if (project.parseFromJson(item)) {
					// If a parsed project's pid has no entry in designerlist, JSONException is
					// thrown. That fails the whole page instead of skipping the one project.
					JSONObject designer = ((JSONObject)desigerListJson).getJSONObject(String.valueOf(project.pid));
					project.designerId =  (JsonUtil.getInt(designer, "uid", project.designerId));
					// Gender falls back to 0, while the other designer fields pass the project's
					// current value as the fallback argument.
					project.designerGender = (JsonUtil.getInt(designer, "sex", 0));
					project.designerName = (JsonUtil.getString(designer, "nickname", project.designerName));					
					project.designerAvatarUrl = (JsonUtil.getString(designer, "iconurl", project.designerAvatarUrl));					
					project.designerCity = (JsonUtil.getString(designer, "city", project.designerCity));					
					projectList.add(project);
				}
			}
			if (listener != null) {
				Bundle extras = new Bundle();
				// Startindex 10 with endindex 10 sets only EXTRA_DATA_NO_MORE. Startindex 0 with
				// endindex 30 sets EXTRA_DATA_ADD_MORE false, and startindex 10 with endindex 30
				// sets it true.
				if (startIndex >= endIndex) {
					extras.putBoolean(EXTRA_DATA_NO_MORE, true);
				} else if (startIndex == 0) {
					extras.putBoolean(EXTRA_DATA_ADD_MORE, false);
				} else {
					extras.putBoolean(EXTRA_DATA_ADD_MORE, true);
				}
				HandledResult handleResult = new HandledResult();
				handleResult.extras = null;
				handleResult.results = projectList;
				listener.onResult(0L, extras, handleResult);
			}
		} catch (JSONException e) {
			if (listener != null) {
				Bundle extras = new Bundle();
				listener.onError(-1L, extras, e);
			}
		}
	}
}
