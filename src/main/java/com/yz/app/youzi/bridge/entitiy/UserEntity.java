/*
 * Holds the signed-in user's id and session id, parsed from a JSON object.
 */
package com.yz.app.youzi.bridge.entitiy;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEntity {
    /**
     * These defaults remain on instances made with new, as in UserManager.getUserEntity.
     */
    public int userId = -1;
    public String sessionId = "";

    /**
     * Both "userid" and "sessionid" are required; if either is missing or mistyped, null is
     * returned instead of a partly filled user.
     */
    public static UserEntity parseFromJson(JSONObject jsonData) {
        UserEntity e = null;
        try {
            e = new UserEntity();
            e.userId = jsonData.getInt("userid");
            e.sessionId = jsonData.getString("sessionid");
        } catch (JSONException ex) {
            e = null;
            ex.printStackTrace();
        }
        return e;
    }
}
