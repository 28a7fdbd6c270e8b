package com.brarero.jianpinhui.model;

public class Style {

	private int id;
	private boolean bl;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean getBl() {
		return bl;
	}

	public void setBl(boolean bl) {
		this.bl = bl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
