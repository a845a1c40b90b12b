/*
 * Holds a project as parsed from JSON, with its picture list kept as raw strings to be parsed
 * later. Every field except piclist is required, and a failure on any of them makes parseFromJson
 * return null.
 */
package com.yz.app.youzi.bridge.entitiy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android使用的项目数据
 * */
public class ProjectEntity {
	// id
	public String pid = "";
	// 标题
	public String name = "";
	// 描述
	public String description = "";
	// 包含的图片信息列表, 直接从json格式的字符串加载, 需要时再解析
	public ArrayList<String> pictureList = new ArrayList<String>();
	// 创建者的id
	public String author_id = "";
	// 该项目的封面地址
	public String coverUrl = "";
	// 当前项目被其它用户收藏的数量
	public int favoredCount = 0;
	// 创建时间
	public String createTime = "";
	/**
	 * Set from "isfavorite"; isNew below is not read from JSON and stays true.
	 */
	public int isFavorite = 0;
    public boolean isNew = true;
	
	private ProjectEntity() {}
	
	/**
	 * pid stays a string, which ProjectManager parses as an integer when comparing. The author id
	 * comes from key "auth_id". String.valueOf turns each piclist element into text, so an object
	 * element becomes its JSON string.
	 */
	public static ProjectEntity parseFromJson(JSONObject data) {
		ProjectEntity e = null;
		try {
			e = new ProjectEntity();
			
			e.pid = data.getString("pid");
			e.name = data.getString("name");
			e.description = data.getString("description");
            e.author_id = data.getString("auth_id");
			e.coverUrl = "http://d.media-host.example" + data.getString("coverurl");
			e.favoredCount = data.getInt("favoredcount");
			e.createTime = data.getString("createtime");
            e.isFavorite = data.getInt("isfavorite");

            if(data.has("piclist")) {
                JSONArray picList = data.getJSONArray("piclist");
                for(int i = 0; i < picList.length(); i ++) {
                    String pic = String.valueOf(picList.get(i));
                    e.pictureList.add(pic);
                }
            }
		} catch (JSONException ex) {
			e = null;
			ex.printStackTrace();
		}
		return e;
	}
}
