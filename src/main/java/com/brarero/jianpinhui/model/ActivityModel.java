/*
 * Holds one promotion record filled through setters: dates as raw strings, two fee thresholds as
 * doubles, discount and plusfee as whole numbers, and title, level, status and type as strings.
 */
package com.brarero.jianpinhui.model;

public class ActivityModel {

	private String begindate;
	/**
	 * consumefee1 and cosumefee2 are doubles while discount and plusfee are long, so only the
	 * first two keep fractions.
	 */
	private double consumefee1;
	private double cosumefee2;
	private String created;
	private long discount;
	private String enddate;
	private long id;
	private String level;
	private long plusfee;
	private String status;
	private String title;
	private String type;

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public void setConsumefee1(double consumefee1) {
		this.consumefee1 = consumefee1;
	}

	public void setCosumefee2(double cosumefee2) {
		this.cosumefee2 = cosumefee2;
	}

	/**
	 * created, id, level, status and type have setters but no getters, so this class never hands
	 * them out.
	 */
	public void setCreated(String created) {
		this.created = created;
	}

	public void setDiscount(long discount) {
		this.discount = discount;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setPlusfee(long plusfee) {
		this.plusfee = plusfee;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	// Read by EventActivity.

	public String getBegindate() {
		return begindate;
	}

	public double getConsumefee1() {
		return consumefee1;
	}

	public double getCosumefee2() {
		return cosumefee2;
	}

	public long getDiscount() {
		return discount;
	}

	public String getEnddate() {
		return enddate;
	}

	public long getPlusfee() {
		return plusfee;
	}

	public String getTitle() {
		return title;
	}
}
