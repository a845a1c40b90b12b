/*
 * Reads a category's cid and name with org.json's strict getters, so a missing or mistyped key
 * throws, is printed, and makes parseFromJson return false.
 */
package com.yz.app.youzi.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CateModel extends BaseModel {
    public CateModel() {
    }

    @Override
    public boolean parseFromJson(JSONObject jsonData) {

        try {
            cateId = jsonData.getInt("cid");
            name = jsonData.getString("name");
        } catch (JSONException exception) {
            exception.printStackTrace();
            return false;
        }

        return true;
    }

    public int cateId;
    public String name;
}
