/*
 * Stand-in for Umeng social (com.umeng.socialize): the base of the platforms' SSO handlers, known
 * by the request code of their sign-in. Nothing is registered with a real SDK.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	private final int mRequestCode;

	protected UMSsoHandler(int requestCode) {
		mRequestCode = requestCode;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	public void addToSocialSDK() {
	}

	public void setShareAfterAuthorize(boolean share) {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
