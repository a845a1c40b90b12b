/*
 * Fills an ad entry from one JSON object: the top-level fields are read straight off the object,
 * and the nested media object, when present, supplies size, type and URL. BannerModel builds one
 * of these per adList element and keeps it only when active is true.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONObject;

public class AdModel extends BaseModel{
	
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		
		active = JsonUtil.getBoolean(jsonData, "active");
		score = JsonUtil.getDouble(jsonData, "score");
		id = JsonUtil.getLong(jsonData, "id");
		title = JsonUtil.getString(jsonData, "title");
		
		link = JsonUtil.getString(jsonData, "link");
		bannerId = JsonUtil.getLong(jsonData, "bannerId");
		name = JsonUtil.getString(jsonData, "name");
		
		// The media block is optional; when it is absent or JsonUtil returns null for it, the
		// media_* fields keep their initial 0 and empty-string values.
		if (jsonData.has("media")) {
			JSONObject jsmedia = JsonUtil.getJsonObject(jsonData, "media");
			if (jsmedia != null) {
				media_width = JsonUtil.getInt(jsmedia, "width", 0);
				media_height = JsonUtil.getInt(jsmedia, "height", 0);
				media_type = JsonUtil.getInt(jsmedia, "type", 0);
				media_url = JsonUtil.getString(jsmedia, "url");
			}
		}
		
		return true;
	}
	
	public boolean          active = false;
	public double           score  = 0;
	public long             id     = 0;
	public String           title  = "";
	public String          link = "";
	public long             bannerId    = 0;
	public String name = "";
	// media
	public int media_width = 0;
	public int media_height = 0;
	public int media_type = 0;
	public String media_url = "";
	
}
