/*
 * Keeps an in-memory reading History in a static field shared by every instance. initData must run
 * before save, setPosition or getLastCategoryId, because those read that field and would throw
 * NullPointerException while it is still null. setPosition keeps one position and top offset per
 * category ID. clean deletes sort.cache in inner storage.
 */
package com.yz.app.youzi.cache;

import android.os.Bundle;

import com.yz.app.youzi.YZApplication;
import org.miletro.lib.bitmap.util.Logger;

import java.io.File;

public class DataCacheController {
	//暂不使用缓存
	private static final int MAX_SCORE = -1;
	private static final int PAGE_SIZE = 20;
	private static History Cache ;
	
	private static final String FILE_NAME = "sort.cache";
	
	private static final String TAG_CATEGORY_ID = "TAG_CATEGORY_ID";

	/**
	 * 清除sort.cache
	 */
	public static void clean ( ) {
		File cache = new File(YZApplication.getInnerStoragePath(), FILE_NAME);
		if (cache.exists()) {
			cache.delete();
			// The history is reset only when the file existed, so with no file the in-memory
			// entries are kept.
			Cache = new History();
		}
	}
	
	public static void initData(){
		Cache = load();
	}

	private static History load(){
		return new History();
	}
	
	public void save(int cateid){
		//在内存中记录最后的分组ID
		Cache.setLastCategoryId(cateid);
	}
	
	/**
	 * @param cateid 分组ID
	 */
	public void refreshDataFromNet(int cateid) {
		Bundle b = new Bundle();
		b.putBoolean("refresh", true);
		b.putInt(TAG_CATEGORY_ID, cateid);
	}
	
	public void getDataFromDb(int cateid) {
	}
	
	public void getNextPageDataFromNet(int cateid,double minScoreForNextPage) {
	}

	public boolean persistenceToDisk(){  
		return true; 
	}  
	
	/**
	 * 
	 * @param key 分组ID
	 */
	public void setPosition(int key,int position,int top){
		Logger.LogI("DataCacheController", "DataCacheController-styleKey:"+key+"position:"+position+"top:"+top);
		// The first call for a key stores its entry.
		ReadHistoryEntry ee = Cache.getHistoryEntry(key);
		// A key seen for the first time has no entry, so one tagged with that key is created and
		// stored before its values are set.
		if (ee == null) {
			ee = new ReadHistoryEntry();
			ee.setCategoryId(key);
			Cache.putHistoryEntry(key, ee);
		}
		Logger.LogI("DataCacheController", "DataCacheController-cache:"+Cache+"history:"+ee);
		ee.setPosition(position);
		ee.setTop(top);
	}
	
	public int getLastCategoryId(){
		return Cache.getLastCategoryId();
	}
}
