/*
 * Fetches the pictures of one project through a native call and delivers them as a PictureModel
 * list to the listener registered under the given id. refreshDataFromNet passes the listener id
 * and project id to native code. nativeOnrefreshDataFromNet parses a JSON array, keeps every entry
 * that parses with no cap, and calls onResult with id 0, or onError with id -1 on malformed JSON.
 * hr.obj is left unset here.
 */
package com.yz.app.youzi.controller;

import android.os.Bundle;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.model.PictureModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailDataController extends AbstractDataController {

	public static ProjectDetailDataController getInstance() {
		if (_instance == null) {
			_instance = new ProjectDetailDataController();
		}
		return _instance;
	}

	private static ProjectDetailDataController _instance = null;

	/**
	 * The parameter named startID receives the project id from refreshDataFromNet.
	 */
	public native void nativeFetchProjectDetail(int listenerId, int startID);

	@Override
	public void save(int projectID) {
	}

	@Override
	public void getDataFromLocal(int projectID) {
	}

	public void refreshDataFromNet(int listenerId, int projectID) {
		nativeFetchProjectDetail(listenerId, projectID);
	}

	public static void nativeOnrefreshDataFromNet(int listenerId, String resultJson) {
		try {
			JSONArray root = new JSONArray(resultJson);
			List<BaseModel> ls = new ArrayList<BaseModel>();

			for (int i = 0; i < root.length(); ++i) {
				JSONObject object = root.getJSONObject(i);

				PictureModel p = new PictureModel();
				if (p.parseFromJson(object)) {
					ls.add(p);
				}
			}

			// The listener is looked up after parsing, so the one used is whichever is registered
			// when the response is handled.
			OperationListener localOperationListener = getInstance().getOperationListener(listenerId);
			if (localOperationListener != null) {
				Bundle outExtras = new Bundle();
				HandledResult hr = new HandledResult();
				hr.extras = null;
				hr.results = ls;
				localOperationListener.onResult(0L, outExtras, hr);
			}

		} catch (JSONException e) {
			Bundle outExtras = new Bundle();
			OperationListener localOperationListener = getInstance().getOperationListener(listenerId);
			if (localOperationListener != null) {
				localOperationListener.onError(-1L, outExtras, e);
			}
		}
	}

}
