/*
 * Two payload holders: one for a product's detail data and one for a project's picture list.
 */
package com.yz.app.youzi.event.specific;

import com.yz.app.youzi.bridge.entitiy.PictureEntity;
import com.yz.app.youzi.bridge.entitiy.ProductDetailEntity;

import java.util.ArrayList;

/**
 * 前后端,前端内部事件传递使用的event
 */
public class NormalEvent {
	
	/**
	 * This class is not static, so creating it needs an enclosing NormalEvent instance, unlike
	 * Event_ProjectDetailData.
	 */
	public class Event_ProductDetailData{
		public ProductDetailEntity data;
	}
	
	public static class Event_ProjectDetailData{
		public ArrayList<PictureEntity> data;
	}
}
