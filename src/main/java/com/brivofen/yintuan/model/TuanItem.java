/*
 * Holds one group-buy listing's id, image source, title and two prices, all fixed by the
 * constructor. Both prices are kept as the given strings, so any formatting or comparison is left
 * to callers.
 */
package com.brivofen.yintuan.model;

/**
 * 团购商品
 */
public class TuanItem {

	private String id;
	private String imgSrc;
	private String title;
	private String zkPrice;
	private String price;

	public TuanItem(String id, String imgSrc, String title, String zkPrice, String price) {
		this.id = id;
		this.imgSrc = imgSrc;
		this.title = title;
		this.zkPrice = zkPrice;
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public String getTitle() {
		return title;
	}

	public String getZkPrice() {
		return zkPrice;
	}

	public String getPrice() {
		return price;
	}
}
