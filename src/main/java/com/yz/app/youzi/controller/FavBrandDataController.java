/*
 * Loads favourite brands and sends like or unlike requests through native calls. It parses the
 * favourites JSON into BrandModel objects for the single listener held by the shared instance. The
 * response is a top-level JSON array with no paging fields. Every entry that parses is delivered
 * in one list, with no cap and no paging flags in the Bundle.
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

public class FavBrandDataController extends AbstractDataController {
	
	public native void nativeFetchFavBrandList(int type);
	public native void nativeLikeBrand(int brandId, boolean like);
	
	private static FavBrandDataController _instance = null;
	private OperationListener mOperationListener = null;
	public static FavBrandDataController getInstance() {
		if (_instance == null) {
			_instance = new FavBrandDataController();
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
		nativeFetchFavBrandList(0);
	}
	
	public void likeBrand(int brandId, boolean like) {
		nativeLikeBrand(brandId, like);
	}
	
	// Called from native code with the favourite brands as a JSON array.
	public static void nativeOnrefreshDataFromNet(String jsonString) {
		try {
			List<BaseModel> brandList = new ArrayList<BaseModel>();
			// Parsing the text as an array means an object-shaped response throws JSONException
			// and takes the error path.
			JSONArray brandListJson = new JSONArray(jsonString);
			for (int i = 0; i < brandListJson.length(); i++) {
				JSONObject item = brandListJson.getJSONObject(i);
				BrandModel bM = new BrandModel();
				// Entries that fail parseFromJson are dropped without any report.
				if (bM.parseFromJson(item)) {
					brandList.add(bM);
				}
			}
			
			if (getInstance().mOperationListener != null) {
				Bundle extras = new Bundle();
				HandledResult handleResult = new HandledResult();
				handleResult.extras = null;
				handleResult.results = brandList;
				getInstance().mOperationListener.onResult(0L, extras, handleResult);
			}
		} catch (JSONException e) {
			// With no listener set, both results and errors are discarded.
			if (getInstance().mOperationListener != null) {
				Bundle extras = new Bundle();
				getInstance().mOperationListener.onError(-1L, extras, e);
			}
		}
	}
	
	
}
