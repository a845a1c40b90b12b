/*
 * Holds a style category's id and name; the no-argument constructor leaves id 0 and name null.
 */
package com.yz.app.youzi.bridge.entitiy;

public class StyleCategoryEntity {
	private int id;
	private String name;
	
	public StyleCategoryEntity() {}
	public StyleCategoryEntity(int catId, String catName) {
		id = catId;
		name = catName;
	}
	
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setId(int cateId) {
		id = cateId;
	}
	public void setName(String catName) {
		name = catName;
	}
}
