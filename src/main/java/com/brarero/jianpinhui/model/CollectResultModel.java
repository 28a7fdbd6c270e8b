/*
 * One entry of a collection page, linking a user and a product by id, with the product name and
 * two picture fields.
 */
package com.brarero.jianpinhui.model;

public class CollectResultModel {

	private long userid;
	private String created;
	private long proid;
	private long id;
	private String proname;
	/**
	 * propic has only a setter; imageurl is the picture field that can be read back.
	 */
	private String propic;
	private String imageurl;

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public long getProid() {
		return proid;
	}

	public void setProid(long proid) {
		this.proid = proid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public void setPropic(String propic) {
		this.propic = propic;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
