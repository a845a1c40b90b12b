/*
 * Fetches one brand's detail through a native call and hands the parsed BrandDetailModel to a
 * single listener held by the shared instance. Unlike the id registry in the base class, this slot
 * holds one listener at a time. Setting a new one replaces the old, and the callback reports to
 * whichever listener is set when it runs.
 */
package com.yz.app.youzi.controller;

import android.os.Bundle;

import com.yz.app.youzi.model.BrandDetailModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandDetailDataController extends AbstractDataController{
	public native void nativeFetchBrandDetail(int brandId);
	private static BrandDetailDataController _instance = null;
	private OperationListener mOperationListener = null;
	public static BrandDetailDataController getInstance() {
		if (_instance == null) {
			_instance = new BrandDetailDataController();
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

	public void refreshDataFromNet(int brandId) {
		nativeFetchBrandDetail(brandId);
	}

	// Called from native code with the brand detail as JSON.
	public static void nativeOnrefreshDataFromNet(String jsonString) {
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			BrandDetailModel brand = new BrandDetailModel();
			// The return value of parseFromJson is not checked, so the model is delivered as
			// parsed.
			brand.parseFromJson(jsonObj);
			
			if (getInstance().mOperationListener != null) {
				Bundle extras = new Bundle();
				HandledResult handleResult = new HandledResult();
				handleResult.extras = null;
				handleResult.results = null;
				// The single model travels in obj while results stays null.
				handleResult.obj = brand;
				getInstance().mOperationListener.onResult(0L, extras, handleResult);
			}
		} catch (JSONException e) {
			if (getInstance().mOperationListener != null) {
				// Malformed JSON text reaches here with code -1 and an empty Bundle; with no
				// listener set, the error is dropped.
				Bundle extras = new Bundle();
				getInstance().mOperationListener.onError(-1L, extras, e);
			}
		}
	}
	
	
}
