package com.brarero.jianpinhui.sortlistview;

/** 按拼音首字母排序的一行：名称、编码（brandId）和首字母 */
public class SortModel {

	private String name;
	private String brandId;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
