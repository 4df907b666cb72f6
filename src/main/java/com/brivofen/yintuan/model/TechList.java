/*
 * Lets ksoap2 serialize a list of Technics as a SOAP array: each list element is one property
 * named "Technics" of type Technics.
 */
package com.brivofen.yintuan.model;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TechList implements  KvmSerializable {

	public List<Technics> techList;
	
	/**
	 * The list is kept by reference, not copied.
	 */
	public TechList(List<Technics> techList){
		this.techList=techList;
	}
	@Override
	public Object getProperty(int index) {
		return techList.get(index);
	}

	@Override
	public int getPropertyCount() {
		return techList.size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashTable,
			PropertyInfo propertyInfo) {
		propertyInfo.type=Technics.class;
		propertyInfo.name="Technics";
		propertyInfo.setValue(techList.get(index));
	}

	@Override
	public void setProperty(int index, Object value) {
		// Incoming values are inserted at index, shifting later elements, not replacing them.
		techList.add(index, (Technics) value);
	}

}
