/*
 * Static helpers shared across screens: a listener registry held through weak references, input
 * checks that show a centered toast and return false on bad input, hiding the soft keyboard, and a
 * system share chooser for text with an optional image. It also holds mutable static settings such
 * as server base addresses, update details and the current client version name.
 */
package com.yz.app.youzi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.yz.app.youzi.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Global
{
	/**
	 * Weak references let listeners be collected without unregistering; cleared entries are pruned
	 * during notification.
	 */
	private static ArrayList<WeakReference<GlobalInfoListener> > globalListenerList = new ArrayList<WeakReference<GlobalInfoListener> >();
	
	public static void addGlobalListener(GlobalInfoListener l)
	{
		if(l != null)
			globalListenerList.add(new WeakReference<GlobalInfoListener>(l));
	}
	
	/**
	 * When a reference has been cleared the entry is removed and i is stepped back, so the element
	 * that shifted into slot i is not skipped.
	 */
	public static void onGlobalInfoChanged()
	{
		for(int i = 0; i < globalListenerList.size(); i++)
		{
			WeakReference<GlobalInfoListener> item = globalListenerList.get(i);
			if(item.get() != null)
				item.get().onGlobalInfoChanged();
			else
			{
				globalListenerList.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * Only the length is checked: exactly 11 characters passes, anything else, or null, shows the
	 * hint and returns false.
	 */
	public static boolean checkMobile(Context context,String mobile)
	{
		boolean success = false;
		if (mobile == null || mobile.length() != 11)
			ToastUtils.getCenterLargeToast(context, R.string.hint_wrong_mobile, Toast.LENGTH_SHORT).show();
		else
			success = true;
		
		return success;
	}
	
	public static boolean checkMobile(Context context,EditText textView)
	{
		// String.valueOf turns the field's text into a String so the length check above applies.
		return checkMobile(context,String.valueOf(textView.getText()));
	}
	
	public static boolean checkPassword(Context context,EditText textView)
	{
		boolean success = false;
		// Passwords shorter than 6 characters fail; the content itself is not checked.
		if (textView.getText().length() < 6)
			ToastUtils.getCenterLargeToast(context, R.string.hint_wrong_password, Toast.LENGTH_SHORT).show();
		else
			success = true;
		return success;
	}
	
	public static boolean checkVerifyCode(Context context,String verifyCode)
	{
		boolean success = false;
		// Passes only at exactly 6 characters.
		if (verifyCode == null || verifyCode.length() != 6)
			ToastUtils.getCenterLargeToast(context, R.string.hint_wrong_mobile, Toast.LENGTH_SHORT).show();
		else
			success = true;
		
		return success;
	}
	
	public static void hideSoftKeyBoard(Context context, EditText edit)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public static interface GlobalInfoListener
	{
		public abstract void onGlobalInfoChanged();
	}
	
	public static void shareMsg(Activity context, String activityTitle, String msgTitle, String msgText,
			String imgPath)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		// An image is attached only when the path names an existing regular file; an empty, null
		// or bad path falls back to plain text.
		if (imgPath == null || imgPath.equals(""))
		{
			intent.setType("text/plain"); // 纯文本
		}
		else
		{
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile())
			{
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
			else
			{
				intent.setType("text/plain");
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// The new-task flag is set on the inner share intent, which the chooser wraps.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}
	
	//微信中的公众号名称
	public static String WechatOfficalAccount = "示例公众号";
	public static String ImageServerUrl = "http://images.example";
	public static String SharePageBaseUrl = "http://share.example/share.php?id=";
	
	public static boolean hasNewVersion = false;
	public static String versionChangeLog = "1、版本更新\n2、默默修复了一些小bug";
	public static String apkDownloadUrl = "http://download.example/apk/app.apk";
	
	//当前客户端版本号
	public static String CurVersionName = "1.5.1";

	public static String DefaultUserName = "柚客";
	
	public static String VideoServerUrl = "http://videos.example/";
}
