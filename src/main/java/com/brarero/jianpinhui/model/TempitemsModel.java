/*
 * One line item of an order or cart: product, SKU, colour and size codes, quantity, prices and a
 * status. Among the money fields, only realPrice and realAmmount can be read back, along with num.
 * active is a mutable flag with both a getter and a setter.
 */
package com.brarero.jianpinhui.model;

public class TempitemsModel {

	/**
	 * colorcode is write-only, while colorname and sizecode can be read.
	 */
	private String colorcode;
	private String colorname;
	private String created;
	private long discount;
	private long id;
	/**
	 * marketID and marketTitle are write-only.
	 */
	private long marketID;
	private String marketTitle;
	/**
	 * num is long, while ShoppingCartModel.num is int.
	 */
	private long num;
	private double payment;
	/**
	 * price and payment have no getters, so the readable money values are realPrice and
	 * realAmmount.
	 */
	private double price;
	private String procode;
	private long proid;
	private String proname;
	/**
	 * propic is write-only; imageurl holds the readable picture link, as in CollectResultModel.
	 */
	private String propic;
	private String imageurl;
	private double realAmmount;
	private double realPrice;
	private String sizecode;
	/**
	 * skuid is an int while skuoid is a string; both are write-only.
	 */
	private int skuid;
	private String skuname;
	private String skuoid;
	private String status;
	private String tradecode;
	/**
	 * active is false until setActive is called.
	 */
	private boolean active;

	public void setColorcode(String colorcode) {
		this.colorcode = colorcode;
	}

	public String getColorname() {
		return colorname;
	}

	public void setColorname(String colorname) {
		this.colorname = colorname;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setDiscount(long discount) {
		this.discount = discount;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMarketID(long marketID) {
		this.marketID = marketID;
	}

	public void setMarketTitle(String marketTitle) {
		this.marketTitle = marketTitle;
	}

	public long getNum() {
		return num;
	}

	public void setNum(long num) {
		this.num = num;
	}

	public void setPayment(double payment) {
		this.payment = payment;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setProcode(String procode) {
		this.procode = procode;
	}

	public long getProid() {
		return proid;
	}

	public void setProid(long proid) {
		this.proid = proid;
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

	public double getRealAmmount() {
		return realAmmount;
	}

	public void setRealAmmount(double realAmmount) {
		this.realAmmount = realAmmount;
	}

	public double getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(double realPrice) {
		this.realPrice = realPrice;
	}

	public String getSizecode() {
		return sizecode;
	}

	public void setSizecode(String sizecode) {
		this.sizecode = sizecode;
	}

	public void setSkuid(int skuid) {
		this.skuid = skuid;
	}

	public void setSkuname(String skuname) {
		this.skuname = skuname;
	}

	public void setSkuoid(String skuoid) {
		this.skuoid = skuoid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTradecode(String tradecode) {
		this.tradecode = tradecode;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
