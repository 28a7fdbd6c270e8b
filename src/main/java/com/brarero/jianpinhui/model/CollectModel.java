/*
 * One page of CollectResultModel entries plus paging counters. Only the entry list can be read
 * back; the counters have setters alone.
 */
package com.brarero.jianpinhui.model;

import java.util.List;

public class CollectModel {

	private long nextPage;
	private long offset;
	private boolean orderBySetted;
	private String orderSortString;
	private long prePage;
	/**
	 * Stays null until setList is called, so a reader of getList must handle null.
	 */
	private List<CollectResultModel> list;
	private long totalItems;
	private long totalPages;

	public void setNextPage(long nextPage) {
		this.nextPage = nextPage;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setOrderBySetted(boolean orderBySetted) {
		this.orderBySetted = orderBySetted;
	}

	public void setOrderSortString(String orderSortString) {
		this.orderSortString = orderSortString;
	}

	public void setPrePage(long prePage) {
		this.prePage = prePage;
	}

	public List<CollectResultModel> getList() {
		return list;
	}

	public void setList(List<CollectResultModel> list) {
		this.list = list;
	}

	public void setTotalItems(long totalItems) {
		this.totalItems = totalItems;
	}

	public void setTotalPages(long totalPages) {
		this.totalPages = totalPages;
	}
}
