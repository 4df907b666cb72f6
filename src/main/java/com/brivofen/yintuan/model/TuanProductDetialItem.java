/*
 * Holds one choice's id and its display value, both strings set through setters.
 */
package com.brivofen.yintuan.model;

/**
 * 团购规格选项
 */
public class TuanProductDetialItem {

	private String id;
	private String val;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}
}
