/*
 * Parses a project summary from a JSON object with lowercase keys; getImageUrl returns the cover
 * URL. Parsing never touches the designer fields, so they keep their initial values.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONObject;

public class ProjectModel extends BaseModel {
	public int pid = -1;
	public String name = "";
	public String description = "";
	public String author_id = "";
	public String coverUrl = "";
	public int favoredCount = 0;
	public int viewsCount = 0;
	public String createTime = "";
	public int isFavorite = 0; //0,1 or undefined

	public int designerId = 1; //设计师UID
	public int designerGender = 0;
	public String designerCity = "杭州市";
	public String designerName = "小柚";
	public String designerAvatarUrl = "uploads/user/1.png";
	
	public String getImageUrl() {
		return coverUrl;
	}
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		
		pid = JsonUtil.getInt(jsonData, "pid");
		name = JsonUtil.getString(jsonData, "name");
		description = JsonUtil.getString(jsonData, "description");
		// author_id is read as a string from the key "auth_id".
		author_id = JsonUtil.getString(jsonData, "auth_id");
		coverUrl = JsonUtil.getString(jsonData, "coverurl");
		favoredCount = JsonUtil.getInt(jsonData, "favoredcount", 0);
		viewsCount = JsonUtil.getInt(jsonData, "viewscount", 0);
		// createTime is kept as a string, not a number.
		createTime = JsonUtil.getString(jsonData, "createtime");
		isFavorite = JsonUtil.getInt(jsonData, "isfavorite");

		
		return true;
	}
}
