/*
 * Stand-in for Umeng social (com.umeng.socialize, not served by any registry): the platforms the
 * app signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, SINA, QQ
}
