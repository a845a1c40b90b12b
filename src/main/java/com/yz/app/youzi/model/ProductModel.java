/*
 * Parses a product from a JSON object in one of two key layouts, chosen by its "type_ext" value,
 * then fills the shared fields (name, price, brand, tag position, location, counters) from keys
 * named by the constants here. getImageUrl returns picurl from whichever key it was read, and
 * parsing always reports success.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONObject;

public class ProductModel extends BaseModel {
	//图片
	public static final String PRODUCT_ID = "pid";
	public static final String PRODUCT_ID2 = "gid"; //用于美搭推荐的产品接口
	public static final String PRODUCT_PIC_URL = "picurl";
	public static final String PRODUCT_NAME = "name";
	public static final String PRODUCT_DESCRIPTION = "description";
	public static final String PRODUCT_AUTHOR = "author_id";
	public static final String PRODUCT_PARENT = "parent";
	public static final String PRODUCT_PRICE = "price";
	public static final String PRODUCT_CURRENCY = "currency";
	public static final String PRODUCT_BRAND = "brand";
	public static final String PRODUCT_SIZE = "size";
	public static final String PRODUCT_SN = "sn";
	public static final String PRODUCT_TAG_POS_X = "tag_pos_x";
	public static final String PRODUCT_TAG_POS_Y = "tag_pos_y";
	public static final String PRODUCT_TYPE = "type";
	public static final String PRODUCT_CITY = "city";
	public static final String PRODUCT_ADDRESS = "address";
	public static final String PRODUCT_LINK = "link";
	public static final String PRODUCT_BROWSE = "browse";
	public static final String PRODUCT_FAVORITE = "favorite";
	public static final String PRODUCT_ISFAVORITE = "isfavorite";
	public static final String PRODUCT_CREATETIME = "createtime";
	public static final String PRODUCT_UPDATETIME = "updatetime";
	
	//美搭产品扩展
	public static final String PRODUCT_TYPEEXT = "type_ext";
	/**
	 * Image key used in place of "picurl" when type_ext is above 0.
	 */
	public static final String PRODUCT_PIC_URL2 = "url";
	
	public int pid = -1;
	public String picurl = "";
	public String name = "";
	public String description = "";
	public int author_id = -1;
	public int parent = -1;
	public String price = "";
	public String brand = "";
	public String size = "";
	public String sn = "";
	/**
	 * The same 0.5 is passed as the fallback when parsing, so an absent tag position stays
	 * centred.
	 */
	public float tag_pos_x = 0.5f;
	public float tag_pos_y = 0.5f;
	public int type = 1; //产品类型：0--未知, 1--国内, 2--国外
	public int typeExt = 0; //美搭产品扩展类型: 0--OK产品，1--OK商家，2--其它
	public String city = "杭州";
	public String address = "";
	public String link = "http://www.home-shop.example";
	public int browse = 0; //浏览次数
	public int favorite = 0; // 收藏次数
	public boolean isFavorite = false; //是否已收藏 当前用户有查询权限（登录）情况下返回
	public long createTime = -1;
	public String currency = "0";
	
	public String getImageUrl() {
		return picurl;
	}
	/**
	 * Fields read with no fallback argument, such as city, link and brand, do not keep their
	 * preset values; they take whatever JsonUtil yields for the key. Only tag_pos_x, tag_pos_y,
	 * type and favorite pass an explicit fallback.
	 */
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		
		//大于0则为美搭产品，否则为OK产品
		typeExt = JsonUtil.getInt(jsonData, PRODUCT_TYPEEXT);
		// A type_ext above 0 selects "gid" and "url"; 0 or below selects "pid" and "picurl". For
		// example, {"type_ext":1,"gid":7,"url":"a.jpg"} gives pid 7 and picurl "a.jpg", and any
		// "pid" key is then ignored.
		if (typeExt > 0) {
			pid = JsonUtil.getInt(jsonData, PRODUCT_ID2);
			picurl = JsonUtil.getString(jsonData, PRODUCT_PIC_URL2);
		}else{
			pid = JsonUtil.getInt(jsonData, PRODUCT_ID);
			picurl = JsonUtil.getString(jsonData, PRODUCT_PIC_URL);
		}
		
		name = JsonUtil.getString(jsonData, PRODUCT_NAME);
		description = JsonUtil.getString(jsonData, PRODUCT_DESCRIPTION);
		author_id = JsonUtil.getInt(jsonData, PRODUCT_AUTHOR);
		parent = JsonUtil.getInt(jsonData, PRODUCT_PARENT);
		// price and currency are kept as strings, exactly as JsonUtil returns them.
		price = JsonUtil.getString(jsonData, PRODUCT_PRICE);
		brand = JsonUtil.getString(jsonData, PRODUCT_BRAND);
		size = JsonUtil.getString(jsonData, PRODUCT_SIZE);
		sn = JsonUtil.getString(jsonData, PRODUCT_SN);
		tag_pos_x = JsonUtil.getFloat(jsonData, PRODUCT_TAG_POS_X, 0.5f);
		tag_pos_y = JsonUtil.getFloat(jsonData, PRODUCT_TAG_POS_Y, 0.5f);
		// Falls back to 1 rather than 0, matching the field's initial value.
		type = JsonUtil.getInt(jsonData, PRODUCT_TYPE, 1);
		city = JsonUtil.getString(jsonData, PRODUCT_CITY);
		address = JsonUtil.getString(jsonData, PRODUCT_ADDRESS);
		link = JsonUtil.getString(jsonData, PRODUCT_LINK);
		browse = JsonUtil.getInt(jsonData, PRODUCT_BROWSE);
		favorite = JsonUtil.getInt(jsonData, PRODUCT_FAVORITE, 0);
		isFavorite = JsonUtil.getBoolean(jsonData, PRODUCT_ISFAVORITE);
		createTime = JsonUtil.getLong(jsonData, PRODUCT_CREATETIME);
		currency = JsonUtil.getString(jsonData, PRODUCT_CURRENCY);

		
		return true;
	}
}
