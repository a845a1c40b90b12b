/*
 * Parses a shop product's detail from a JSON object: top-level fields, plus optional nested
 * "cate", "shop", "type" and "cover" objects flattened into prefixed fields, and "thumbList" and
 * "propertyList" arrays parsed by ToShopThumbModel and ShopPropertyModel. getProductSalingPrice
 * then picks the price to show from the parsed price and discountPrice.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToShopProductDetailModel extends BaseModel {
	public long id = 0; //商品id
	public boolean isHot = false; //是否为热门推荐
	//cate
	public long cate_id = 0;
	public String cate_name = "";
	public double cate_score = 0;
	//shop
	public long shop_id = 0; //商家id
	public String shop_province = ""; //商家省份
	public String shop_city = ""; //商家城市
	public String shop_district = ""; //商家区属性
	public String shop_address = ""; //商家地址
	public String shop_bizCircle = ""; //商圈
	public String shop_name = "";//商家名称
	public String shop_phonenumber = ""; //商家电话
	//type
	public int type_type = 0;
	public String type_info = "";
	
	public String title = ""; //商品标题
	public double price = 0; //商品价格
	public double discountPrice = 0; //商品折扣价
	public String description = ""; //商品描述
	//cover
	public int cover_width = 0;
	public int cover_height = 0;
	public int cover_type = 0;
	public String cover_url = "";
	
	public ArrayList<ToShopThumbModel> thumbList = new ArrayList<ToShopThumbModel>();
	
	public List<ShopPropertyModel> mshoppropertylist = new ArrayList<ShopPropertyModel>(); //商家属性
	
	/**
	 * Returns false on any JSONException, e.g. a present "shop" key whose value is not an object.
	 * Parsing stops there, and fields and list items set before it are kept. Lists are appended to
	 * and not cleared, so a second parse into the same instance duplicates their entries.
	 */
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		
		try {
			id = JsonUtil.getLong(jsonData, "id");
			isHot = JsonUtil.getBoolean(jsonData, "isHot");
			
			// Each nested section is read only when its key is present; an absent section leaves
			// its prefixed fields unchanged, which are zeros and empty strings on a new instance.
			if(jsonData.has("cate")) {
				JSONObject catejs = jsonData.getJSONObject("cate");
				cate_id = JsonUtil.getLong(catejs, "id");
				cate_name = JsonUtil.getString(catejs, "name" );
				cate_score = JsonUtil.getDouble(catejs, "score" );
			}
			
			if(jsonData.has("shop")) {
				JSONObject shopjs = jsonData.getJSONObject("shop");
				shop_id = JsonUtil.getLong(shopjs, "id"); //商家id
				shop_province =  JsonUtil.getString(shopjs, "province"); //商家省份
				shop_city =  JsonUtil.getString(shopjs, "city"); //商家城市
				shop_district =  JsonUtil.getString(shopjs, "district"); //商家区属性
				shop_address =  JsonUtil.getString(shopjs, "address"); //商家地址
				shop_bizCircle =  JsonUtil.getString(shopjs, "bizCircle"); //商圈
				shop_name =  JsonUtil.getString(shopjs, "name"); //商家名称
				shop_phonenumber =  JsonUtil.getString(shopjs, "phoneNumber"); //商家电话
			}

			if(jsonData.has("type")) {
				JSONObject typejs = jsonData.getJSONObject("type");
				
				type_type = JsonUtil.getInt(typejs, "type", 0);
				type_info = JsonUtil.getString(typejs, "info" );
			}
			
			title = JsonUtil.getString(jsonData, "title" );
			price = JsonUtil.getDouble(jsonData, "price" );
			discountPrice = JsonUtil.getDouble(jsonData, "discountPrice" );
			// The description comes from the key "desc".
			description = JsonUtil.getString(jsonData, "desc" );
			
			if(jsonData.has("cover")) {
				JSONObject coverjs = jsonData.getJSONObject("cover");
				cover_width = JsonUtil.getInt(coverjs, "width", 0);
				cover_height = JsonUtil.getInt(coverjs, "height", 0);
				cover_type = JsonUtil.getInt(coverjs, "type", 0);
				cover_url = JsonUtil.getString(coverjs, "url" );
			}
			
			if(jsonData.has("thumbList")) {
				JSONArray itemListjs = jsonData.getJSONArray("thumbList");
				if(itemListjs != null && itemListjs.length() > 0){
					int iLength = itemListjs.length();
					for(int i = 0; i < iLength; i++) {
						JSONObject productitemjs = itemListjs.getJSONObject(i); 
						ToShopThumbModel itemmodel = new ToShopThumbModel();
						// The item's own result is ignored, so every array element that is an
						// object is added.
						itemmodel.parseFromJson(productitemjs);
						this.thumbList.add(itemmodel);
					}
				}
			}
			
			if(jsonData.has("propertyList")) {
				JSONArray ptList = jsonData.getJSONArray("propertyList");
				for (int i=0; i<ptList.length(); i++) {
					JSONObject itemdataJs = ptList.getJSONObject(i);
					ShopPropertyModel psModel = new ShopPropertyModel();
					// Each property may carry sub-properties, which ShopPropertyModel parses
					// recursively; a property whose parse fails is still added.
					psModel.parseFromJson( itemdataJs );
					mshoppropertylist.add( psModel );
				}
			}
		}catch (JSONException exception) {
			exception.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	//获取商品售价（折扣价>0则返回折扣价，否则返回原价）
	public double getProductSalingPrice() {
		// Any discount above zero wins. Price 100 with discountPrice 80 gives 80, while a
		// discountPrice of 0 or below gives 100.
		return discountPrice>0 ? discountPrice : price;
	}

}
