/*
 * Holds reading history in memory: a map from category ID to its ReadHistoryEntry, plus the last
 * category ID, which starts at 0. Putting an existing key replaces its entry, and getting a
 * missing key returns null.
 */
package com.yz.app.youzi.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class History implements Serializable { 

	private static final long serialVersionUID = -7767473096587894654L;
	int mLastCategory=0;
	Map<Integer,ReadHistoryEntry> mMap = new HashMap<Integer,ReadHistoryEntry>();
	public ReadHistoryEntry getHistoryEntry(int key){
		return mMap.get(key);
	}

	public void putHistoryEntry(int key,ReadHistoryEntry his){
		mMap.put(key,his);
	}

	public int getLastCategoryId(){
		return mLastCategory;
	}
	public void setLastCategoryId(int lastid){
		mLastCategory=lastid;
	}
}
