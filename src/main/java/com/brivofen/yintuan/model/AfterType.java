/*
 * Holds one category's id, types, name and select strings, all fixed by the constructor; id, name
 * and select can be read back.
 */
package com.brivofen.yintuan.model;

/**
 * 后道工艺分类
 */
public class AfterType {

	private String id;
	private String types;
	private String name;
	private String select;

	public AfterType(String id, String types, String name, String select) {
		this.id = id;
		this.types = types;
		this.name = name;
		this.select = select;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSelect() {
		return select;
	}
}
