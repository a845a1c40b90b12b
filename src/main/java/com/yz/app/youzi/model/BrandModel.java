/*
 * Holds a shop summary parsed from JSON plus its product items, and offers position-based getters
 * that a list or grid can call without range checks of its own. copyto pulls every field from
 * another BrandModel and appends fresh ToShopProductItemModel copies of its products. The size
 * getters fall back to LocalDisplay.designedDP2px(80) when a product is missing or reports no
 * positive size.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;
import in.srain.cube.util.LocalDisplay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandModel extends BaseModel {
	public BrandModel() {
		
	}
	
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		
		try {
			
			// Any JSONException from location, cover or itemList ends the parse with false; fields
			// set before the throw keep their new values.
			id = JsonUtil.getLong(jsonData, "id");
			
			district = JsonUtil.getString(jsonData, "district");
			
			if (jsonData.has("location")) {
				JSONObject locationjs = jsonData.getJSONObject("location");
				location_id = JsonUtil.getLong(locationjs, "id");
				location_lon = JsonUtil.getDouble(locationjs, "lon");
				location_lat = JsonUtil.getDouble(locationjs, "lat");
			}
			
			distance = JsonUtil.getDouble(jsonData, "distance");
			city = JsonUtil.getString(jsonData, "city");
			dearlook = JsonUtil.getString(jsonData, "dearlook");
			discountInfo = JsonUtil.getString(jsonData, "discountInfo");
			if (jsonData.has("cover")) {
				JSONObject coverjs = jsonData.getJSONObject("cover");
				cover_width = JsonUtil.getInt(coverjs, "width", 0);
				cover_height = JsonUtil.getInt(coverjs, "height", 0);
				cover_type = JsonUtil.getInt(coverjs, "type", 0);
				cover_url = JsonUtil.getString(coverjs, "url");
			}
			name = JsonUtil.getString(jsonData, "name");
			// Read from the status key into shop_satus, whose initial value is -1.
			shop_satus = JsonUtil.getInt(jsonData, "status", -1);
			hasvideo = JsonUtil.getBoolean(jsonData, "hasVideo");
			
			JSONArray itemListjs;
			if (jsonData.has("itemList")) {
				itemListjs = jsonData.getJSONArray("itemList");
				if (itemListjs != null && itemListjs.length() > 0) {
					for (int i = 0, iLength = itemListjs.length(); i < iLength; i++) {
						JSONObject productitemjs = itemListjs.getJSONObject(i);
						ToShopProductItemModel itemmodel = new ToShopProductItemModel();
						itemmodel.parseFromJson(productitemjs);
						productlist.add(itemmodel);
					}
				}
			}
			
		} catch (JSONException exception) {
			exception.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Data flows from sourceModel into this instance. Product items are appended rather than
	 * replacing existing ones, so calling it on a model that already has products leaves old and
	 * copied items together; each copy is a new ToShopProductItemModel passed the source item
	 * through its own copyto.
	 */
	public void copyto(BrandModel sourceModel) {
		this.id               = sourceModel.id;
		this.district         = sourceModel.district;
		this.location_id      = sourceModel.location_id;
		this.location_lon     = sourceModel.location_lon;
		this.location_lat     = sourceModel.location_lat;
		this.distance         = sourceModel.distance;
		this.city             = sourceModel.city;
		this.dearlook         = sourceModel.dearlook;
		this.discountInfo     = sourceModel.discountInfo;
		this.cover_width      = sourceModel.cover_width;
		this.cover_height     = sourceModel.cover_height;
		this.cover_type       = sourceModel.cover_type;
		this.cover_url        = sourceModel.cover_url;
		this.name             = sourceModel.name;
		this.shop_satus       = sourceModel.shop_satus;
		this.hasvideo         = sourceModel.hasvideo;
		int iItemListSize = sourceModel.productlist.size();
		for (int i = 0; i < iItemListSize; i++) {
			ToShopProductItemModel itemmodel = new ToShopProductItemModel();
			itemmodel.copyto(sourceModel.productlist.get(i));
			productlist.add(itemmodel);
		}
	}
	public long             id             = 0;
	public String district = "";
	public long		 location_id    = 0;
	public double           location_lon   = 0;
	public double           location_lat   = 0;
	public double distance      = 0;
	public String city          = "";
	public String       dearlook       = "";
	public String			 discountInfo   = "";
	public int				   cover_width    = 0;
	public int cover_height    = 0;
	public int cover_type      = 0;
	public String			 cover_url      = "";
	public String			 name           = "";
	public int               shop_satus    = -1;
	public boolean           hasvideo      = false;
	public List<ToShopProductItemModel> productlist    = new ArrayList<ToShopProductItemModel>();
	/**
	 * Returns the product's cover URL, or an empty string when iPos is at or past the end; with 3
	 * items, iPos 3 yields an empty string.
	 */
	public String getProductUrl(int iPos) {
		if (iPos < productlist.size()) {
			return productlist.get(iPos).cover_url;
		} else {
			return "";
		}
	}
	
	/**
	 * Price at iPos, or 0 when iPos is not below the list size.
	 */
	public double getProductPrice(int iPos) {
		if (iPos < productlist.size()) {
			return productlist.get(iPos).price;
		} else {
			return 0;
		}
	}
	
	public long getProductId(int iPos) {
		if (iPos < productlist.size()) {
			return productlist.get(iPos).id;
		} else {
			return 0;
		}
	}
	
	/**
	 * Uses the product's cover_width only when it is positive; a width of 0 or an out-of-range
	 * iPos both yield LocalDisplay.designedDP2px(80).
	 */
	public int getProductWidth (int iPos) {
		if (iPos < productlist.size()) {
			if (productlist.get(iPos).cover_width > 0) {
				return productlist.get(iPos).cover_width;
			}
		}
		
		return LocalDisplay.designedDP2px(80);
	}
	
	/**
	 * Same rule as getProductWidth, applied to cover_height.
	 */
	public int getProductHeight (int iPos) {
		if (iPos < productlist.size()) {
			if (productlist.get(iPos).cover_height > 0) {
				return productlist.get(iPos).cover_height;
			}
		}
		
		return LocalDisplay.designedDP2px(80);
	}
}
