/*
 * Stand-in for Umeng social (com.umeng.socialize): makes the social service.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
