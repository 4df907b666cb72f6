/*
 * Lets the envelope write an object as nested elements.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * Part of the small ksoap2 replacement: an object written into a SOAP request property by
 * property.
 */
public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	@SuppressWarnings("rawtypes")
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
