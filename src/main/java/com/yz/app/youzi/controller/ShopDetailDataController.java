/*
 * Fetches one shop's details through a native call and passes the parsed ShopDetailModel to the
 * single listener set on the shared instance. nativeOnrefreshDataFromNet builds the model from a
 * JSON object and puts it in hr.obj with results null, then calls onResult with id 0. Text that is
 * not a JSON object goes to onError with id -1. Saving, position and local loading are empty here.
 */
package com.yz.app.youzi.controller;

import android.os.Bundle;

import com.yz.app.youzi.model.ShopDetailModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailDataController extends AbstractDataController {

	public static ShopDetailDataController getInstance() {
		if (_instance == null) {
			_instance = new ShopDetailDataController();
		}
		return _instance;
	}

	private static ShopDetailDataController _instance = null;

	public static final String EXTRA_DATA_NO_MORE = "extra_data_nomore";
	public static final String EXTRA_DATA_ADD_MORE = "extra_data_addmore";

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

	public void refreshDataFromNet(int shopID) {
		nativeFetchShopDetail(shopID);
	}

	public static void nativeOnrefreshDataFromNet(String resultJson) {
		try {
			JSONObject object = new JSONObject(resultJson);

			ShopDetailModel shop = new ShopDetailModel();
			// The model is delivered whatever parseFromJson returns, unlike the list controllers,
			// which drop entries that fail to parse.
			shop.parseFromJson(object);

			if (getInstance().mOperationListener != null) {
				Bundle outExtras = new Bundle();
				HandledResult hr = new HandledResult();
				hr.extras = null;
				hr.results = null;
				hr.obj = shop;
				getInstance().mOperationListener.onResult(0L, outExtras, hr);
			}

		} catch (JSONException e) {
			// The listener is told of malformed JSON only if one is set. Otherwise the exception
			// is dropped.
			if (getInstance().mOperationListener != null) {
				Bundle outExtras = new Bundle();
				getInstance().mOperationListener.onError(-1L, outExtras, e);
			}
		}
	}

	public native void nativeFetchShopDetail(int shopId);
}
