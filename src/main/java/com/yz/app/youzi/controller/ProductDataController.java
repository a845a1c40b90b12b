/*
 * Fetches one product's details through a native call and hands the parsed ProductModel to a
 * single listener. refreshDataFromNet starts the native fetch. The static
 * nativeOnrefreshDataFromNet parses the JSON text and reports through the listener set by
 * setOperationListener on the shared instance. Saving, position and local loading are empty here.
 */
package com.yz.app.youzi.controller;

import android.os.Bundle;

import com.yz.app.youzi.model.ProductModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDataController extends AbstractDataController {

	public static ProductDataController getInstance() {
		if (_instance == null) {
			_instance = new ProductDataController();
		}
		return _instance;
	}

	private static ProductDataController _instance = null;

	/**
	 * Only one listener is held at a time, and setting a new one replaces the old.
	 */
	private OperationListener mOperationListener = null;

	public void setOperationListener(OperationListener l) {
		mOperationListener = l;
	}

	@Override
	public void setPosition(int currentCategoryId, int firstVisiblePosition, int top) {
	}

	@Override
	public void save(int currentCategoryId) {
	}

	@Override
	public void getDataFromLocal(int currentCategoryId) {
	}

	public void refreshDataFromNet(int productID, int storeID) {
		nativeFetchProductDetail(productID, storeID);
	}

	public static void nativeOnrefreshDataFromNet(String resultJson) {
		try {
			JSONObject json = new JSONObject(resultJson);
			ProductModel m = new ProductModel();
			m.parseFromJson(json);

			if (getInstance().mOperationListener != null) {
				Bundle outExtras = new Bundle();
				HandledResult hr = new HandledResult();
				hr.extras = null;
				hr.results = null;
				// The single model is delivered in hr.obj, and results stays null.
				hr.obj = m;
				getInstance().mOperationListener.onResult(0L, outExtras, hr);
			}
		} catch (JSONException e) {
			// Text that is not a JSON object reaches the listener as onError with id -1, while
			// success uses 0.
			if (getInstance().mOperationListener != null) {
				Bundle outExtras = new Bundle();
				getInstance().mOperationListener.onError(-1L, outExtras, e);
			}
		}
	}

	public native void nativeFetchProductDetail(int productID, int storeID);
}
