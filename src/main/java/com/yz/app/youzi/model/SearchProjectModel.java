/*
 * Extends the project summary with four string fields from search results. The base parse fills
 * the shared fields first, the extra keys are then read from the same object, and the result is
 * always true.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONObject;

public class SearchProjectModel extends ProjectModel {
	
	public String coverpicid = "";
	public String incollection = "";
	public String updatetime = "";
	public String keywords = "";
	
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		super.parseFromJson(jsonData);
		
		coverpicid = JsonUtil.getString(jsonData, "coverpicid");
		incollection = JsonUtil.getString(jsonData, "incollection");
		updatetime = JsonUtil.getString(jsonData, "updatetime");
		keywords = JsonUtil.getString(jsonData, "keywords");
		
		return true;
	}

}
