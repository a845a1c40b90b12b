/*
 * Extends the collected-item parse with the extra block. After the base fields are read, extra is
 * taken as text and parsed into its own object for id, time, title, description, cover and like
 * flag. Its author value is parsed again the same way for the author's id, gender, name, avatar
 * and city. A JSONException from either nested parse is printed, and the method still returns
 * true.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class  GalleryCollectionModel extends CollectionModel {
    @Override
    public boolean parseFromJson(JSONObject jsonData) {
        // The base result is ignored; the base parse always returns true.
        super.parseFromJson(jsonData);


        if (jsonData.has("extra")){
            try {
                String jsextraStr = JsonUtil.getString(jsonData, "extra","");
                JSONObject jsextra = new JSONObject(jsextraStr);

                if (jsextra != null) {
                    extra_id = JsonUtil.getInt(jsextra, "id");
                    extra_createTime = JsonUtil.getLong(jsextra, "createTime");
                    extra_title = JsonUtil.getString(jsextra, "title","");
                    extra_descript = JsonUtil.getString(jsextra, "desc","");
                    extra_coverurl = JsonUtil.getString(jsextra, "coverUrl","");
                    extra_liked = JsonUtil.getBoolean(jsextra, "liked");


                    if (jsextra.has("author")){
                        String jsauthorStr = JsonUtil.getString(jsextra, "author","");
                        JSONObject jsauthor = new JSONObject(jsauthorStr);
                        if (jsauthor != null){
                            authorid = JsonUtil.getInt(jsauthor, "uid");
                            authorGenderid= JsonUtil.getInt(jsauthor, "gender");
                            authoridname= JsonUtil.getString(jsauthor, "name","");
                            authorAvatarUrl= JsonUtil.getString(jsauthor, "avatar","");
                            authorcity = JsonUtil.getString(jsauthor, "city","");
                        }
                    }
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

        }

        return true;
    }

    @Override
    public String getImageUrl(){
        return  imageUrl;
    }


    /**
     * The author fields keep these initial name, avatar path and city values when extra or author
     * is missing or fails to parse.
     */
    public int extra_id = 0;
    public int authorid = 0;
    public String authoridname = "小柚";
    public String authorAvatarUrl = "uploads/user/1.png";
    public int  authorGenderid = 0;
    public String authorcity = "杭州市";

    /**
     * Unlike the base createTime, this value is stored without division by 1000.
     */
    public long extra_createTime = 0;
    public String   extra_title = "";
    public String   extra_descript = "";
    public String   extra_coverurl = "";
    public boolean extra_liked = false;
}
