/*
 * Fills one address record (region, street, contact name and mobile) from JSON; nothing here
 * catches JSONException, and the method always returns true.
 */
package com.yz.app.youzi.business.model;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONObject;

public class LocationModel extends BaseModel
{
	public String country = "";
	public String province = "";
	public String city = "";
	public String district = "";
	public String address = "";
	public String name = "";
	public String mobile = "";
	public boolean defaultlo = false;
	public long timeStamp = 0;
	
	@Override
	public boolean parseFromJson(JSONObject jsonData)
	{
		this.country = JsonUtil.getString(jsonData, "country", "");
		this.province = JsonUtil.getString(jsonData, "province", "");
		this.city = JsonUtil.getString(jsonData, "city", "");
		this.district = JsonUtil.getString(jsonData, "district", "");
		this.address = JsonUtil.getString(jsonData, "address", "");
		this.name = JsonUtil.getString(jsonData, "name", "");
		this.mobile = JsonUtil.getString(jsonData, "mobile", "");
		// The JSON key is default; its value is stored in defaultlo.
		this.defaultlo = JsonUtil.getBoolean(jsonData, "default");
		this.timeStamp = JsonUtil.getLong(jsonData, "timeStamp");
		return true;
	}
}
