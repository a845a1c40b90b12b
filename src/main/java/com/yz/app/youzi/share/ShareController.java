package com.yz.app.youzi.share;

import android.app.Activity;

import com.yz.app.youzi.Global;

/**
 * 分享：分享 SDK 不可用，改用系统的分享选择框分享文字（标题、内容和链接）。
 */
public class ShareController
{
	private static ShareController Instance = null;
	private Activity mActivity;
	
	public static ShareController getInstance(Activity activity)
	{
		if (Instance == null)
		{
			Instance = new ShareController();
		}
		Instance.mActivity = activity;
		return Instance;
	}
	
	/**
	 * imageUrl 是网络图片，系统分享只带文字，所以不用它。
	 */
	public void openShare(String imageUrl, String title, String content, String shareUrl)
	{
		Global.shareMsg(mActivity, title, title, title + "\n" + content + "\n" + shareUrl, null);
	}
}
