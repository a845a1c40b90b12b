/*
 * Holds one product parsed leniently from JSON and can take over another instance's values field
 * by field.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONObject;

/**
 * 线下商家的一件商品：{id, title, price, cover:{url,width,height,type}}
 */
public class ToShopProductItemModel extends BaseModel {
	public long id = 0; //商品id
	public String title = ""; //商品标题
	public double price = 0; //商品价格
	public String cover_url = ""; //封面图
	public int cover_width = 0;
	public int cover_height = 0;

	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		// Missing fields fall back to 0 or empty strings through JsonUtil, so this method always
		// reports success.
		id = JsonUtil.getLong(jsonData, "id");
		title = JsonUtil.getString(jsonData, "title", "");
		price = JsonUtil.getDouble(jsonData, "price");
		// A missing or non-object cover gives null, which JsonUtil treats as missing, leaving the
		// url empty and the size 0.
		JSONObject coverjs = JsonUtil.getJsonObject(jsonData, "cover");
		cover_url = JsonUtil.getString(coverjs, "url", "");
		cover_width = JsonUtil.getInt(coverjs, "width", 0);
		cover_height = JsonUtil.getInt(coverjs, "height", 0);
		return true;
	}

	/**
	 * 把sourceModel的内容复制到本对象
	 */
	public void copyto(ToShopProductItemModel sourceModel) {
		// Values flow from sourceModel into this object; the strings are shared, not copied.
		this.id = sourceModel.id;
		this.title = sourceModel.title;
		this.price = sourceModel.price;
		this.cover_url = sourceModel.cover_url;
		this.cover_width = sourceModel.cover_width;
		this.cover_height = sourceModel.cover_height;
	}
}
