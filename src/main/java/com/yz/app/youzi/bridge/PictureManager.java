/*
 * Turns a JSON array of pictures into an in-memory list and announces the result on the event bus.
 * updatePictureListData goes through the lazily created single instance, which clears and refills
 * its list, then posts a picture-list response event. The event carries that same list object, so
 * the next update clears and refills the list that earlier events refer to.
 */
package com.yz.app.youzi.bridge;

import android.util.Log;

import com.yz.app.youzi.bridge.entitiy.PictureEntity;
import com.yz.app.youzi.event.EventCenter;
import com.yz.app.youzi.event.specific.NativeEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureManager {
    private static PictureManager _instance = null;

    public static PictureManager getInstance() {
        if(_instance == null) {
            _instance = new PictureManager();
        }

        return _instance;
    }

    // 图片的相关信息
    private ArrayList<PictureEntity> _pictureList = new ArrayList<PictureEntity>();

    /**
     * Elements are parsed in order, so if the text is not a JSON array nothing is added, and if
     * element i is not an object the caught exception stops the loop with elements 0..i-1 kept. A
     * null from PictureEntity.parseFromJson is added as it is.
     */
    private void parsePictureListFromJson(String pictureListInJson) {
        try {
            _pictureList.clear();
            JSONArray data = new JSONArray(pictureListInJson);
            for(int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                PictureEntity picture = PictureEntity.parseFromJson(item);
                _pictureList.add(picture);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 更新图片列表的信息
    public static boolean updatePictureListData(String pictureListInJson) {
        // 将jsonString转换成PictureEntity, 存到内存中
        Log.e("DataManager", "updatePictureListData: " + pictureListInJson);

        PictureManager.getInstance().parsePictureListFromJson(pictureListInJson);

        // 发送图片列表就绪的事件
        NativeEvent.Event_GetPictureList_Reponse event = new NativeEvent.Event_GetPictureList_Reponse();
        event.picList = PictureManager.getInstance()._pictureList;
        EventCenter.getInstance().post(event);
        // Returns true whether or not parsing succeeded.
        return true;
    }
}
