/*
 * Fetches pages of brands through a native call and turns the returned JSON into BrandModel
 * objects for the listener whose id came with the request. The id must first be registered through
 * addOperationListener on the shared instance. The static callback then resolves it, parses the
 * page, and sets one paging flag from startindex and endindex.
 */
package com.yz.app.youzi.controller;

import android.os.Bundle;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.model.BrandModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandDataController extends AbstractDataController {
		
	public static final String EXTRA_DATA_NO_MORE = "extra_data_nomore";
	public static final String EXTRA_DATA_ADD_MORE = "extra_data_addmore";
	
	public native void nativeFetchBrandList(int listenerId, int pid, int size);

	private static BrandDataController _instance = null;

	public static BrandDataController getInstance() {
		if (_instance == null) {
			_instance = new BrandDataController();
		}
		return _instance;
	}
	
	public void setPosition(int categoryId, int position, int top) {
		
	}

	public void save(int categoryId) {
		
	}



	public void getNextPageDataFromNet(int listenerId, int categoryId, int startCookie) {
		nativeFetchBrandList(listenerId, startCookie, categoryId);
	}

	public void getDataFromLocal(int categoryId) {
		
	}

	public void refreshDataFromNet(int listenerId, int categoryId) {
		// Refresh always sends 0 for both the start and the last argument; categoryId is not
		// passed on.
		nativeFetchBrandList(listenerId, 0, 0);
	}

	// Called from native code with the fetched brand page as JSON.
	public static void nativeOnrefreshDataFromNet(int listenerId, String jsonString) {
		// Looked up before the try so the catch block reports to the same listener. An unknown or
		// removed id gives null, so the page is parsed and then dropped.
		OperationListener listener = getInstance().getOperationListener(listenerId);
		try {
			List<BaseModel> brandList = new ArrayList<BaseModel>();
			JSONObject jsonObj = new JSONObject(jsonString);
			int startIndex = jsonObj.getInt("startindex");
			int endIndex = jsonObj.getInt("endindex");
			JSONArray brandListJson = jsonObj.getJSONArray("brand");
			for (int i = 0; i < brandListJson.length(); i++) {
				JSONObject item = brandListJson.getJSONObject(i);
				BrandModel brand = new BrandModel();
				// Items that fail to parse are skipped, so the list can be shorter than the array.
				if (brand.parseFromJson(item)) {
					brandList.add(brand);
				}
			}
			if (listener != null) {
				Bundle extras = new Bundle();
				// Exactly one flag is set. Startindex 40 with endindex 40 gives EXTRA_DATA_NO_MORE
				// true; startindex 0 with endindex 20 gives EXTRA_DATA_ADD_MORE false; startindex
				// 20 with endindex 40 gives EXTRA_DATA_ADD_MORE true.
				if (startIndex >= endIndex) {
					extras.putBoolean(EXTRA_DATA_NO_MORE, true);
				} else if (startIndex == 0) {
					extras.putBoolean(EXTRA_DATA_ADD_MORE, false);
				} else {
					extras.putBoolean(EXTRA_DATA_ADD_MORE, true);
				}
				HandledResult handleResult = new HandledResult();
				// The paging flag travels in the separate Bundle argument, not in
				// handleResult.extras.
				handleResult.extras = null;
				handleResult.results = brandList;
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
