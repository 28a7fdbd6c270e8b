/*
 * A named option with an int id and a selected flag that can be toggled through setSelected.
 */
package com.brarero.jianpinhui.model;

public class Style {

	private int id;
	private boolean selected;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
