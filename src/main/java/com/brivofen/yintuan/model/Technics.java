/*
 * Holds one processing option record with six fields and exposes them to ksoap2 through
 * KvmSerializable. Indices 0 to 5 map in the same order in getProperty, getPropertyInfo and
 * setProperty: TechBlockNumber, TechId, TechName, Width, Length, TechNumber. ksoap2 reads names
 * and types to write the SOAP element, and calls setProperty by index to fill an instance when
 * parsing.
 */
package com.brivofen.yintuan.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * @工艺
 * 
 */
public class Technics implements KvmSerializable{

	int TechBlockNumber;// 工艺分类

	int TechId;// 工艺编号

	String TechName;// 工艺名称

	int Width;// 宽度

	int Length;// 长度

	int TechNumber;// 单价

	public int getTechBlockNumber() {
		return TechBlockNumber;
	}

	public void setTechBlockNumber(int techBlockNumber) {
		TechBlockNumber = techBlockNumber;
	}

	public int getTechId() {
		return TechId;
	}

	public void setTechId(int techId) {
		TechId = techId;
	}

	public String getTechName() {
		return TechName;
	}

	public void setTechName(String techName) {
		TechName = techName;
	}

	public int getWidth() {
		return Width;
	}

	public void setWidth(int width) {
		Width = width;
	}

	public int getLength() {
		return Length;
	}

	public void setLength(int length) {
		Length = length;
	}

	public int getTechNumber() {
		return TechNumber;
	}

	public void setTechNumber(int techNumber) {
		TechNumber = techNumber;
	}

	@Override
	public Object getProperty(int index) {
		// An index outside 0 to 5 returns null.
		Object object = null;
		switch (index) {
		case 0:
			object = this.TechBlockNumber;
			break;
		case 1:
			object = this.TechId;
			break;
		case 2:
			object = this.TechName;
			break;
		case 3:
			object = this.Width;
			break;
		case 4:
			object = this.Length;
			break;
		case 5:
			object = this.TechNumber;
			break;
		}
		return object;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in each switch below, so adding a field means updating
		// all three methods.
		return 6;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			// These names become the SOAP element names, so they must match the service's field
			// names exactly.
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "TechBlockNumber";
			break;

		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "TechId";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "TechName";
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Width";
			break;
		case 4:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Length";
			break;
		case 5:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "TechNumber";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// Values arrive as ksoap2 objects, so they are converted through toString, e.g. "120"
			// becomes 120. Non-numeric text throws NumberFormatException.
			this.TechBlockNumber = Integer.parseInt(value.toString());
			break;
		case 1:
			this.TechId = Integer.parseInt(value.toString());
			break;
		case 2:
			this.TechName = value.toString();
			break;
		case 3:
			this.Width = Integer.parseInt(value.toString());
			break;
		case 4:
			this.Length = Integer.parseInt(value.toString());
			break;
		case 5:
			this.TechNumber = Integer.parseInt(value.toString());
			break;
		}
	}
}
