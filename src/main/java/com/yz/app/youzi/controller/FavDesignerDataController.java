/*
 * Loads favourite designers and sends like or unlike requests for a designer_id through native
 * calls. It parses the returned JSON array into DesignerModel objects and hands them to the one
 * listener held by the shared instance. The whole array is delivered in one list, with no ten-item
 * cap and no paging flags, since the response has no index fields.
 */
package com.yz.app.youzi.controller;

import android.os.Bundle;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.model.DesignerModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavDesignerDataController extends AbstractDataController {
	
	public native void nativeFetchFavDesignerList(int type);
	public native void nativeLikeDesigner(int designer_id, boolean like);
	
	private static FavDesignerDataController _instance = null;
	private OperationListener mOperationListener = null;
	public static FavDesignerDataController getInstance() {
		if (_instance == null) {
			_instance = new FavDesignerDataController();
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
		nativeFetchFavDesignerList(0);
	}
	
	public void likeDesigner(int designer_id, boolean like) {
		nativeLikeDesigner(designer_id, like);
	}
	
	// Called from native code with the favourite designers as a JSON array.
	public static void nativeOnrefreshDataFromNet(String jsonString) {
		try {
			List<BaseModel> designerList = new ArrayList<BaseModel>();
			// The text must be a top-level JSON array; an object or malformed text throws
			// JSONException and takes the error path.
			JSONArray designerListJson = new JSONArray(jsonString);
			for (int i = 0; i < designerListJson.length(); i++) {
				JSONObject item = designerListJson.getJSONObject(i);
				DesignerModel designer = new DesignerModel();
				// Designers that fail parseFromJson are skipped, so the list can be shorter than
				// the array.
				if (designer.parseFromJson(item)) {
					designerList.add(designer);
				}
			}
			if (getInstance().mOperationListener != null) {
				Bundle extras = new Bundle();
				HandledResult handleResult = new HandledResult();
				handleResult.extras = null;
				handleResult.results = designerList;
				getInstance().mOperationListener.onResult(0L, extras, handleResult);
			}
		} catch (JSONException e) {
			// Errors reach only the listener set at the time the callback runs; with none set,
			// they are discarded.
			if (getInstance().mOperationListener != null) {
				Bundle extras = new Bundle();
				getInstance().mOperationListener.onError(-1L, extras, e);
			}
		}
	}
	
	
}
