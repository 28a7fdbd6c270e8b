/*
 * One product listing as shown in goods grids: prices, name, main picture and a product id. The
 * other fields are only set.
 */
package com.brarero.jianpinhui.model;

public class Goods {

	/**
	 * id and productId are separate values; productId is the one Tab2Fragment passes as goods_id
	 * to the detail screen.
	 */
	private long id;
	private long actmarketid;
	private int indexno;
	private String title;
	private double price;
	private double tagprice;
	/**
	 * actprice has a setter but no getter, unlike price and tagprice.
	 */
	private double actprice;
	private String created;
	private String procode;
	private String proname;
	private String mainPic;
	private long productId;

	public void setId(long id) {
		this.id = id;
	}

	public void setActmarketid(long actmarketid) {
		this.actmarketid = actmarketid;
	}

	public void setIndexno(int indexno) {
		this.indexno = indexno;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getTagprice() {
		return tagprice;
	}

	public void setTagprice(double tagprice) {
		this.tagprice = tagprice;
	}

	public void setActprice(double actprice) {
		this.actprice = actprice;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setProcode(String procode) {
		this.procode = procode;
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public String getMainPic() {
		return mainPic;
	}

	public void setMainPic(String mainPic) {
		this.mainPic = mainPic;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}
}
