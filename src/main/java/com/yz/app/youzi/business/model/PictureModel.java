/*
 * Reads one detail picture from JSON: caption text, title, URL, width and height.
 */
package com.yz.app.youzi.business.model;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONObject;

public class PictureModel extends BaseModel 
{
	public String text = "";
	public String title = "";
	public String imgurl = "";
	public int imgWidth = 0;
	public int imgHeight = 0;
	
	@Override
	public boolean parseFromJson(JSONObject jsonData)
	{
		this.text = JsonUtil.getString(jsonData, "text", "");
		this.title = JsonUtil.getString(jsonData, "title", "");
		// The JSON key is url; width and height use the getter without a fallback argument.
		this.imgurl = JsonUtil.getString(jsonData, "url", "");
		this.imgWidth = JsonUtil.getInt(jsonData, "imgWidth");
		this.imgHeight = JsonUtil.getInt(jsonData, "imgHeight");
		return true;
	}
}
