/*
 * Keeps one shared UMSocialService and the most recent activity, held weakly so the singleton does
 * not keep that activity alive; openShare sends one plain text built from the title, the content
 * and the link.
 */
package com.yz.app.youzi.share;

import android.app.Activity;

import java.lang.ref.WeakReference;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享：把标题、内容和链接交给友盟分享。
 */
public class ShareController
{
	private static ShareController Instance = null;
	private WeakReference<Activity> mActivityRef;
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	public static ShareController getInstance(Activity activity)
	{
		if (Instance == null)
		{
			Instance = new ShareController();
		}
		// Every getInstance call replaces the activity, so openShare uses whichever activity asked
		// last.
		Instance.mActivityRef = new WeakReference<Activity>(activity);
		return Instance;
	}
	
	/**
	 * imageUrl 是网络图片，只分享文字，所以不用它。
	 */
	public void openShare(String imageUrl, String title, String content, String shareUrl)
	{
		Activity activity = mActivityRef != null ? mActivityRef.get() : null;
		if (activity == null)
		{
			// Does nothing once the activity has been garbage-collected.
			return;
		}
		mController.setShareContent(title + "\n" + content + "\n" + shareUrl);
		mController.openShare(activity);
	}
}
