/*
 * Fetches one designer's detail through a native call and passes the parsed DesignerModel to the
 * single listener held by the shared instance. Setting a listener replaces any earlier one. The
 * callback reads the slot when it runs, so a listener set after the request but before the
 * callback receives the result.
 */
package com.yz.app.youzi.controller;

import android.os.Bundle;

import com.yz.app.youzi.model.DesignerModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignerDataController extends AbstractDataController{
	public native void nativeFetchDesignerDetail(int designerId);
	private static DesignerDataController _instance = null;
	private OperationListener mOperationListener = null;
	public static DesignerDataController getInstance() {
		if (_instance == null) {
			_instance = new DesignerDataController();
		}
		return _instance;
	}
	
	public void setOperationListener(OperationListener l){
		mOperationListener = l;
	}
	
	public void setPosition(int categoryId, int position, int top) {
		
	}

	public void save(int categoryId) {
		
	}



	public void getDataFromLocal(int categoryId) {
		
	}

	public void refreshDataFromNet(int designerId) {
		nativeFetchDesignerDetail(designerId);
	}

	// Called from native code with the designer detail as JSON.
	public static void nativeOnrefreshDataFromNet(String jsonString) {
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			DesignerModel designer = new DesignerModel();
			// The return value of parseFromJson is not checked; the model is delivered as parsed.
			designer.parseFromJson(jsonObj);
			
			if (getInstance().mOperationListener != null) {
				Bundle extras = new Bundle();
				HandledResult handleResult = new HandledResult();
				handleResult.extras = null;
				handleResult.results = null;
				// The model goes in obj with results null, the same shape as the brand detail
				// result.
				handleResult.obj = designer;
				getInstance().mOperationListener.onResult(0L, extras, handleResult);
			}
		} catch (JSONException e) {
			if (getInstance().mOperationListener != null) {
				Bundle extras = new Bundle();
				// With no listener set, a parse error is dropped silently.
				getInstance().mOperationListener.onError(-1L, extras, e);
			}
		}
	}
	
	
}
