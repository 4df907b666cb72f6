/*
 * Holds one selectable menu entry: its display name, the parameter name and value to send to the
 * server, display and source type codes, the data array to choose from, the selected index and an
 * id. The getters and setters only store and return the fields, and the array is kept by
 * reference.
 */
package com.brivofen.yintuan.items;

/**
 * 基本的menu对象
 * 
 * 
 * 
 */
public class SelectItem {
	/**
	 * 菜单对象名称
	 */
	String m_name ;
	/**
	 * 对对菜对象需要传递到服务器到参数
	 */
	String m_paraName ;
	
	/**
	 * Value sent together with m_paraName.
	 */
	String m_paraVal;
	/**
	 * 菜单对象显示类型
	 */
	int m_displayType;
	/**
	 * 选择的菜单对象数据源类型
	 */
	int m_SrcType;
	/**
	 * 与源类型有关，表示选择的对象列表
	 */
	Object[] m_datas;
	/**
	 * 与源类型有关，表示选择的菜单数据列表
	 */
	Object m_dataType;
	
	/**
	 * 选择角标
	 */
	int m_select ;
	/**
	 * 菜单编号
	 */
	int m_id;
	
	//getter and setter
	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		this.m_name = name;
	}
	
	public String getParaName() {
		return m_paraName;
	}

	public void setParaName(String paraName) {
		this.m_paraName = paraName;
	}
	
	public int getDisplayType() {
		return m_displayType;
	}

	public void setDisplayType(int displayType) {
		this.m_displayType = displayType;
	}

	public int getSrcType() {
		return m_SrcType;
	}

	public void setSrcType(int srcType) {
		this.m_SrcType = srcType;
	}

	public Object[] getDatas() {
		return m_datas;
	}

	public void setDatas(Object[] datas) {
		this.m_datas = datas;
	}
	
	public Object getDataType() {
		return m_dataType;
	}

	public void setDataType(Object dataType) {
		this.m_dataType = dataType;
	}
	
	public int getSelect() {
		return m_select;
	}

	/**
	 * No check is made that select is a valid index into m_datas.
	 */
	public void setSelect(int select) {
		this.m_select = select;
	}

	public int getId() {
		return m_id;
	}

	public void setId(int id) {
		this.m_id = id;
	}
	
	public String getParaVal() {
		return m_paraVal;
	}

	public void setParaVal(String paraVal) {
		this.m_paraVal = paraVal;
	}
	
}
