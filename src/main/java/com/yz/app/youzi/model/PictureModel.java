/*
 * Parses a picture record from a JSON object using the key constants declared here, together with
 * the products tagged on it, each parsed through ProductModel.parseFromJson into productlist.
 * getImageUrl returns the parsed url.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片
 *
 */
public class PictureModel extends BaseModel {
	//图片
	public static final String PICTURE_ID = "pid";
	public static final String PICTURE_URL = "url";
	public static final String PICTURE_NAME = "name";
	public static final String PICTURE_DESCRIPTION = "description";
	public static final String PICTURE_AUTHOR = "author_id";
	public static final String PICTURE_PARENT = "parent";
	public static final String PICTURE_MD5 = "m5";
	public static final String PICTURE_CREATETIME = "createtime";
	public static final String PICTURE_WIDTH = "width";
	public static final String PICTURE_HEIGHT = "height";
	public static final String PICTURE_UPDATETIME = "updatetime";
	public static final String PICTURE_BROWSE = "browse";
	
	public static final String PICTURE_PRODUCTLIST = "productlist";
	
	public int pid = -1;
	public String url = "";
	public String name = "";
	public String description = "";
	public int author_id = -1;
	public int parent = -1;
	public String md5 = "";
	public long createtime = -1;
	public int width = 0;//宽度
	public int height = 0;//高度
	public long updatetime = -1;
	public int viewcount = 0;//浏览数
	
	public ArrayList<ProductModel> productlist = new ArrayList<ProductModel>();

	public String getImageUrl() {
		return url;
	}
	/**
	 * No fallback values are passed to JsonUtil, so the -1 and empty initial values are replaced
	 * by whatever JsonUtil yields for a missing key. The method always returns true.
	 */
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		
		pid = JsonUtil.getInt(jsonData, PICTURE_ID);
		url = JsonUtil.getString(jsonData, PICTURE_URL);
		name = JsonUtil.getString(jsonData, PICTURE_NAME);
		description = JsonUtil.getString(jsonData, PICTURE_DESCRIPTION);
		author_id = JsonUtil.getInt(jsonData, PICTURE_AUTHOR);
		parent = JsonUtil.getInt(jsonData, PICTURE_PARENT);
		md5 = JsonUtil.getString(jsonData, PICTURE_MD5);
		// Only createtime is scaled by 1000, e.g. 1410144952 becomes 1410144952000; updatetime
		// below is stored as received.
		createtime = JsonUtil.getLong(jsonData, PICTURE_CREATETIME) * 1000;
		width = JsonUtil.getInt(jsonData, PICTURE_WIDTH);
		height = JsonUtil.getInt(jsonData, PICTURE_HEIGHT);
		updatetime = JsonUtil.getLong(jsonData, PICTURE_UPDATETIME);
		// viewcount is read from the "browse" key.
		viewcount = JsonUtil.getInt(jsonData, PICTURE_BROWSE);
		
		try {
			if(jsonData.has(PICTURE_PRODUCTLIST))
			{
				JSONArray productListJson = jsonData.getJSONArray(PICTURE_PRODUCTLIST);
				
				for (int i = 0; i < productListJson.length(); i++) {
					JSONObject productJson = productListJson.getJSONObject(i);
					
					ProductModel p = new ProductModel ();
					// ProductModel.parseFromJson as shown always returns true, so every element
					// that is a JSON object is added. An element that is not an object throws and
					// stops the loop, keeping the products already added.
					if (p.parseFromJson(productJson)) {
						productlist.add(p);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
	}
}
