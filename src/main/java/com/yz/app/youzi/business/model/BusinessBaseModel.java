/*
 * Holds one business listing as flat fields plus a nested MerchDetailModel for price, discount and
 * stock, and moves it to and from JSON. parseFromJson and writeToJson use the same key names, with
 * merchDetail carried as an embedded JSON string, so what writeToJson writes can be read back by
 * parseFromJson. The price getters all read through merchdetail. The two copy methods fill this
 * instance from another model, copying the merch values into the existing merchdetail object
 * rather than sharing the source's object.
 */
package com.yz.app.youzi.business.model;

import com.yz.app.youzi.model.BaseModel;
import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessBaseModel extends BaseModel
{
	public int bid = -1;
	public String title = "";
	public String coverUrl = "";
	public String description = "";
	public int uid = 0;
	public String username = "";
	public int cateid = 0;
	public String catename = "";
	public MerchDetailModel merchdetail = new MerchDetailModel();
	public String status = "";
	public long createTime = 0;
	
	public String getImageUrl()
	{
		return coverUrl;
	}
	
	@Override
	public boolean parseFromJson(JSONObject jsonData)
	{
		// Stays false if any read throws JSONException; fields set before the failure keep their
		// new values and later ones keep their old ones.
		boolean isRight = false;
		try 
		{
			this.bid = JsonUtil.getInt(jsonData, "id", 0);
			this.title = JsonUtil.getString(jsonData, "title", "");
			this.coverUrl = JsonUtil.getString(jsonData, "coverUrl", "");
			this.description = JsonUtil.getString(jsonData, "description", "");
			this.uid = JsonUtil.getInt(jsonData, "uid", 0);
			this.username = JsonUtil.getString(jsonData, "userName", "");
			this.cateid = JsonUtil.getInt(jsonData, "cateId", 0);
			this.catename = JsonUtil.getString(jsonData, "cateName", "");
			if (jsonData.has("merchDetail"))
			{
				// merchDetail is read as text and parsed again, matching writeToJson, which stores
				// it as the string from getJsonString.
				JSONObject merchJs = new JSONObject(jsonData.getString("merchDetail"));
				this.merchdetail.parseFromJson(merchJs);
			}
			
			this.status = JsonUtil.getString(jsonData, "status", "");
			this.createTime = JsonUtil.getLong(jsonData, "createTime");
			isRight = true;
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return isRight;
	}
	
	public void writeToJson(JSONObject jsonData)
	{
		// A null target is ignored and nothing is written.
		if(jsonData == null)
			return;
		try {
			jsonData.put("id", this.bid);
			jsonData.put("title", this.title);
			jsonData.put("coverUrl", this.coverUrl);
			jsonData.put("description", this.description);
			jsonData.put("uid", this.uid);
			jsonData.put("userName", this.username);
			jsonData.put("cateId", this.cateid);
			jsonData.put("cateName", this.catename);
			jsonData.put("merchDetail", this.merchdetail.getJsonString());
			jsonData.put("status", this.status);
			jsonData.put("createTime", this.createTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public String getMarketPrice()
	{
		return String.valueOf(merchdetail.marketPrice);
	}
	
	public String getDiscountPrice()
	{
		return String.valueOf(merchdetail.discountPrice);
	}
	
	public double getProductSalingPrice()
	{
		// The discount price wins only when above zero: discount 79 with market 99.5 gives 79;
		// discount 0 gives 99.5.
		double price = 0.0f;
		if(merchdetail.discountPrice > 0)
			price = merchdetail.discountPrice;
		else
			price = this.merchdetail.marketPrice;
		return price;
	}
	
	public double getMarketPriceDouble()
	{
		return merchdetail.marketPrice;
	}
	
	public double getDiscountPriceDouble()
	{
		return merchdetail.discountPrice;
	}
	
	public int getStock()
	{
		return this.merchdetail.stock;
	}
	
	public void parseFromDetailModel(BusinessProductDetailModel bsModel)
	{
		this.bid = bsModel.bid;
		this.title = bsModel.title;
		this.coverUrl = bsModel.coverUrl;
		this.description = bsModel.description;
		this.uid = bsModel.uid;
		this.username = bsModel.username;
		this.cateid = bsModel.cateid;
		this.catename = bsModel.catename;
		// Status is forced rather than copied, and createTime is left unchanged because the detail
		// model carries no such field.
		this.status = "PUBLISHED";
		this.merchdetail.deapCopy(bsModel.merchdetail);
	}
	/**
	 * Unlike parseFromDetailModel, this also copies status and createTime as they are.
	 */
	public void deepCopy(BusinessBaseModel bsModel)
	{
		this.bid = bsModel.bid;
		this.title = bsModel.title;
		this.coverUrl = bsModel.coverUrl;
		this.description = bsModel.description;
		this.uid = bsModel.uid;
		this.username = bsModel.username;
		this.cateid = bsModel.cateid;
		this.catename = bsModel.catename;
		this.status = bsModel.status;
		this.createTime = bsModel.createTime;
		this.merchdetail.deapCopy(bsModel.merchdetail);
	}
}
