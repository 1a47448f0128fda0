// Stand-in for ksoap2's PropertyInfo: name, namespace, type and value of one SOAP property.
package org.ksoap2.serialization;

import java.util.Vector;

public class PropertyInfo {
	public static final Class<?> OBJECT_CLASS = Object.class;
	public static final Class<?> STRING_CLASS = String.class;
	public static final Class<?> INTEGER_CLASS = Integer.class;
	public static final Class<?> VECTOR_CLASS = Vector.class;

	public String name;
	/** Namespace of the property's element; null means none. */
	public String namespace;
	/** Declared type; the wire form follows the runtime value, so this is informational. */
	public Object type = OBJECT_CLASS;
	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getType() {
		return type;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
