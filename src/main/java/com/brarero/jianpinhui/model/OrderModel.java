/*
 * One page of orders with paging counters. order_result holds the OrderResultModel entries and is
 * the only readable field.
 */
package com.brarero.jianpinhui.model;

import java.util.List;

public class OrderModel {

	private long nextPage;
	private long offset;
	private boolean orderBySetted;
	private String orderSortString;
	private long prePage;
	/**
	 * Null until setOrder_result is called.
	 */
	private List<OrderResultModel> order_result;
	private long totalItems;
	/**
	 * totalItems and totalPages are long and write-only here.
	 */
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

	public List<OrderResultModel> getOrder_result() {
		return order_result;
	}

	public void setOrder_result(List<OrderResultModel> order_result) {
		this.order_result = order_result;
	}

	public void setTotalItems(long totalItems) {
		this.totalItems = totalItems;
	}

	public void setTotalPages(long totalPages) {
		this.totalPages = totalPages;
	}
}
