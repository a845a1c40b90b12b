/*
 * Turns image names into download URLs for the bitmap worker by filling a URL template with the
 * name and the requested width and height. Full http or https URLs skip the template. The template
 * starts from a stored preference or a built-in default. The constructor registers the loader as a
 * global listener, so the template is replaced whenever the global server URL changes.
 */
package com.yz.app.youzi.image;

import android.content.Context;

import com.yz.app.youzi.Global;
import com.yz.app.youzi.util.PreferencesHelper;

import java.io.File;

import org.miletro.lib.bitmap.common.CommonBitmapLoader;
import org.miletro.lib.bitmap.core.BitmapCache;
import org.miletro.lib.bitmap.core.BitmapDisplayConfig;
import org.miletro.lib.bitmap.core.BitmapWorker;

public class CustomBitmapLoader extends CommonBitmapLoader implements Global.GlobalInfoListener{

	/**
	 * The placeholders {fileName}, {width} and {height} are replaced as plain text; quality 80 and
	 * JPEG format stay fixed.
	 */
	private final static String ImageServerUrlConst = "http://cdn.example/{fileName}?imageView2/1/w/{width}/h/{height}/q/80/format/jpg";
	/**
	 * Template used by the static getDownloadUrl; it starts from the constant and changes only in
	 * onGlobalInfoChanged, never from the stored preference.
	 */
	private static String ImageServerUrl = ImageServerUrlConst;
	/**
	 * Per-instance template, read from preferences at construction with the constant as fallback.
	 */
	private String imageUrlScheme = PreferencesHelper.getStringForKey("ImageServerUrl", ImageServerUrlConst);
	

	public CustomBitmapLoader(Context context, BitmapCache bitmapCache) {
		super(context, bitmapCache);
		// Registration adds this loader to Global's listeners, so template changes reach it.
		Global.addGlobalListener(this);
	}

	@Override
	protected boolean downloadToFile(String url, File outFile, BitmapWorker.Progress mProgress) {
		return super.downloadToFile(url, outFile, mProgress);
	}
	
	@Override
	protected String getDownloadUrl(Object data, BitmapDisplayConfig config) {
		String str = null;
		if(data.toString().startsWith("http://") || data.toString().startsWith("https://")){
			str = data.toString();
		}else{
			String tmpName = null;
			int endIndex = data.toString().indexOf("?subfix=");
			if(endIndex < 0){
				tmpName = data.toString();
			}else{
				tmpName = data.toString().substring(0, endIndex);
			}
			str = imageUrlScheme.replace("{fileName}", tmpName)
					.replace("{width}", ""+config.getBitmapWidth()).replace("{height}", ""+config.getBitmapHeight());
		}
		return str;
		
	}

	@Override
	public void onGlobalInfoChanged() {
		String tmp = Global.ImageServerUrl;
		// An empty server URL keeps the current templates; a non-empty one updates both and saves
		// the new one, so loaders built later start with it.
		if(tmp.length()>0){
			ImageServerUrl = tmp+"/{fileName}?imageView2/1/w/{width}/h/{height}/q/80/format/jpg";
			PreferencesHelper.setStringForKey("ImageServerUrl", ImageServerUrl);;
			imageUrlScheme = ImageServerUrl;
		}
	}
	
	/**
	 * Strips the name the same way as the instance method, but uses the static template and
	 * explicit sizes, and applies the template to http and https names as well.
	 */
	public static String getDownloadUrl(Object mObject, int width, int height){
		int endIndex = mObject.toString().indexOf("?subfix=");
		String tmpName = null;
		if(endIndex < 0){
			tmpName = mObject.toString();
		}else{
			tmpName = mObject.toString().substring(0, endIndex);
		}
		return ImageServerUrl.replace("{fileName}", tmpName).replace("{width}", ""+width).replace("{height}", ""+height);
	}
}
