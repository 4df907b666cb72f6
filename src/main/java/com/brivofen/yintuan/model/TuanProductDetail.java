/*
 * Groups a named option with its choices and the id of the chosen one.
 */
package com.brivofen.yintuan.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购商品规格：一个规格名称及其可选值
 */
public class TuanProductDetail {

	private String id;
	private String name;
	/**
	 * Starts empty rather than null, so addValue and getValueList work right away; getValueList
	 * returns this same list, so changes made through it change the detail.
	 */
	private List<TuanProductDetialItem> valueList = new ArrayList<TuanProductDetialItem>();
	private String selectId;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<TuanProductDetialItem> getValueList() {
		return valueList;
	}

	public void addValue(TuanProductDetialItem item) {
		valueList.add(item);
	}

	public String getSelectId() {
		return selectId;
	}

	public void setSelectId(String selectId) {
		this.selectId = selectId;
	}
}
