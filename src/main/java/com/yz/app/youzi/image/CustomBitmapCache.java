/*
 * Bitmap cache used by the worker, keeping CommonBitmapCache behaviour, since its overrides only
 * forward to the parent. It adds getInstance, which keeps one cache per DataHolder.
 */
package com.yz.app.youzi.image;

import android.graphics.drawable.BitmapDrawable;

import org.miletro.lib.bitmap.common.CommonBitmapCache;

public class CustomBitmapCache extends CommonBitmapCache {

	/**
	 * Implemented by whatever object owns the cache; getInstance reads and stores the cache
	 * through it.
	 */
	public interface DataHolder {
		public CustomBitmapCache getBitmapCache();
		
		public void setBitmapCache(CustomBitmapCache cache);
	}

	public CustomBitmapCache(Config bitmapConfig) {
		super(bitmapConfig);
	}

	/**
	 * Returns the holder's cache and creates and stores one only when the holder has none; if a
	 * cache already exists, bitmapConfig is ignored.
	 */
	public static CustomBitmapCache getInstance(DataHolder obj, Config bitmapConfig) {
		CustomBitmapCache bitmapCache = obj.getBitmapCache();
		if(bitmapCache == null){
			bitmapCache = new CustomBitmapCache(bitmapConfig);
			obj.setBitmapCache(bitmapCache);
		}
		return bitmapCache;
	}
	
	@Override
	public void addToDisk(Object data, BitmapDrawable value) {
		super.addToDisk(data, value);
	}
	
	@Override
	public void addToMemory(Object data, BitmapDrawable value) {
		super.addToMemory(data, value);
	}

	@Override
	public BitmapDrawable getFromMemory(Object key) {
		return super.getFromMemory(key);
	}
}
