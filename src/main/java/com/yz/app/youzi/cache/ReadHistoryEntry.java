/*
 * A serializable record of one category's saved list state: its category ID, a position, a top
 * offset and a list of integer IDs.
 */
package com.yz.app.youzi.cache;

import java.io.Serializable;
import java.util.List;

public class ReadHistoryEntry implements Serializable {
	private static final long serialVersionUID = 5209304741484085575L;
	private List<Integer>collection;
	private int categoryId;
	private int position;
	private int top;
	
	/**
	 * Two entries are equal when their category IDs match, whatever their position, top or ID
	 * list; null or any other type gives false.
	 */
	@Override
	public boolean equals(Object obj){
		boolean res = false;
		if(obj!=null&&obj instanceof ReadHistoryEntry){
			ReadHistoryEntry other = (ReadHistoryEntry)obj;
			if(categoryId==other.getCategoryId()){
				return true;
			}
		}
		return res;
	}
	
	public int getCategoryId() {
		return categoryId;
	}
	public List<Integer> getIds() {
		return collection;
	}
	public int getPosition() {
		return position;
	}
	public int getTop() {
		return top;
	}
	
	/**
	 * Returns the category ID itself, so entries that equals treats as the same also share a hash
	 * code.
	 */
	@Override
	public int hashCode(){
		return categoryId;
	}
	
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setCollection(List<Integer>collection) {
		this.collection = collection;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setTop(int top) {
		this.top = top;
	}

}
