/*
 * Turns a JSON array of objects with id and name into FactoryModel entries when parserFactory is
 * called; a null string leaves the list empty. getFactoryNameList gives the names in the same
 * order, so a chosen name's position indexes the model list.
 */
package com.brivofen.yintuan.parser;

import com.brivofen.yintuan.model.FactoryModel;
import com.brivofen.yintuan.tools.JsonTools;

import java.util.ArrayList;
import java.util.List;

public class ParserFactoryData {

	private List<FactoryModel> m_factoryList=new ArrayList<FactoryModel>();
	private String m_factory;
	
	public ParserFactoryData(String factory) {
		m_factory=factory;
	}
	
	public void parserFactory() {
		if (m_factory!=null) {
			JsonTools tools=new JsonTools(m_factory);
			for (JsonTools jtItem : tools.GetCollection()) {
				
				String id=jtItem.GetValue("id");
				String name=jtItem.GetValue("name");
				
				FactoryModel fact=new FactoryModel(id, name);
				m_factoryList.add(fact);
			}
		}
	}
	
	public List<FactoryModel> getFactoryList() {
		return m_factoryList;
	}

	public List<String>getFactoryNameList() {
		List<String> names=new ArrayList<String>();
		for (int i = 0; i < m_factoryList.size(); i++) {
			names.add(m_factoryList.get(i).getName());
		}
		return names;
	}
	
	
}
