/*
 * Carries one element's name and value for the envelope.
 */
package org.ksoap2.serialization;

/**
 * Part of the small ksoap2 replacement: the name, type and value of one SOAP property.
 */
public class PropertyInfo {

	public static final Class<?> STRING_CLASS = String.class;

	public static final Class<?> INTEGER_CLASS = Integer.class;

	public String name;

	public Object type = Object.class;

	private Object value;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
