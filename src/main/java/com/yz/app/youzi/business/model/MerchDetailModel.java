/*
 * Holds a product's prices, discount window, stock and shipping fee, and moves them to and from
 * JSON under the same nine keys, so getJsonString output parses back through parseFromJson.
 * deapCopy copies value by value, so two models never share one instance. The time methods compare
 * a caller-given time with the discount window.
 */
package com.yz.app.youzi.business.model;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchDetailModel extends BaseModel
{
	public double marketPrice = 0.0f;
	public double discountPrice = 0.0f;
	public int discountType = 0;
	public String discountReason = "";
	public long discountStartTime = 0;
	public long discountEndTime = 0;
	public int stock = 0;
	public int soldAmount = 0;
	public double transFee = 0.0f;
	
	@Override
	public boolean parseFromJson(JSONObject jsonData)
	{
		this.marketPrice = JsonUtil.getDouble(jsonData, "marketPrice");
		this.discountPrice = JsonUtil.getDouble(jsonData, "discountPrice");
		this.discountType = JsonUtil.getInt(jsonData, "discountType", 0);
		this.discountReason = JsonUtil.getString(jsonData, "discountReason", "");
		this.discountStartTime = JsonUtil.getLong(jsonData, "discountStartTime");
		this.discountEndTime = JsonUtil.getLong(jsonData, "discountEndTime");
		this.stock = JsonUtil.getInt(jsonData, "stock", 0);
		this.soldAmount = JsonUtil.getInt(jsonData, "soldAmount", 0);
		this.transFee = JsonUtil.getDouble(jsonData, "transFee");
		return true;
	}
	
	/**
	 * Copies all nine fields into this existing instance.
	 */
	public void deapCopy(MerchDetailModel sourceModel)
	{
		this.marketPrice = sourceModel.marketPrice;
		this.discountPrice = sourceModel.discountPrice;
		this.discountType = sourceModel.discountType;
		this.discountReason = sourceModel.discountReason;
		this.discountStartTime = sourceModel.discountStartTime;
		this.discountEndTime = sourceModel.discountEndTime;
		this.stock = sourceModel.stock;
		this.soldAmount = sourceModel.soldAmount;
		this.transFee = sourceModel.transFee;
	}
	
	public String getJsonString()
	{
		// The object is created before any put, so if a put throws, the text of the partly filled
		// object is still returned.
		JSONObject jsonData = null;
		try 
		{
			jsonData = new JSONObject();
			jsonData.put("marketPrice", this.marketPrice);
			jsonData.put("discountPrice", this.discountPrice);
			jsonData.put("discountType", this.discountType);
			jsonData.put("discountReason", this.discountReason);
			jsonData.put("discountStartTime", this.discountStartTime);
			jsonData.put("discountEndTime", this.discountEndTime);
			jsonData.put("stock", this.stock);
			jsonData.put("soldAmount", this.soldAmount);
			jsonData.put("transFee", this.transFee);
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonData.toString();
	}
	
	public boolean isActivity(long currentTime)
	{
		// Both bounds are exclusive: with start 100 and end 200, times 100 and 200 are outside and
		// 150 is inside.
		return currentTime > this.discountStartTime && currentTime < this.discountEndTime;
	}
	
	public long timespanToEnd(long currentTime)
	{
		// Never negative: end 200 and time 150 give 50; any time at or after 200 gives 0.
		long timespan = 0;
		if(currentTime < this.discountEndTime)
			timespan = this.discountEndTime - currentTime;
		return timespan;
	}
	
	public long getEndTime()
	{
		return this.discountEndTime;
	}
}
