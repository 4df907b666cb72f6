/*
 * Holds one order's id, price, date and status as strings; fields are null until their setters
 * run, and nothing checks or converts their values.
 */
package com.brivofen.yintuan.adp;

/**
 * 订单
 */
public class OrderModel {

	private String id;
	private String price;
	private String date;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
