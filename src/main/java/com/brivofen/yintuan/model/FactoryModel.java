/*
 * Pairs a fixed id with a display name; both are set once by the constructor.
 */
package com.brivofen.yintuan.model;

/**
 * 工厂
 */
public class FactoryModel {

	private String id;
	private String name;

	public FactoryModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
