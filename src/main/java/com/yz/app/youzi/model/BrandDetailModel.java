/*
 * Parses a store's full detail from one JSON object: scalar shop fields, optional extra, location
 * and cover objects, then four child lists built from the thumbList, itemList, propertyList and
 * comments arrays. Each child element is handed to its own model's parseFromJson and appended in
 * array order. A JSONException anywhere outside the comments block aborts parsing with false,
 * leaving fields and list entries already filled in place; one inside comments is printed and
 * parsing still returns true.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: This class is used to 品牌旗舰店 模板
 */
public class BrandDetailModel extends BaseModel {
	
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		// org.json's getJSONObject and getJSONArray throw when a key holds the wrong type, and
		// this single try turns any such throw into a false result.
		try {
			id = JsonUtil.getLong(jsonData, "id");
			liked = JsonUtil.getBoolean(jsonData, "liked");
			// extra is optional, and its score, id and counters stay 0 when it is missing or
			// JsonUtil returns null for it.
			if (jsonData.has("extra")) {
				JSONObject jsextra = JsonUtil.getJsonObject(jsonData, "extra");
				
				if (jsextra != null) {
					extra_score = JsonUtil.getDouble(jsextra, "score");
					extra_id = JsonUtil.getLong(jsextra, "id");
					extra_shares = JsonUtil.getInt(jsextra, "shares");
					extra_likes = JsonUtil.getInt(jsextra, "likes");
					extra_comments = JsonUtil.getInt(jsextra, "comments");
					extra_uv = JsonUtil.getInt(jsextra, "uv");
				}
			}
			
			// Unlike extra, location and cover are read with getJSONObject, which throws if the
			// value is not an object and so ends the parse with false.
			if (jsonData.has("location")) {
				JSONObject locationjs = jsonData.getJSONObject("location");
				location_lon = JsonUtil.getDouble(locationjs, "lon");
				location_lat = JsonUtil.getDouble(locationjs, "lat");
			}
			
			country = JsonUtil.getString(jsonData, "country");
			province = JsonUtil.getString(jsonData, "province");
			city = JsonUtil.getString(jsonData, "city");
			district = JsonUtil.getString(jsonData, "district");
			address = JsonUtil.getString(jsonData, "address");
			distance = JsonUtil.getDouble(jsonData, "distance");
			
			name = JsonUtil.getString(jsonData, "name");
			phoneNumber = JsonUtil.getString(jsonData, "phoneNumber");
			
			if (jsonData.has("cover")) {
				JSONObject coverjs = jsonData.getJSONObject("cover");
				cover_width = JsonUtil.getInt(coverjs, "width", 0);
				cover_height = JsonUtil.getInt(coverjs, "height", 0);
				cover_type = JsonUtil.getInt(coverjs, "type", 0);
				cover_url = JsonUtil.getString(coverjs, "url");
			}
			
			discountInfo = JsonUtil.getString(jsonData, "discountInfo");
			bizCircle = JsonUtil.getString(jsonData, "bizCircle");
			
			// One array variable serves thumbList and then itemList; it is reassigned before each
			// use.
			JSONArray itemListjs;
			
			if (jsonData.has("thumbList")) {
				itemListjs = jsonData.getJSONArray("thumbList");
				if (itemListjs != null && itemListjs.length() > 0) {
					for (int i = 0, iLength = itemListjs.length(); i < iLength; i++) {
						JSONObject productitemjs = itemListjs.getJSONObject(i);
						ToShopThumbModel itemmodel = new ToShopThumbModel();
						itemmodel.parseFromJson(productitemjs);
						thumbList.add(itemmodel);
					}
				}
			}
			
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
			
			if (jsonData.has("propertyList")) {
				JSONArray ptList = jsonData.getJSONArray("propertyList");
				// propertyList has no null or length guard; an empty array simply runs the loop
				// zero times.
				for (int i = 0; i < ptList.length(); i++) {
					JSONObject itemdataJs = ptList.getJSONObject(i);
					ShopPropertyModel psModel = new ShopPropertyModel();
					psModel.parseFromJson(itemdataJs);
					mshoppropertylist.add(psModel);
				}
			}
			
			if (jsonData.has("comments")) {
				// Comments get their own try, so a bad comments array only costs the comment list:
				// pinlunlist keeps the entries parsed before the failure and the method still
				// returns true.
				try {
					JSONArray jsArray = jsonData.getJSONArray("comments");
					if (jsArray != null) {
						for (int i = 0; i < jsArray.length(); i++) {
							
							JSONObject jsparaitem = jsArray.getJSONObject(i);
							PinlunModel it = new PinlunModel();
							it.parseFromJson(jsparaitem);
							pinlunlist.add(it);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		} catch (JSONException exception) {
			exception.printStackTrace();
			return false;
		}
		return true;
	}
	
	public long   id                = 0;

	public double location_lon      = 0;
	public double location_lat      = 0;
	public String country           = "";
	public String province          = "";
	public String city              = "";
	public String district          = "";
	public String address           = "";
	public double distance          = 0;
	public String name              = "";
	public String phoneNumber       = "";
	public int cover_width          = 0;
	public int cover_height    = 0;
	public int cover_type      = 0;
	public String cover_url    = "";
	public String discountInfo = "";
	public String bizCircle    = "";
	public boolean liked = false;
	public double extra_score = 0;
    public long extra_id = 0;
    public int extra_shares = 0;
    public int extra_likes = 0;
    public int extra_comments = 0;
    public int extra_uv = 0;
    
	/**
	 * Child lists are only appended to, never cleared, so parsing the same instance twice doubles
	 * their contents.
	 */
	public ArrayList<ToShopThumbModel> thumbList          = new ArrayList<ToShopThumbModel>();
	public List<ToShopProductItemModel> productlist     = new ArrayList<ToShopProductItemModel>();
	public List<ShopPropertyModel>       mshoppropertylist = new ArrayList<ShopPropertyModel>();
	public List<PinlunModel>             pinlunlist        = new ArrayList<PinlunModel>();
}
