/*
 * Builds grouped option lists for the post-processing choices from two JSON array strings.
 * handleData first turns the data string into After items. It then turns the type string into
 * AfterType entries plus two added ones, groups each After under the AfterData whose type id
 * equals its class id, and finally reorders the groups. Both setters must be called before
 * handleData, and getAfterDataList is read after it. The three lists are never cleared, so each
 * further handleData call adds to what earlier calls built.
 */
package com.brivofen.yintuan.parser;

import com.brivofen.yintuan.model.After;
import com.brivofen.yintuan.model.AfterData;
import com.brivofen.yintuan.model.AfterType;
import com.brivofen.yintuan.tools.JsonTools;

import java.util.ArrayList;
import java.util.List;

public class HandleAfterData { //我这里主要实现的三个功能：1.过滤出数据子项，2.组合成类型项+数据子项，3.重新排列一下
	
	/**
	 * Items kept by analyseListData, in input order; each one is later matched to a type through
	 * its class id.
	 */
	private List<After> m_singleList=new ArrayList<After>();
	private List<AfterType> m_typeList=new ArrayList<AfterType>();
	/**
	 * One entry per type id that has at least one item. Each entry's afterList and nameList stay
	 * index-aligned, so position k in a name list picks position k in the item list.
	 */
	private List<AfterData> m_afterDataList=new ArrayList<AfterData>();
	private String m_afterDataStr="";
	private String m_afterTypeStr="";
	
	
	
	public void setAfterDataStr(String afterData) {
		m_afterDataStr = afterData;
	}




	public void setAfterTypeStr(String afterType) {
		m_afterTypeStr = afterType;
	}




	/**
	 * Returns the internal list itself, so changes made by the caller are seen here.
	 */
	public List<AfterData> getAfterDataList() {
		return m_afterDataList;
	}




	public void handleData() {
		analyseListData();
		analyseListType();
		
		initAfterDataList();
		
		resortData();
	}
	
	
	
	private void resortData() { //其实这个功能也可以放到第三歩里面
		for (int i = 0; i < m_afterDataList.size(); i++) {
			// Moves the first group with type id "1" to the front. For example, ids [2, 1, 0, 5]
			// become [1, 2, 0, 5]; the second loop below then moves "0" to the end, giving [1, 2,
			// 5, 0].
			if (m_afterDataList.get(i).getType().getId().equals("1")) {
				int fumoIndex=i;
				AfterData fumoData=m_afterDataList.get(fumoIndex);
				m_afterDataList.remove(fumoIndex); 
				m_afterDataList.add(0, fumoData);
				break;
			}
		}
		
		for (int i = 0; i < m_afterDataList.size(); i++) {
			if (m_afterDataList.get(i).getType().getId().equals("0")) { //提供的数据中是有普通版的，但是需要我们自己加上一项前面所述的那三个状态，我这里用0，1，-1来代表
				int normalIndex=i;
				AfterData normalData=m_afterDataList.get(normalIndex);
				
				m_afterDataList.remove(normalIndex);
				m_afterDataList.add(m_afterDataList.size(), normalData);
				
				break;
			}
		}
		
	}




	private void analyseListData() {
		
		JsonTools data =new JsonTools(m_afterDataStr);
		for (JsonTools jtItem : data.GetCollection()) {
			String id=jtItem.GetValue("Id");
			String type=jtItem.GetValue("Type");
			String name=jtItem.GetValue("Name");
			String groupId=jtItem.GetValue("Groupingid");
			String classId=jtItem.GetValue("Classid");
			
			// Items whose Groupingid is "1" are dropped and never reach any group.
			if (!groupId.equals("1")) {
				After tmp=new After(id, name, type, groupId, classId);
				m_singleList.add(tmp);
			}
		}
		
	}

	private void analyseListType(){
		JsonTools types=new JsonTools(m_afterTypeStr);
		for (JsonTools item : types.GetCollection()) {
			String id=item.GetValue("Id");
			String type=item.GetValue("Types");
			String name=item.GetValue("Name");
			String select=item.GetValue("Selected");
			
			AfterType t=new AfterType(id,type,name,select);
			m_typeList.add(t);
		}
		
		/*----------------要用到的地方  多自己添加一个模切------------*/
		AfterType dieCut=new AfterType("-1", "1", "模切", "0");
		AfterType normal=new AfterType("0", "1", "normal", "0");
		
		m_typeList.add(dieCut);
		m_typeList.add(normal);
		
		/*----------------要用到的地方以上------------*/
		
	}
	

	//初始化一下我们需要的List
	private void initAfterDataList() {
		for (int i = 0; i < m_singleList.size(); i++) {
			After after=m_singleList.get(i);
			for (int j = 0; j < m_typeList.size(); j++) {
				AfterType type=m_typeList.get(j);
				
				
				
				// An item whose class id matches no type id is left out of every group.
				if (after.getClassId().equals(type.getId())) { //这些判断条件合起来就是我们以类型id为根节点，同一类型名下的后道数据
					addData(type, after);
				}
				
			}
		}
	}

	private void addData(AfterType type, After obj) {
		
		boolean hasType=false; //是否为旧的类型项
		for(AfterData data:m_afterDataList){
			// Grouping is decided by the item's class id, not by the passed type, so the first
			// group with that id receives the item.
			if (data.getType().getId().equals(obj.getClassId())) { //如果有这个类型项了，就直接往数据子项范微加子项
				data.getAfterList().add(obj);
				data.getNameList().add(obj.getName());
				hasType=true;
				break;
			}
		}
		
		if (!hasType) { //如果没有这个类型项，则需要创建类型项
			AfterData data=new AfterData();
			
			List<After> dataList=new ArrayList<After>();
			List<String> nameList=new ArrayList<String>();
			
			// A group that is not type "0" and not marked select "1" starts with a null item named
			// "无", so index 0 means no choice. For example, type "3" with select "0" and an item A
			// gives afterList [null, A] and nameList ["无", "A"].
			if (!type.getId().equals("0")&&!type.getSelect().equals("1")) { //id等于0的不是自带的，是我们自己加的,如果后台是要求必须，就不用加“无”
				dataList.add(null);
				nameList.add("无");
			}
			
			dataList.add(obj);
			nameList.add(obj.getName());
			
			data.setType(type);
			data.setAfterList(dataList);
			
			data.setNameList(nameList);
			
			m_afterDataList.add(data);
		}
	}
	
	

}
