/*
 * Holds one item as five strings, filled either by the five-argument constructor or through
 * setters after the empty constructor.
 */
package com.brivofen.yintuan.model;

/**
 * 后道工艺项
 */
public class After {

	private String id;
	private String name;
	private String type;
	private String groupingId;
	private String classId;

	public After() {
	}

	/**
	 * The groupId argument is stored in groupingId; groupingId has a setter but no getter, and
	 * classId only a getter, so classId is fixed at construction.
	 */
	public After(String id, String name, String type, String groupId, String classId) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.groupingId = groupId;
		this.classId = classId;
	}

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setGroupingId(String groupingId) {
		this.groupingId = groupingId;
	}

	public String getClassId() {
		return classId;
	}
}
