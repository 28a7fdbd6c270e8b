/*
 * Top of the region tree: a province holds its cities, and each city holds its districts. It is
 * Serializable so the whole tree can go into an Intent extra.
 */
package com.brarero.jianpinhui.model;

import java.io.Serializable;
import java.util.List;

public class ProvinceModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean checked;
	private String code;
	private int id;
	private int level;
	private String name;
	private String parentId;
	/**
	 * The tree serializes only if this list and every nested district list are serializable
	 * implementations.
	 */
	private List<CityModel> cityList;

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}
}
