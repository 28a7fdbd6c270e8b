/*
 * One picture record in which every field is a String, including counts and ids, so no number
 * parsing happens while it is filled. Only url, name, desc_, marketId and marketname can be read
 * back.
 */
package com.brarero.jianpinhui.model;

public class PictureInfo {

	private String url;
	/**
	 * id is write-only; marketId is the id that can be read.
	 */
	private String id;
	private String name;
	private String begindate;
	/**
	 * cpcount and vcount are strings, so comparing or summing them needs parsing first; as text,
	 * "10" sorts before "9".
	 */
	private String cpcount;
	private String created;
	private String desc_;
	private String marketId;
	private String marketname;
	private String enddate;
	/**
	 * idexno, pagecode and position are strings with setters only.
	 */
	private String idexno;
	/**
	 * mainpic has only a setter; url is the readable link.
	 */
	private String mainpic;
	private String optname;
	private String pagecode;
	private String position;
	private String status;
	private String type;
	private String vcount;
	private String topic;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public void setCpcount(String cpcount) {
		this.cpcount = cpcount;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getDesc_() {
		return desc_;
	}

	public void setDesc_(String desc_) {
		this.desc_ = desc_;
	}

	public String getMarketId() {
		return marketId;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	public String getMarketname() {
		return marketname;
	}

	public void setMarketname(String marketname) {
		this.marketname = marketname;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public void setIdexno(String idexno) {
		this.idexno = idexno;
	}

	public void setMainpic(String mainpic) {
		this.mainpic = mainpic;
	}

	public void setOptname(String optname) {
		this.optname = optname;
	}

	public void setPagecode(String pagecode) {
		this.pagecode = pagecode;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVcount(String vcount) {
		this.vcount = vcount;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}
}
