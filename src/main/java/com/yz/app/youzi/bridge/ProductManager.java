/*
 * Parses one product-detail JSON object and, only if parsing succeeded, posts it in a
 * product-detail response event. Unlike the list managers, the instance keeps no state: each call
 * builds a fresh entity.
 */
package com.yz.app.youzi.bridge;

import android.util.Log;

import com.yz.app.youzi.bridge.entitiy.ProductDetailEntity;
import com.yz.app.youzi.event.EventCenter;
import com.yz.app.youzi.event.specific.NativeEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductManager {
    private static ProductManager _instance = null;

    public static ProductManager getInstance() {
        if(_instance == null) {
            _instance = new ProductManager();
        }

        return _instance;
    }

    /**
     * Returns null when the text is not a JSON object or when ProductDetailEntity.parseFromJson
     * rejects it.
     */
    private ProductDetailEntity parseProductDetailDataFromJson(String productDetailInJson) {
        ProductDetailEntity p = null;
        try {
            JSONObject jsonData = new JSONObject(productDetailInJson);
            p = ProductDetailEntity.parseFromJson(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p;
    }

    // 更新商品详情的信息
    public static boolean updateProductDetailData(String productDetailInJson) {
        // 将jsonString转换成ProductDetailEntity
        Log.e("ProductDetailEntity", "updateProductDetailData: " + productDetailInJson);

        ProductDetailEntity p = ProductManager.getInstance().parseProductDetailDataFromJson(productDetailInJson);
        // On failure no event is posted, so listeners get nothing, while the method still returns
        // true.
        if(p != null) {
            NativeEvent.Event_GetProductDetail_Reponse event = new NativeEvent.Event_GetProductDetail_Reponse();
            event.data = p;
            EventCenter.getInstance().post(event);
        } else {
            Log.e("ProductDetailEntity", "parseProductDetailDataFromJson error!");
        }
        return true;
    }
}
