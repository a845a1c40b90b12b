/*
 * Parses the summary form of an article (id, title, cover URL and the collection flag) from a JSON
 * object; getImageUrl exposes the cover URL, and parsing always reports success.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONObject;

public class InformationModel extends BaseModel {
    public int id = 0;
    public String title = "";
    public String coverUrl = "";
    public boolean inCollection = false;//是否在收藏列表

    public String getImageUrl() {
        return coverUrl;
    }

    @Override
    public boolean parseFromJson(JSONObject jsonData) {

        id = JsonUtil.getInt(jsonData, "id", 0);
        coverUrl = JsonUtil.getString(jsonData, "coverUrl", "");
        title = JsonUtil.getString(jsonData, "title", "");
        inCollection = JsonUtil.getBoolean(jsonData, "inCollection");

        return true;
    }
}
