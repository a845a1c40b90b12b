/*
 * Loads pages of the project list and the style category list through native calls, and delivers
 * parsed models to listeners found by id through getOperationListener. A refresh starts at index
 * 0, and the next page starts at the count the caller already has. The static callbacks parse the
 * JSON text, cap how many entries they keep, and drop entries that fail to parse. They tag hr.obj
 * with DATATYPE_PROJECTLIST or DATATYPE_STYLELIST so that one listener can tell the two lists
 * apart. Saving, position and local loading are empty here.
 */
package com.yz.app.youzi.controller;

import android.os.Bundle;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.model.CateModel;
import com.yz.app.youzi.model.ProjectModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDataController extends AbstractDataController {

	public static final int DATATYPE_PROJECTLIST = 1;
	public static final int DATATYPE_STYLELIST = 2;

	public static ProjectDataController getInstance() {
		if (_instance == null) {
			_instance = new ProjectDataController();
		}
		return _instance;
	}

	private static ProjectDataController _instance = null;

	public static final String EXTRA_DATA_NO_MORE = "extra_data_nomore";
	public static final String EXTRA_DATA_ADD_MORE = "extra_data_addmore";

	@Override
	public void setPosition(int currentCategoryId, int firstVisiblePosition, int top) {
	}

	@Override
	public void save(int currentCategoryId) {
	}

	/**
	 * nowCount becomes the native start index, so paging relies on the caller passing the number
	 * of items already loaded. Note that the native call takes the arguments in a different order:
	 * listener id, start index, then category.
	 */
	public void getNextPageDataFromNet(int listenerId, int currentCategoryId, int nowCount) {
		nativeFetchProjectList(listenerId, nowCount, currentCategoryId);
	}

	@Override
	public void getDataFromLocal(int currentCategoryId) {
	}

	public void refreshDataFromNet(int listenerId, int currentCategoryId) {
		nativeFetchProjectList(listenerId, 0, currentCategoryId);
	}

	public void refreshStyleDataFromNet(int listenerId) {
		nativeFetchStyleCateList(listenerId);
	}

	public native void nativeAddViewCount(int projectId);

	public void AddViewCount(int projectID) {
		nativeAddViewCount(projectID);
	}

	/**
	 * Parses one page of the project list and tells the listener whether
	 * more pages follow.
	 */
	public static void nativeOnrefreshDataFromNet(int listenerId, String resultJson) {
		// The listener is looked up once, before parsing, so the result and the error path both
		// use it. If it is null, nothing is reported.
		OperationListener localOperationListener = getInstance().getOperationListener(listenerId);

		try {
			List<BaseModel> ls = new ArrayList<BaseModel>();
			int startIndex;
			int endIndex;
			JSONObject root = new JSONObject(resultJson);
			startIndex = root.getInt("startindex");
			endIndex = root.getInt("endindex");

			JSONArray arr = root.getJSONArray("projectlist");
			// At most 14 projects are kept per page, and entries whose parseFromJson returns false
			// are dropped. For example, 20 entries with one failure among the first 14 give 13
			// models.
			for (int i = 0; i < Math.min(arr.length(), 14); ++i) {
				JSONObject object = arr.getJSONObject(i);
				ProjectModel p = new ProjectModel();
				if (p.parseFromJson(object)) {
					ls.add(p);
				}
			}

			if (localOperationListener != null) {
				Bundle outExtras = new Bundle();
				// Only one key is set per result. startindex 14 with endindex 14 sets NO_MORE.
				// startindex 0 with endindex 30 sets ADD_MORE false for a first page. startindex
				// 14 with endindex 30 sets ADD_MORE true.
				if (startIndex >= endIndex) {
					outExtras.putBoolean(EXTRA_DATA_NO_MORE, true);
				} else if (startIndex == 0) {
					outExtras.putBoolean(EXTRA_DATA_ADD_MORE, false);
				} else {
					outExtras.putBoolean(EXTRA_DATA_ADD_MORE, true);
				}
				HandledResult hr = new HandledResult();
				hr.extras = null;
				hr.results = ls;
				hr.obj = DATATYPE_PROJECTLIST;
				localOperationListener.onResult(0L, outExtras, hr);
			}

		} catch (JSONException e) {
			if (localOperationListener != null) {
				Bundle outExtras = new Bundle();
				localOperationListener.onError(-1L, outExtras, e);
			}
		}
	}

	public static void nativeOnrefreshStyleDataFromNet(int listenerId, String resultJson) {
		OperationListener localOperationListener = getInstance().getOperationListener(listenerId);

		try {
			List<BaseModel> ls = new ArrayList<BaseModel>();
			JSONArray root = new JSONArray(resultJson);

			// At most 10 style categories are kept, and entries that fail to parse are dropped.
			for (int i = 0; i < Math.min(root.length(), 10); ++i) {
				JSONObject object = root.getJSONObject(i);
				CateModel p = new CateModel();
				if (p.parseFromJson(object)) {
					ls.add(p);
				}
			}

			if (localOperationListener != null) {
				Bundle outExtras = new Bundle();
				HandledResult hr = new HandledResult();
				hr.extras = null;
				hr.results = ls;
				hr.obj = DATATYPE_STYLELIST;
				localOperationListener.onResult(0L, outExtras, hr);
			}

		} catch (JSONException e) {
			// Text that is not a valid array is reported as onError with id -1.
			if (localOperationListener != null) {
				Bundle outExtras = new Bundle();
				localOperationListener.onError(-1L, outExtras, e);
			}
		}
	}

	public native void nativeFetchProjectList(int listenerId, int nStartIndex, int nCateID);

	public native void nativeFetchStyleCateList(int listenerId);
}
