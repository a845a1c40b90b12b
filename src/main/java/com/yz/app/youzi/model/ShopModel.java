/*
 * Parses a shop summary of six required keys with org.json's strict getters. It returns true only
 * when all six are read; on a failure, the fields read before the bad key keep their new values.
 */
package com.yz.app.youzi.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopModel extends BaseModel {

	public int sid = -1; //商家ID
	public String name = ""; //商家名称
	public String addr = ""; //商家地址
	public double longitude = 0; //经度
	public double latitude = 0; //纬度
	public String city = ""; //所在城市
	
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		boolean bResult = false;
		try {
			sid = jsonData.getInt("sid");
			name = jsonData.getString("name");
			addr = jsonData.getString("addr");
			longitude = jsonData.getDouble("longitude");
			latitude = jsonData.getDouble("latitude");
			city = jsonData.getString("city");
			
			bResult = true;
		} catch (JSONException e) {
			bResult = false;
			e.printStackTrace();
		}
		
		return bResult;
	}

}
