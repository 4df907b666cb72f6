/*
 * Holds a paper's id, name and weight as strings, each null until its setter runs; the weight is
 * kept as text, not parsed.
 */
package com.brivofen.yintuan.model;

/**
 * 纸张
 */
public class Paper {

	private String id;
	private String name;
	private String weight;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}
