/*
 * Parses a category list returned by the native side and delivers at most ten CateModel objects to
 * the one listener set on the shared instance. The class keeps no paging state and inherits the
 * base class's no-op caching hooks. A callback that arrives with no listener set still parses the
 * JSON, then discards the result.
 */
package com.yz.app.youzi.controller;

import android.os.Bundle;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.model.CateModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateDataController extends AbstractDataController {

	public native void nativeFetchCategoryList(int type, int categoryId);
	private static CateDataController _instance = null;
	private OperationListener mOperationListener = null;
	public static CateDataController getInstance() {
		if (_instance == null) {
			_instance = new CateDataController();
		}
		return _instance;
	}
	
	public void setOperationListener(OperationListener l){
		mOperationListener = l;
	}
	
	
	
	// Called from native code; only the first 10 categories are kept.
	public static void nativeOnrefreshDataFromNet(String jsonString) {
		try {
				List<BaseModel> cateList = new ArrayList<BaseModel>();
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray cateListJson = jsonObj.getJSONArray("projectlist");
				// For example, an array of 15 entries is read only at indices 0 to 9. Entries that
				// fail parseFromJson are dropped, so the list can hold fewer than ten.
				for (int i = 0; i < Math.min(cateListJson.length(), 10); i++) {
					JSONObject item = cateListJson.getJSONObject(i);
					CateModel cate = new CateModel();
					if (cate.parseFromJson(item)) {
						cateList.add(cate);
					}
				}
				if (getInstance().mOperationListener != null) {
					Bundle extras = new Bundle();
					HandledResult handleResult = new HandledResult();
					handleResult.extras = null;
					handleResult.results = cateList;
					handleResult.obj = 2;
					getInstance().mOperationListener.onResult(0L, extras, handleResult);
				}
		} catch (JSONException e) {
			// Malformed JSON or a missing "projectlist" key ends here with code -1 and an empty
			// Bundle.
			if (getInstance().mOperationListener != null) {
				Bundle extras = new Bundle();
				getInstance().mOperationListener.onError(-1L, extras, e);
			}
		}
	}
	
}
