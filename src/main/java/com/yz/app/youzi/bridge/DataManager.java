/*
 * Receives JSON strings through static calls that each return a boolean, logs each string, and
 * hands it to the matching parser in UserManager, ProjectManager or ProductManager. Login data is
 * parsed at once on the calling thread. Every update method instead posts the parse as a Runnable
 * to the handler of the Youzi instance, so it runs after the call has returned. When no Youzi
 * instance exists, the update is skipped. Every method returns true whether or not parsing was
 * scheduled.
 */
package com.yz.app.youzi.bridge;

import android.util.Log;

import com.yz.app.youzi.Youzi;

public class DataManager {
	
	private static DataManager _instance = null;
	/**
	 * Creates the instance on the first call and returns that same instance afterwards; all the
	 * bridge methods are static and read no instance state.
	 */
	public static DataManager getInstance() {
		if (_instance == null) {
			_instance = new DataManager();
		}
		return _instance;
	}
	
	public static boolean loginSuccessfull(String userInfoInJson) {
		Log.e("DataManager", "loginSuccessfull: " + userInfoInJson);
		// Parsing runs synchronously here, unlike the update methods, so it finishes before this
		// call returns true.
		UserManager.getInstance().parseUserFromJson(userInfoInJson);
		return true;
	}
	
	public static boolean updateProjectListData(final String projectListInJson, final int type) {
		Log.e("DataManager", "updateProjectListData: " + projectListInJson + " type: " + type);
		// Without a Youzi instance there is no handler to post to, so the data is dropped; the
		// method still returns true.
		if (Youzi.getInstance() != null) {
			// The JSON string and type are captured as final locals, and the parse runs only when
			// the handler processes the Runnable, after this method has returned.
			Youzi.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					ProjectManager.getInstance().parseProjectListFromJson(projectListInJson, type);
				}
			});
		}
		return true;
	}
	
	public static boolean updateFavoriteProjectListData(final String projectListInJson) {
		Log.e("DataManager", "updateFavoriteProjectListData: " + projectListInJson);
		if (Youzi.getInstance() != null) {
			Youzi.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					ProjectManager.getInstance().parseFavoriteProjectListFromJson(projectListInJson);
				}
			});
		}
		return true;
	}
	
	public static boolean updateFavoriteProductListData(final String productListInJson) {
		Log.e("DataManager", "updateFavoriteProjectListData: " + productListInJson);
		if (Youzi.getInstance() != null) {
			Youzi.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					UserManager.getInstance().parseFavoriteProductListFromJson(productListInJson);
				}
			});
		}
		return true;
	}
	
	public static boolean updatePictureListData(final String pictureListInJson) {
		Log.e("DataManager", "updatePictureListData: " + pictureListInJson);
		if (Youzi.getInstance() != null) {
			Youzi.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					ProjectManager.getInstance().parsePictureListFromJson(pictureListInJson);
				}
			});
		}
		return true;
	}
	
	public static boolean updateProductDetailData(final String productDetailInJson) {
		Log.e("DataManager", "updateProductDetailData: " + productDetailInJson);
		if (Youzi.getInstance() != null) {
			Youzi.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					ProductManager.getInstance().parseProductDetailDataFromJson(productDetailInJson);
				}
			});
		}
		return true;
	}	
	
}
