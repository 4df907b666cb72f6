/*
 * Holds a size option's select, val and text strings; only select can be read back, and val and
 * text are write-only.
 */
package com.brivofen.yintuan.model;

/**
 * 尺寸
 */
public class Size {

	private String select;
	private String val;
	private String text;

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public void setText(String text) {
		this.text = text;
	}
}
