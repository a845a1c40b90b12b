/*
 * Parses one block of an information detail page: a type, id, position and text, an optional item
 * object with link, title, price and project and picture ids, and an optional image object with
 * URL and size.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONObject;

public class InformationDetailItemModel extends BaseModel {
	
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		
		type = JsonUtil.getInt(jsonData, "type", 0);
		id = JsonUtil.getInt(jsonData, "id", 0);
		JSONObject jsitem = JsonUtil.getJsonObject(jsonData, "item");
		if(jsitem != null){
			link = JsonUtil.getString(jsitem,"link","");
			title = JsonUtil.getString(jsitem,"title","");
			price = JsonUtil.getString(jsitem,"price","");
			// projId and picId arrive as strings and are converted only when non-empty; a
			// non-numeric string makes Integer.valueOf throw NumberFormatException, which this
			// method does not catch.
			String strProjId = JsonUtil.getString(jsitem,"projId","");
			if(!strProjId.isEmpty()){
				projId = Integer.valueOf(strProjId);
			}
			String strPicId = JsonUtil.getString(jsitem,"picId","");
			if(!strPicId.isEmpty()){
				picId = Integer.valueOf(strPicId);
			}
		}
		
		JSONObject jsimg = JsonUtil.getJsonObject(jsonData, "image");
		if(jsimg != null){
			coverUrl = JsonUtil.getString(jsimg,"url","");
			imgWidht = JsonUtil.getInt(jsimg,"width",0);
			imgHeight = JsonUtil.getInt(jsimg,"height",0);
		}

		position = JsonUtil.getInt(jsonData, "position", 0);
		text = JsonUtil.getString(jsonData,"text","");
		return true;
	}
	
	public String getImageUrl(){
        return  coverUrl;
    }
	
	public int getImageWidht(){
		return  imgWidht;
	}

	public int getImageHeight(){
		return  imgHeight;
	}
	
	public int 		type	  = 0;
	public int      id        = 0;
	public String   link	  = "";
	public String 	title	  = "";
	public String   price	  = "";
	public int      projId	  = 0;
	public int      picId	  = 0;
	public String 	coverUrl     = "";
	/**
	 * Width and height stay 0 when the image object is absent.
	 */
	public int  	imgWidht  = 0;
	public int  	imgHeight = 0;
	public int	  	position  = 0;
	public String   text	  = "";
	
}
