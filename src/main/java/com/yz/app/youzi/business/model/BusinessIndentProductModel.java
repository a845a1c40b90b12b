/*
 * Reads one ordered line item: its id, the amount as count, and the product stored under item as a
 * JSON string.
 */
package com.yz.app.youzi.business.model;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessIndentProductModel extends BaseModel
{
	public int id = 0;
	public int count = 0;
	public BusinessProductDetailModel productModel = new BusinessProductDetailModel();
	
	@Override
	public boolean parseFromJson(JSONObject jsonData) 
	{
		this.id = JsonUtil.getInt(jsonData, "id", 0);
		this.count = JsonUtil.getInt(jsonData, "amount", 0);
		String strProduct = JsonUtil.getString(jsonData, "item", "");
		// An empty or malformed item string throws here and leaves productModel at its defaults;
		// the method still returns true.
		try {
			productModel.parseFromJson(new JSONObject(strProduct));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return true;
	}

}
