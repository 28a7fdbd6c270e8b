/*
 * One order record: money amounts, receiver details, status, trade code and its line items as
 * TempitemsModel entries. Only created, id, fee, payment, the receiver address, area, city, mobile
 * and name, status, list and tradecode have getters; the rest are kept through setters only.
 */
package com.brarero.jianpinhui.model;

import java.util.List;

public class OrderResultModel {

	/**
	 * ammount, fee, payment and postfee are doubles, so adding them can give results such as
	 * 0.30000000000000004 for 0.1 + 0.2.
	 */
	private double ammount;
	/**
	 * counpon is stored as a long and has no getter.
	 */
	private long counpon;
	private String created;
	private long id;
	private double fee;
	private String modified;
	/**
	 * num is long here but int in ShoppingCartModel, so copying from here to there needs a cast.
	 */
	private long num;
	/**
	 * created, modified and payDate stay raw strings with no date parsing.
	 */
	private String payDate;
	private double payment;
	private String paytype;
	private boolean plusStock;
	private double postfee;
	private String receiverAddress;
	/**
	 * receiverArea and receiverCity exist here but not in ShoppingCartModel; receiverState and
	 * receiverZip exist in both.
	 */
	private String receiverArea;
	private String receiverCity;
	private String receiverMobile;
	private String receiverName;
	private String receiverPhone;
	private String receiverState;
	private String receiverZip;
	private long scores;
	private String status;
	/**
	 * Null until setList is called; each entry is one TempitemsModel line.
	 */
	private List<TempitemsModel> list;
	private String tradecode;
	private long userid;

	public void setAmmount(double ammount) {
		this.ammount = ammount;
	}

	public void setCounpon(long counpon) {
		this.counpon = counpon;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public void setNum(long num) {
		this.num = num;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public double getPayment() {
		return payment;
	}

	public void setPayment(double payment) {
		this.payment = payment;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public void setPlusStock(boolean plusStock) {
		this.plusStock = plusStock;
	}

	public void setPostfee(double postfee) {
		this.postfee = postfee;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public String getReceiverArea() {
		return receiverArea;
	}

	public void setReceiverArea(String receiverArea) {
		this.receiverArea = receiverArea;
	}

	public String getReceiverCity() {
		return receiverCity;
	}

	public void setReceiverCity(String receiverCity) {
		this.receiverCity = receiverCity;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	public void setReceiverState(String receiverState) {
		this.receiverState = receiverState;
	}

	public void setReceiverZip(String receiverZip) {
		this.receiverZip = receiverZip;
	}

	public void setScores(long scores) {
		this.scores = scores;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<TempitemsModel> getList() {
		return list;
	}

	public void setList(List<TempitemsModel> list) {
		this.list = list;
	}

	public String getTradecode() {
		return tradecode;
	}

	public void setTradecode(String tradecode) {
		this.tradecode = tradecode;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}
}
