/*
 * Stand-in for Umeng social (com.umeng.socialize): the Sina Weibo SSO handler.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(6002);
	}
}
