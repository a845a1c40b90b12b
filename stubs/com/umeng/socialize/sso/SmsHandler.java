/*
 * Stand-in for Umeng social (com.umeng.socialize): the SMS share handler.
 */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {

	public SmsHandler() {
		super(6004);
	}
}
