/*
 * Parses a shop's full record with org.json's strict getters, so every key is required and the
 * boolean result reports whether all of them were read; getImageUrl returns the image URL.
 */
package com.yz.app.youzi.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailModel extends BaseModel {
	public int sid = -1;//ID
	public String url = "";//图片
	public String name = "";//名称
	public int level = -1;//等级
	public String province = "";//省
	public String city = "";//市
	public String area = "";//区
	public String addr = "";//详细地址
	public String phone = "";//电话
	public String description = "";//简介
	public double longitude = 0;//经度
	public double latitude = 0;//纬度
	public int author_id = -1;//编辑ID
	public long createtime = -1;//创建时间
	public long updatetime = -1;//编辑时间

	public String getImageUrl() {
		return url;
	}

	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		boolean bResult = false;
		// A missing or mistyped key throws and skips the rest. Fields read before it keep their
		// new values, later ones keep their old ones, and false is returned.
		try {
			sid = jsonData.getInt("sid");
			url = jsonData.getString("url");
			name = jsonData.getString("name");
			level = jsonData.getInt("level");
			province = jsonData.getString("province");
			city = jsonData.getString("city");
			area = jsonData.getString("area");
			addr = jsonData.getString("addr");
			phone = jsonData.getString("phone");
			description = jsonData.getString("description");
			longitude = jsonData.getDouble("longitude");
			latitude = jsonData.getDouble("latitude");
			author_id = jsonData.getInt("author_id");
			// Both times are scaled by 1000, e.g. 1410144952 becomes 1410144952000.
			createtime = jsonData.getLong("createtime") * 1000;
			updatetime = jsonData.getLong("updatetime") * 1000;

			bResult = true;
		} catch (JSONException e) {
			bResult = false;
			e.printStackTrace();
		}
		return bResult;
	}
}
