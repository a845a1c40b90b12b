/*
 * Groups event payloads as static nested classes. Request classes carry the IDs or URL a handler
 * needs, and response classes carry the resulting entity lists, detail data or download state.
 * GalleryListDataModel shows how they are used: it posts a request instance through EventCenter
 * and receives the reply in a handler method whose parameter has the matching response class.
 */
package com.yz.app.youzi.event.specific;

import com.yz.app.youzi.bridge.entitiy.PictureEntity;
import com.yz.app.youzi.bridge.entitiy.ProductDetailEntity;
import com.yz.app.youzi.bridge.entitiy.ProductSummaryEntity;
import com.yz.app.youzi.bridge.entitiy.ProjectEntity;

import java.util.ArrayList;

public class NativeEvent {

	/*
	 * 全部的事件定义使用内部类的方式
	 * 我们定义了层次：
	 * 1. NativeEvent
	 *   1.1 Event_Login_Request
	 *   
	 * 		我们定义了标准的内部类，使得之以后易于查找，所有如果有新的内部类定义，务必使用这种形式。
	 * 		标准的格式为：
	 *      Event_[InstanceName]_[action]_[Request/Reponse]
	 *      
	 *      InstanceName: 可以是当前代码中的类名称(例如ImageCache),或者是其他(例如,当前页名称)
	 *      action：对InstanceName的动作,也可以是某种状态/结果(例如Download,LoginSuccess...)
	 * 
	 */
	
	/**
	 * 登录请求
	 */
	public static class Event_Login_Request {
		
	}
	
	/**
	 * 登录请求返回
	 * 
	 */
	public static class Event_Login_Reponse{
		
	}
	
	/**
	 * 请求项目图片列表
	 */
	public static class  Event_GetPictureList_Request{
		/**
		 * Stays -1 until the sender sets a project ID.
		 */
		public int projectId = -1;
	}
	
	public static class  Event_GetPictureList_Reponse{
		public ArrayList<PictureEntity> picList;
	}
	
	/**
	 * 请求所有项目列表
	 */
	public static class Event_FetchProjectList_Request{
		/**
		 * GalleryListDataModel posts this request without setting the ID, so it arrives as -1.
		 */
		public int projectId = -1;
	}

	
	public static class Event_FetchProjectList_Response{
		public ArrayList<ProjectEntity> projectList;
	}
	
	/**
	 * 请求下载图片，以获得图片在手机中的cache地址
	 */
	public static class Event_ImageCache_Download_Request{
		public String url;
	}
	
	public static class Event_ImageCache_Download_Process_Response{
		public String url;
		public int percent;
	}
	
	/**
	 * Sent when a download ends; localPath and downloadSuccess describe the result for that URL.
	 */
	public static class Event_ImageCache_Download_Response{
		public String url;
		public String localPath;
		
		public boolean downloadSuccess;
	}
	
	///////  产品 ////////////
	/* 请求集合列表*/
	public static class Event_FetchCollection_Request{

	}

	/*集合列表回复数据*/
	public static class Event_FetchCollection_Response{
	}

	/**
	 * 根据产品ID获得产品的详细信息
	 */
	public static class Event_GetProductDetail_Request{
		/**
		 * Stays -1 until the sender sets a product ID.
		 */
		public int productId = -1;
	}

	public static class Event_GetProductDetail_Reponse{
		public ProductDetailEntity data;
	}
	
	/**
	 * 根据用户id获取收藏的产品列表
	 */
	public static class Event_GetFavoriteProduct_Request{
		/**
		 * Has no default, so a user ID that was never set reads as 0.
		 */
		public int userId;
	}
	
	public static class Event_GetFavoriteProduct_Response{
		public ArrayList<ProductSummaryEntity> productList;
	}
	
	/**
	 * 根据用户id获取收藏的案例列表
	 */
	public static class Event_GetFavoriteProject_Request{
		public int userId;
	}
	
	public static class Event_GetFavoriteProject_Response{
		public ArrayList<ProjectEntity> projectList;
	}
	
	public static class Event_User_Like_Project_Request{
		/**
		 * These are the two values for the like field below; LIKE, 1, is also its default.
		 */
		public static final int LIKE = 1;
		public static final int UNLIKE = 0;
		
		/**
		 * Both IDs stay -1 until the sender sets them.
		 */
		public int userId = -1;
		public int projectId = -1;
		
		/**
		 * 不喜欢用0, 喜欢用1
		 */
		public int like = 1;
	}
	
	/**
	 * Has the same constants, defaults and like field as the project request, but carries a
	 * product ID.
	 */
	public static class Event_User_Like_Product_Request{
		public static final int LIKE = 1;
		public static final int UNLIKE = 0;
		
		public int userId = -1;
		public int productId = -1;
		
		/**
		 * 不喜欢用0, 喜欢用1
		 */
		public int like = 1;
	}
}
