/*
 * Carries one receiver address split into province, city, district, town, street, zip and two
 * contact numbers. Being Serializable, it can be put whole into an Intent extra or Bundle.
 */
package com.brarero.jianpinhui.model;

import java.io.Serializable;

public class AddrModel implements Serializable {

	/**
	 * Kept fixed so that added or removed fields still let older serialized copies be read;
	 * changing it makes them incompatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A free-form string; nothing in this class interprets it.
	 */
	private String flag;
	private long id;
	private String receiverAddress;
	private String receiverCity;
	private String receiverDistrict;
	/**
	 * Mobile and phone are separate fields, and neither setter fills the other.
	 */
	private String receiverMobile;
	private String receiverName;
	private String receiverPhone;
	/**
	 * Each address level is a plain name string with no code or id, unlike the region models.
	 */
	private String receiverProvince;
	private String receiverTown;
	private String receiverZip;
	/**
	 * userid has a setter but no getter here.
	 */
	private long userid;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public String getReceiverCity() {
		return receiverCity;
	}

	public void setReceiverCity(String receiverCity) {
		this.receiverCity = receiverCity;
	}

	public String getReceiverDistrict() {
		return receiverDistrict;
	}

	public void setReceiverDistrict(String receiverDistrict) {
		this.receiverDistrict = receiverDistrict;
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

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	public String getReceiverProvince() {
		return receiverProvince;
	}

	public void setReceiverProvince(String receiverProvince) {
		this.receiverProvince = receiverProvince;
	}

	public String getReceiverTown() {
		return receiverTown;
	}

	public void setReceiverTown(String receiverTown) {
		this.receiverTown = receiverTown;
	}

	public String getReceiverZip() {
		return receiverZip;
	}

	public void setReceiverZip(String receiverZip) {
		this.receiverZip = receiverZip;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}
}
