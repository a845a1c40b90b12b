/*
 * String keys for app events, covering network and command errors, login results, init failure,
 * update notices, data changes, image downloads, parse errors and an unusable SD card. Each value
 * is the lowercase form of its constant name.
 */
package com.yz.app.youzi.request;

public class EventDef {
	/**
	 * 服务器网络错误
	 */
	public static final String YZ_SERVER_NETWORK_ERROR = "yz_server_network_error";
	/**
	 * 系統请求錯誤
	 */
	public static final String YZ_SYS_CMD_ERROR = "yz_sys_cmd_error";
	/**
	 * 登录成功
	 */
	public static final String YZ_SYS_LOGIN_SECCESSFUL = "yz_sys_login_seccessful";
	/**
	 * 登录失败
	 */
	public static final String YZ_SYS_LOGIN_FAILED = "yz_sys_login_failed";
	/**
	 * 初始化失败
	 */
	public static final String YZ_SYS_GAME_INIT_ERROR = "yz_sys_game_init_error";
	/**
	 * 观察到需要更新
	 */
	public static final String YZ_SYS_RECOMMOND_UPDATE = "yz_sys_recommond_update";
	/**
	 * 观察到图集/产品数据更新
	 */
	public static final String YZ_PIC_DATA_UPDATED = "yz_pic_data_updated";
	/**
	 * 观察到作品数据更新
	 */
	public static final String YZ_PRJ_DATA_UPDATED = "yz_prj_data_updated";
	
	/**
	 * The value has no trailing "ed", so code that matches on the string must use
	 * "yz_common_image_download".
	 */
	public static final String YZ_COMMON_IMAGE_DOWNLOADED = "yz_common_image_download";
	
	public static final String YZ_SYS_PARSE_RESPONSE_ERROR = "yz_sys_parse_response_error";
	
	public static final String YZ_SYS_SDCARD_DISABLE = "yz_sys_sdcard_disable";
}
