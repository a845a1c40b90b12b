/*
 * Builds a picture from a JSON object, including its list of tagged product summaries. Any missing
 * or mistyped required field makes the whole result null.
 */
package com.yz.app.youzi.bridge.entitiy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureEntity {
    private PictureEntity() {
    }

    public String md5;
	public String url;
	public int pid;
	public String name;
	public String description;
	public String author_id;
	public int parent;
	public String createTime;
    public int width;
    public int height;
    public ArrayList<ProductSummaryEntity> productList = new ArrayList<ProductSummaryEntity>();
    /**
     * Not read from JSON; every parsed picture starts as true.
     */
    public boolean isNew = true;

    /**
     * Each field is required. The url is formed by putting a fixed host prefix before the relative
     * path. The md5 value is read from key "m5". A product summary that fails to parse is added as
     * null, while a product entry that is not an object throws and voids the whole picture.
     */
    public static PictureEntity parseFromJson(JSONObject data) {
		PictureEntity e = null;
		try {
			e = new PictureEntity();
			e.pid = data.getInt("pid");
			e.url = "http://d.media-host.example" + data.getString("url");
			e.name = data.getString("name");
			e.description = data.getString("description");
			e.author_id = data.getString("author_id");
			e.parent = data.getInt("parent");
            e.md5 = data.getString("m5");
            e.createTime = data.getString("createtime");
            e.width = data.getInt("width");
            e.height = data.getInt("height");
            // 解析产品列表
            JSONArray prodList = data.getJSONArray("productlist");
            for(int i = 0; i < prodList.length(); i ++) {
                JSONObject prodSummaryJson = prodList.getJSONObject(i);
                ProductSummaryEntity productSummary = ProductSummaryEntity.parseFromJson(prodSummaryJson);
                e.productList.add(productSummary);
            }
		} catch (JSONException ex) {
			e = null;
			ex.printStackTrace();
		}
		return e;
	}
	
	/**
	 * Returns null both when the text is not a JSON object and when parseFromJson rejects its
	 * fields.
	 */
	public static PictureEntity parseFromString(String jsonData) {
		PictureEntity e = null;
		try {
			JSONObject data = new JSONObject(jsonData);
			e = PictureEntity.parseFromJson(data);
		} catch (JSONException ex) {
			e = null;
			ex.printStackTrace();
		}
		return e;
	}
}
