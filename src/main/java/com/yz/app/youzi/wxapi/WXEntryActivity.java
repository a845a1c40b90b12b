package com.yz.app.youzi.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信的通知
 */
public class WXEntryActivity extends WXCallbackActivity {}
