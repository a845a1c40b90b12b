/*
 * Parses one image entry; both fields default to empty strings when absent.
 */
package com.yz.app.youzi.model;

import com.yz.app.youzi.util.JsonUtil;

import org.json.JSONObject;

/**
 * 商家或商品介绍里的一张图：{url, videoUrl}，有videoUrl的图点击后播放该视频。
 */
public class ToShopThumbModel extends BaseModel {
	public String url = ""; //图片地址
	private String videoUrl = ""; //视频地址，没有视频时为空

	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		url = JsonUtil.getString(jsonData, "url", "");
		videoUrl = JsonUtil.getString(jsonData, "videoUrl", "");
		return true;
	}

	/**
	 * An empty string means the image has no video.
	 */
	public String getVideoImgUrl() {
		return videoUrl;
	}
}
