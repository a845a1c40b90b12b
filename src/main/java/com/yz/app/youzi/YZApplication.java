package com.yz.app.youzi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.yz.app.youzi.image.CustomBitmapCache;
import com.yz.app.youzi.util.SystemUtils;

import org.miletro.lib.bitmap.util.Logger;

/**
 * Application subclass that fills process-wide statics when the app starts: device id, version
 * name, saved token, status bar height and screen size. It loads a native library as soon as the
 * class is loaded. The static accessors for network and storage read the instance stored in
 * onCreate, so they need onCreate to have run. On terminate it stops the UI worker and closes the
 * bitmap cache given through the DataHolder setter.
 */
public class YZApplication extends Application implements CustomBitmapCache.DataHolder
{
	/**
	 * Static, so the cache set through the DataHolder contract is the one closed in onTerminate.
	 */
	private static CustomBitmapCache mBitmapCache = null;
	private static YZApplication mInstance = null;
	public static int ScreenWidth;
	public static int ScreenHeight;
	public static int StatusBarHeight;
	public static String AppVersion;
	public static String DeviceId;
	
	public static String Token;
	
	protected void readInfoFromManifest()
	{
		try
		{
			// Reads a string from the application's manifest meta-data and prints it.
			String key = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_APPKEY");
			System.out.println("umeng key:"+key);
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	public static NetworkInfo getActiveNetwork()
	{
		ConnectivityManager cm = (ConnectivityManager)mInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
	    return cm.getActiveNetworkInfo();
	}
	
	@Override
	public CustomBitmapCache getBitmapCache()
	{
		return mBitmapCache;
	}
	
	public static String getInnerStoragePath()
	{
		return mInstance.getFilesDir().getAbsolutePath();
	}
	
	/**
	 * Throws until onCreate has stored the instance.
	 */
	public static YZApplication getInstance() throws Exception
	{
		if (mInstance == null)
			throw new Exception("YZApplication not inited");
		return mInstance;
	}
	
	/**
	 * Uses the external cache directory when external storage is mounted, otherwise the device
	 * data directory path.
	 */
	public static String getStoragePath()
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			return mInstance.getExternalCacheDir().getAbsolutePath();
		}
		else
		{
			return Environment.getDataDirectory().getPath();
		}
	}
	
	private void initGlobeScreenParam()
	{
		// Looks up the platform's status bar height dimension; if it is not found the height stays
		// 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		StatusBarHeight = 0;
		if (resourceId > 0)
		{
			StatusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		
		int curSw = getResources().getDisplayMetrics().widthPixels;
		int curSh = getResources().getDisplayMetrics().heightPixels;
		
		// Width takes the smaller side and height the larger, so values are portrait whatever the
		// orientation: 1920x1080 in landscape gives ScreenWidth 1080 and ScreenHeight 1920.
		ScreenWidth = Math.min(curSw, curSh);
		ScreenHeight = Math.max(curSw, curSh);
	}
	
	private void loadClientParam()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("shared", MODE_PRIVATE);
		// An absent token reads as an empty string.
		Token = sharedPreferences.getString("token", "");
	}
	
	static
	{
		System.loadLibrary("youzilib");
	}
	
	@Override
    public void onCreate()
	{
		super.onCreate();
		// Stored first so the static accessors have an instance during the rest of startup.
		mInstance = this;
		DeviceId = SystemUtils.getDeviceId(this);
		AppVersion = SystemUtils.getVersionName(this);
		
		loadClientParam();
		initGlobeScreenParam();
		registerOpenPlatform();
		YouziUIThreadWorker.getInstance().startWorker();
	}
	
	@Override
	public void onTerminate()
	{
		super.onTerminate();
		YouziUIThreadWorker.getInstance().stopWorker();
		if (mBitmapCache != null)
		{
			// Closing is posted with a null argument, only if a cache was ever set.
			mBitmapCache.postClose(null);
			Logger.LogE(this.getClass().getSimpleName(), "CustomBitmapCache closed.");
		}
	}
	
	@Override
	public void setBitmapCache(CustomBitmapCache bitmapCache)
	{
		mBitmapCache = bitmapCache;
	}
	
	private void registerOpenPlatform()
	{
	}
	
}
