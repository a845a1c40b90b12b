/*
 * Parses a banner by reading its own size, id and type fields, then turning each adList element
 * into an AdModel and keeping only the active ones. A JSONException while walking the array is
 * printed and swallowed, so parseFromJson still returns true and adList keeps the ads added before
 * the failure.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerModel extends BaseModel {
	
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		
		active = JsonUtil.getBoolean(jsonData, "active");
		height = JsonUtil.getInt(jsonData, "height", 0);
		width = JsonUtil.getInt(jsonData, "width", 0);
		id = JsonUtil.getLong(jsonData, "id");
		subjectType = JsonUtil.getInt(jsonData, "subjectType", 0);
		bannerType = JsonUtil.getInt(jsonData, "bannerType", 0);
		
		if (jsonData.has("adList")) {
			JSONArray adListjs;
			try {
				adListjs = jsonData.getJSONArray("adList");
				if (adListjs != null && adListjs.length() > 0) {
					for (int i = 0, iLength = adListjs.length(); i < iLength; i++) {
						JSONObject productitemjs = adListjs.getJSONObject(i);
						AdModel admodel = new AdModel();
						admodel.parseFromJson(productitemjs);
						// Inactive ads are dropped here; three ads with one inactive leave two
						// entries in adList.
						if (admodel.active) {
							adList.add(admodel);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return true;
	}
	
	public boolean			 active  = false;
	public int              height  = 0;
	public int              width   = 0;
	public long             id      = 0;
	public int subjectType = 0;
	public int bannerType = 0;
	
	public List<AdModel> adList  = new ArrayList<AdModel>();
}
