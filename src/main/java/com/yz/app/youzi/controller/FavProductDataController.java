/*
 * Loads favourite products and sends like or unlike requests through native calls; each request
 * carries an extra mTypeExt value passed through unchanged. The returned JSON array is parsed into
 * ProductModel objects and handed to the single listener held by the shared instance. All entries
 * that parse are delivered in one list, with no cap and no paging flags.
 */
package com.yz.app.youzi.controller;

import android.os.Bundle;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.model.ProductModel;
import com.yz.app.youzi.operation.HandledResult;
import com.yz.app.youzi.operation.OperationListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavProductDataController extends AbstractDataController {
	
	public native void nativeFetchFavProductList(int type);
	public native void nativeLikeProduct(int productId, int mTypeExt, boolean like);
	
	private static FavProductDataController _instance = null;
	private OperationListener mOperationListener = null;
	public static FavProductDataController getInstance() {
		if (_instance == null) {
			_instance = new FavProductDataController();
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
		nativeFetchFavProductList(0);
	}
	
	public void likeProduct(int productId, int mTypeExt, boolean like) {
		nativeLikeProduct(productId, mTypeExt, like);
	}
	
	// Called from native code with the favourite products as a JSON array.
	public static void nativeOnrefreshDataFromNet(String jsonString) {
		try {
			List<BaseModel> productList = new ArrayList<BaseModel>();
			// The response must be a top-level JSON array; any other shape throws JSONException
			// and takes the error path.
			JSONArray productListJson = new JSONArray(jsonString);
			for (int i = 0; i < productListJson.length(); i++) {
				JSONObject item = productListJson.getJSONObject(i);
				ProductModel product = new ProductModel();
				// Products that fail parseFromJson are left out, so an array of 5 with one bad
				// entry delivers 4.
				if (product.parseFromJson(item)) {
					productList.add(product);
				}
			}
			if (getInstance().mOperationListener != null) {
				Bundle extras = new Bundle();
				HandledResult handleResult = new HandledResult();
				handleResult.extras = null;
				handleResult.results = productList;
				getInstance().mOperationListener.onResult(0L, extras, handleResult);
			}
		} catch (JSONException e) {
			// A callback that arrives with no listener set discards the error, just as it discards
			// results.
			if (getInstance().mOperationListener != null) {
				Bundle extras = new Bundle();
				getInstance().mOperationListener.onError(-1L, extras, e);
			}
		}
	}
	
	
}
