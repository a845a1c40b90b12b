/*
 * Fetches the shop list for a city and district through a native call and delivers the parsed
 * ShopModel objects to the single listener set on the shared instance. The static
 * nativeOnrefreshDataFromNet parses a JSON array and drops entries whose parse fails. It reports
 * through onResult with the list in results and hr.obj null, or through onError with id -1 when
 * the text is not a valid array. Saving, position and local loading are empty here.
 */
package com.yz.app.youzi.controller;

import android.os.Bundle;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.model.ShopModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDataController extends AbstractDataController {

	public static ShopDataController getInstance() {
		if (_instance == null) {
			_instance = new ShopDataController();
		}
		return _instance;
	}

	private static ShopDataController _instance = null;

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

	/**
	 * Both strings are passed to native code in the same order.
	 */
	public void refreshDataFromNet(String cityName, String district) {
		nativeFetchShopListByCityName(cityName, district);
	}

	public static void nativeOnrefreshDataFromNet(String resultJson) {
		try {
			JSONArray root = new JSONArray(resultJson);
			List<BaseModel> ls = new ArrayList<BaseModel>();

			// Every entry that parses is kept, with no cap on the count, unlike the project and
			// style lists.
			for (int i = 0; i < root.length(); ++i) {
				JSONObject object = root.getJSONObject(i);

				ShopModel shop = new ShopModel();
				if (shop.parseFromJson(object)) {
					ls.add(shop);
				}
			}

			if (getInstance().mOperationListener != null) {
				Bundle outExtras = new Bundle();
				HandledResult hr = new HandledResult();
				hr.extras = null;
				hr.results = ls;
				hr.obj = null;
				getInstance().mOperationListener.onResult(0L, outExtras, hr);
			}

		} catch (JSONException e) {
			// Malformed JSON reaches the listener with id -1, while success uses 0.
			if (getInstance().mOperationListener != null) {
				Bundle outExtras = new Bundle();
				getInstance().mOperationListener.onError(-1L, outExtras, e);
			}
		}
	}

	public native void nativeFetchShopListByCityName(String cityName, String district);
}
