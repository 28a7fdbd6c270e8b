/*
 * A cart shaped like an order: amounts, receiver details, status, trade code and line items as
 * TempitemsModel entries. Readable fields are id, num, payment, receiver address, mobile and name,
 * list and userid; the rest are only set.
 */
package com.brarero.jianpinhui.model;

import java.util.List;

public class ShoppingCartModel {

	/**
	 * ammount, fee, payment and postfee are doubles; 0.1 + 0.2 gives 0.30000000000000004, so
	 * totals built from them may need rounding.
	 */
	private double ammount;
	private long counpon;
	private String created;
	private double fee;
	private long id;
	private String modified;
	/**
	 * num is int here but long in OrderResultModel and TempitemsModel, so values above 2147483647
	 * cannot be stored here.
	 */
	private int num;
	private double payment;
	private boolean plusStock;
	private double postfee;
	/**
	 * This class has no receiverCity, receiverArea or receiverPhone, all of which OrderResultModel
	 * has.
	 */
	private String receiverAddress;
	private String receiverMobile;
	private String receiverName;
	private String receiverState;
	private String receiverZip;
	private long scores;
	private String status;
	/**
	 * Null until setList is called.
	 */
	private List<TempitemsModel> list;
	private String tradecode;
	/**
	 * userid is readable here, unlike in OrderResultModel.
	 */
	private long userid;

	public void setAmmount(double ammount) {
		this.ammount = ammount;
	}

	public void setCounpon(long counpon) {
		this.counpon = counpon;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getPayment() {
		return payment;
	}

	public void setPayment(double payment) {
		this.payment = payment;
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

	public void setReceiverState(String receiverState) {
		this.receiverState = receiverState;
	}

	public void setReceiverZip(String receiverZip) {
		this.receiverZip = receiverZip;
	}

	public void setScores(long scores) {
		this.scores = scores;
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

	public void setTradecode(String tradecode) {
		this.tradecode = tradecode;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}
}
