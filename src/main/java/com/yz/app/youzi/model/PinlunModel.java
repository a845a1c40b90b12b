package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONObject;

//"id":2581739,//回复id
//"subject":{
//	    "type":2,//评论对象的类型:, 1--项目, 2--资讯, 3--图片
//	    "id":4000001,//评论对象id
//	},
//	"user":{
//	    "uid" : 1234567,
//	    "name" : "韩梅梅",
//	    "avatar" : "uploads/user/1.png",//头像
//	},
//	"toUser":{
//	    "uid" : 1234567,
//	    "name" : "韩梅梅",
//	    "avatar" : "uploads/user/1.png",//头像
//	},
//	"createTime" : 1410144952, //秒
//	"content":"评论内容..."

public class PinlunModel extends BaseModel {
	/**
	 * parseFromJson passes 0 as the default for id, type and subject id. subjecttype and subjectid
	 * keep -1 only when getJsonObject yields null for "subject".
	 */
	public int id = -1; //id
	public int subjecttype = -1; //评论对象的类型
	public int subjectid = -1; //评论对象的id
	public long useruid = 0; //评论者的uid
	public String username = ""; //评论者的name
	public String useravatar = ""; //评论者的头像
	public long touseruid = 0; //被评论者的userid
	public String tousername = ""; //被评论者的name
	public String touseravatar = ""; //被评论者的头像
	/**
	 * Stored unscaled; the sample above gives seconds, e.g. 1410144952. Unlike
	 * PictureModel.createtime, there is no ×1000 here.
	 */
	public long createtime = 0; //评论创建时间 使用数值模式
	public String content = "";	//评论的内容
	
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		id = JsonUtil.getInt(jsonData, "id", 0); 
		
		//subject
		JSONObject jsSubject = JsonUtil.getJsonObject(jsonData, "subject");
		if(jsSubject != null){
			subjecttype = JsonUtil.getInt(jsSubject, "type", 0); //评论对象的类型
			subjectid = JsonUtil.getInt(jsSubject, "id", 0); //评论对象的id
		}
		//user
		JSONObject jsUser = JsonUtil.getJsonObject(jsonData, "user");
		if(jsUser != null){
			useruid = JsonUtil.getLong(jsUser, "uid"); //评论者的uid
			username = JsonUtil.getString(jsUser, "name", ""); //评论者的name
			useravatar = JsonUtil.getString(jsUser, "avatar", ""); //评论者的头像
		}
		//toUser
		JSONObject jsToUser = JsonUtil.getJsonObject(jsonData, "toUser");
		if(jsToUser != null){
			touseruid = JsonUtil.getLong(jsToUser, "uid"); //被评论者的uid
			tousername = JsonUtil.getString(jsToUser, "name", ""); //被评论者的name
			touseravatar = JsonUtil.getString(jsToUser, "avatar", ""); //被评论者的头像
		}
		
		createtime = JsonUtil.getLong(jsonData, "createTime");
		content = JsonUtil.getString(jsonData, "content", "");
		
		return true;
	}
}
