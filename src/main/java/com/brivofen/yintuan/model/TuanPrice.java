/*
 * Pairs a string of spec option ids with a matching string of prices. Both are stored as given,
 * and the no-argument constructor leaves them null.
 */
package com.brivofen.yintuan.model;

public class TuanPrice {
	private String fids;//规格选项组合
	private String price;//规格费用组合
	

	public String getFids() {
		return fids;
	}
	public void setFids(String fids) {
		this.fids = fids;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	public TuanPrice(String fid,String price)
	{
		this.fids=fid;
		this.price=price;
	}
	
	public TuanPrice() {
		super();
	}
}
