/*
 * Stand-in for Umeng social (com.umeng.socialize): the WeChat SSO handler.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(6001);
	}

	public void setRefreshTokenAvailable(boolean available) {
	}

	public void setSecret(String appSecret) {
	}
}
