/*
 * Holds the signed-in user and that user's favorite projects and products in one lazily created
 * instance. loginSuccessfull only stores the parsed user, while the two favorite updates clear and
 * refill their list and then post a response event carrying that same list object. A later update
 * therefore changes the list that an earlier event handed out.
 */
package com.yz.app.youzi.bridge;

import android.util.Log;

import com.yz.app.youzi.bridge.entitiy.ProductSummaryEntity;
import com.yz.app.youzi.bridge.entitiy.ProjectEntity;
import com.yz.app.youzi.bridge.entitiy.UserEntity;
import com.yz.app.youzi.event.EventCenter;
import com.yz.app.youzi.event.specific.NativeEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    private final String TAG = "UserManager";
    private static UserManager _instance = null;

    // 用户信息
    private UserEntity _user = null;
    // 收藏的项目
    private ArrayList<ProjectEntity> _favProjectList = new ArrayList<ProjectEntity>();
    // 收藏的商品
    private ArrayList<ProductSummaryEntity> _favProductList = new ArrayList<ProductSummaryEntity>();
	
	public static UserManager getInstance() {
		if(_instance == null) {
			_instance = new UserManager();
		}
		
		return _instance;
	}

    /**
     * Creates a default user, with userId -1 and an empty sessionId, when none is stored. This
     * includes after a failed parse has set _user to null.
     */
    public UserEntity getUserEntity() {
        if(_user == null) {
            _user = new UserEntity();
        }
        return _user;
    }

    /**
     * If the text is not JSON, the exception comes before the assignment and the previous user is
     * kept. If it is JSON but a field is missing, UserEntity.parseFromJson returns null and _user
     * becomes null.
     */
    public void parseUserFromJson(String userInJson) {
        try {
            JSONObject jsonData = new JSONObject(userInJson);
            _user = UserEntity.parseFromJson(jsonData);
            if(_user == null) {
                Log.e(TAG, "parseUserFromJson error!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears first, so text that is not an array leaves the list empty. Rejected projects are
     * skipped, and a non-object at element i keeps the entries before it.
     */
    public void parseFavoriteProjectListFromJson(String projectInJson) {
        try {
            _favProjectList.clear();
            JSONArray data = new JSONArray(projectInJson);
            for(int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                ProjectEntity project = ProjectEntity.parseFromJson(item);
                if(project != null) {
                    _favProjectList.add(project);
                    Log.e(TAG, "project added, pid:" + project.pid);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same clear-then-fill rule as the project list. Products rejected by
     * ProductSummaryEntity.parseFromJson are skipped.
     */
    public void parseFavoriteProductListFromJson(String favoriteProductListInJson) {
        try {
            _favProductList.clear();
            JSONArray data = new JSONArray(favoriteProductListInJson);
            for(int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                ProductSummaryEntity product = ProductSummaryEntity.parseFromJson(item);
                if(product != null) {
                    _favProductList.add(product);
                    Log.e(TAG, "product added, pid:" + product.pid);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 登录成功
    public static boolean loginSuccessfull(String userInfoInJson) {
        Log.e("DataManager", "loginSuccessfull");
        // Returns true even when parsing failed; callers can check getUserEntity for the result.
        UserManager.getInstance().parseUserFromJson(userInfoInJson);
        return true;
    }

    // 更新用户收藏的项目列表的信息
    public static boolean updateFavoriteProjectListData(String projectListInJson) {
        Log.e("DataManager", "updateFavoriteProjectListData: " + projectListInJson);

        // 将jsonString转换成ProjectEntity, 存到内存中
        UserManager.getInstance().parseFavoriteProjectListFromJson(projectListInJson);

        // 发送成功的事件
        NativeEvent.Event_GetFavoriteProject_Response event = new NativeEvent.Event_GetFavoriteProject_Response();
        // Hands out the live favorite list, not a copy.
        event.projectList = UserManager.getInstance()._favProjectList;
        EventCenter.getInstance().post(event);
        return true;
    }

    // 更新用户收藏的商品列表的信息
    public static boolean updateFavoriteProductListData(String productListInJson) {
        Log.e("DataManager", "updateFavoriteProjectListData: " + productListInJson);

        // 将jsonString转换成ProductSummaryEntity, 存到内存中
        UserManager.getInstance().parseFavoriteProductListFromJson(productListInJson);

        // 发送成功的事件
        NativeEvent.Event_GetFavoriteProduct_Response event = new NativeEvent.Event_GetFavoriteProduct_Response();
        // Posts the live favorite product list.
        event.productList = UserManager.getInstance()._favProductList;
        EventCenter.getInstance().post(event);
        return true;
    }
}
