/*
 * Parses one collected item: ids and counters, title and image URL, a like flag, whether an extra
 * block is present, and the tag list flattened into one display string. GalleryCollectionModel
 * calls this first and then parses the extra block itself.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  CollectionModel extends  BaseModel {
    @Override
    public boolean parseFromJson(JSONObject jsonData) {
        score = JsonUtil.getInt(jsonData, "score");
        id = JsonUtil.getInt(jsonData, "id");
        subjectId = JsonUtil.getInt(jsonData, "subjectId");
        subjectType = JsonUtil.getInt(jsonData, "subjectType");
        title = JsonUtil.getString(jsonData, "title","");
        imageUrl = JsonUtil.getString(jsonData, "imageUrl","");
        // The value is divided by 1000 with integer division, so 1500000000123 becomes 1500000000.
        createTime = JsonUtil.getLong(jsonData, "createTime")/1000;
        liked = JsonUtil.getBoolean(jsonData, "liked");
        likedcount = JsonUtil.getLong(jsonData, "likedCount");
        // Only the key's presence is recorded here; GalleryCollectionModel reads its contents.
        if (jsonData.has("extra")){
            hasextra = true;
        }
        JSONArray tagJsonArray;

        if (jsonData.has("tagList")) {
            try {
                tagJsonArray = jsonData.getJSONArray("tagList");
                if (tagJsonArray.length()>0){
                    for (int i = 0; i < tagJsonArray.length(); i++){
                        // Each tag is appended to strTag as '#', the tag and a space, so tags a
                        // and b give "#a #b " with a trailing space; a bad element stops the loop
                        // but keeps what was built.
                        strTag += "#";
                        strTag += tagJsonArray.getString(i);
                        strTag += " ";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public String getImageUrl(){
        return  imageUrl;
    }

    public int      score       = 0;
    public int        id          = 0;
    public int      subjectId   = 0;
    public int      subjectType = 0;
    public String   title 		= "";
    public String   imageUrl    = "";  // 收藏 封面图
    public long     createTime  = 0;
    public boolean hasextra = false;
    public boolean liked = false;
    public String strTag = "";
    public long likedcount = 0;


}
