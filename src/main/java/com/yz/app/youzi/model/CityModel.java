/*
 * Serializable city record filled through its constructors or setters; parseFromJson ignores its
 * input and only returns true, so JSON never fills it. The copy constructor reads the other city
 * through its getters, giving a new object that refers to the same String values.
 */
package com.yz.app.youzi.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CityModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 2563076693588828555L;
	public CityModel() {
	}

	public CityModel(int cityId,String cityName,String cityCode,String cityMemo) {
		this.id     = cityId;
		this.name   = cityName;
		this.code   = cityCode;
		this.memo   = cityMemo;
	}

	public CityModel(CityModel city) {
		this.id     = city.getId();
		this.name   = city.getName();
		this.code   = city.getCode();
		this.memo   = city.getMemo();
	}
	
	public String getCode() {
		return code;
	}

	public int getId() {
		return id;
	}

	public String getMemo() {
		return memo;
	}

	public String getName() {
		return name;
	}

	public void setCode(String Code) {
		this.code = Code;
	}

	public void setId(int Id) {
		this.id = Id;
	}

	public void setMemo(String Memo) {
		this.memo = Memo;
	}

	public void setName(String Name) {
		this.name = Name;
	}

	/**
	 * Nothing is read here; a city built with the no-arg constructor keeps id 0 and null strings.
	 */
	@Override
	public boolean parseFromJson(JSONObject jsonData) {
		return true;
	}
	
	private String code;
	private int id;
    private String memo;
	private String name;
}
