package com.brivofen.yintuan.model;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TechList implements  KvmSerializable {

	public List<Technics> techList;
	
	public TechList(List<Technics> techList){
		this.techList=techList;
	}
	@Override
	public Object getProperty(int arg0) {
		return techList.get(arg0);
	}

	@Override
	public int getPropertyCount() {
		return techList.size();
	}

	@Override
	public void getPropertyInfo(int arg0, Hashtable hashTable,
			PropertyInfo propertyInfo) {
		// Every element is serialized as a property named "Technics" of type Technics.
		propertyInfo.type=Technics.class;
		propertyInfo.name="Technics";
		propertyInfo.setValue(techList.get(arg0));
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		// Inserts at the index rather than replacing, so later entries shift up. The index must
		// lie in 0..size.
		techList.add(arg0, (Technics) arg1);
	}

}
