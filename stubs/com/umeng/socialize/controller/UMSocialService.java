/*
 * Stand-in for Umeng social (com.umeng.socialize). Sign-in with WeChat, Sina or QQ is not rebuilt:
 * doOauthVerify completes on the main thread with an identity made from the platform's name (uid
 * "weixin-user", "sina-user", "qq-user"), getPlatformInfo answers that identity's info under the
 * keys each platform gives, and deleteOauth completes with 200. Share is not rebuilt either: openShare
 * reports the content set as shared, in a toast and on the console.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {
	private final Config mConfig = new Config();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/** The SSO handlers of the platforms, found by the request code of their sign-in. */
	public static class Config {
		private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<UMSsoHandler>();

		public void setSsoHandler(UMSsoHandler handler) {
			mSsoHandlers.put(handler.getRequestCode(), handler);
		}

		public UMSsoHandler getSsoHandler(int requestCode) {
			return mSsoHandlers.get(requestCode);
		}
	}

	private String mShareContent = "";

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void openShare(Activity activity) {
		System.out.println("share stand-in: shared " + mShareContent);
		Toast.makeText(activity, "已分享：" + mShareContent, Toast.LENGTH_SHORT).show();
	}

	public Config getConfig() {
		return mConfig;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				String user = userName(platform);
				Bundle value = new Bundle();
				value.putString("uid", user);
				value.putString("access_token", user + "-token");
				value.putString("refresh_token", user + "-refresh-token");
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> info = new HashMap<String, Object>();
				if (platform == SHARE_MEDIA.WEIXIN) {
					info.put("nickname", userName(platform));
					info.put("headimgurl", "");
					info.put("sex", "1");
					info.put("city", "");
				} else {
					info.put("screen_name", userName(platform));
					info.put("profile_image_url", "");
					info.put("gender", platform == SHARE_MEDIA.QQ ? "男" : "1");
					info.put(platform == SHARE_MEDIA.QQ ? "city" : "location", "");
				}
				listener.onComplete(200, info);
			}
		});
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		mMainHandler.post(new Runnable() {

			@Override
			public void run() {
				listener.onComplete(200, new SocializeEntity());
			}
		});
	}

	private static String userName(SHARE_MEDIA platform) {
		return platform.name().toLowerCase(Locale.US) + "-user";
	}
}
