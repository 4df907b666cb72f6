/*
 * Holds a list of After items, their AfterType and a list of name strings. Both lists start empty
 * rather than null, and the setters replace them by reference.
 */
package com.brivofen.yintuan.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 后道数据对象
 * 
 */
public class AfterData {
	private List<After> m_afterList = new ArrayList<After>();
	private AfterType m_type;
	private List<String> m_nameList = new ArrayList<String>();

	public List<After> getAfterList() {
		return m_afterList;
	}

	public void setAfterList(List<After> list) {
		this.m_afterList = list;
	}

	public AfterType getType() {
		return m_type;
	}

	public void setType(AfterType type) {
		this.m_type = type;
	}

	public List<String> getNameList() {
		return m_nameList;
	}

	public void setNameList(List<String> nameList) {
		this.m_nameList = nameList;
	}
	
	
}
