/*
 * Reads one order event, its type text and timestamp, from JSON and always reports success.
 */
package com.yz.app.youzi.business.model;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONObject;

public class LogEventModel extends BaseModel{

	public String type = "";
	public long timestamp = 0;
	
	@Override
	public boolean parseFromJson(JSONObject jsonData)
	{
		
		this.type = JsonUtil.getString(jsonData, "type", "");
		this.timestamp = JsonUtil.getLong(jsonData, "timestamp");
		
		return true;
	}
}
