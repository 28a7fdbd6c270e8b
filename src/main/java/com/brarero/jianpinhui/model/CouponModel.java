/*
 * One coupon record. id and amount are long values with getters, the validity window is two raw
 * date strings, and the title is readable; the remaining fields are write-only here.
 */
package com.brarero.jianpinhui.model;

public class CouponModel {

	private long id;
	/**
	 * amount is a whole number, so fractional coupon values cannot be stored.
	 */
	private long amount;
	private String couponno;
	private String creater;
	/**
	 * This field and couponno, creater, desc_, mobileno, orderdate, source, status and userid have
	 * setters but no getters in this class.
	 */
	private String cteated;
	private String desc_;
	private String mobileno;
	private String orderdate;
	private String source;
	private String status;
	private String title;
	private long userid;
	/**
	 * Validity bounds are kept as received, with no date parsing, so any comparison has to parse
	 * them first.
	 */
	private String validBdate;
	private String validEdate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setCouponno(String couponno) {
		this.couponno = couponno;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public void setCteated(String cteated) {
		this.cteated = cteated;
	}

	public void setDesc_(String desc_) {
		this.desc_ = desc_;
	}

	public void setMobileno(String mobileno) {
		this.mobileno = mobileno;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getValidBdate() {
		return validBdate;
	}

	public void setValidBdate(String validBdate) {
		this.validBdate = validBdate;
	}

	public String getValidEdate() {
		return validEdate;
	}

	public void setValidEdate(String validEdate) {
		this.validEdate = validEdate;
	}
}
