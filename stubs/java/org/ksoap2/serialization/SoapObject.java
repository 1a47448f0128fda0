// Stand-in for ksoap2's SoapObject: a named element holding an ordered list of properties (repeated names allowed).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public void addProperty(PropertyInfo info) {
		properties.add(info);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	/** Copies name, namespace, type and value of the property at index into info. */
	public void getPropertyInfo(int index, PropertyInfo info) {
		PropertyInfo property = properties.get(index);
		info.name = property.name;
		info.namespace = property.namespace;
		info.type = property.type;
		info.setValue(property.getValue());
	}

	/** Value of the first property with this name, or null when there is none. */
	public Object getPropertySafely(String name) {
		return getPropertySafely(name, null);
	}

	/** Value of the first property with this name, or defaultThing when there is none. */
	public Object getPropertySafely(String name, Object defaultThing) {
		PropertyInfo property = find(name);
		return property == null ? defaultThing : property.getValue();
	}

	/** Value's text of the first property with this name; "" when absent or null. */
	public String getPropertySafelyAsString(String name) {
		Object value = getPropertySafely(name, null);
		return value == null ? "" : value.toString();
	}

	/**
	 * Value's text of the first property with this name; "" when present but null; when absent,
	 * defaultThing's text, or null when defaultThing is null.
	 */
	public String getPropertySafelyAsString(String name, Object defaultThing) {
		PropertyInfo property = find(name);
		if (property == null) {
			return defaultThing == null ? null : defaultThing.toString();
		}
		Object value = property.getValue();
		return value == null ? "" : value.toString();
	}

	/** Text of the first property with this name when it is a SoapPrimitive, else "". */
	public String getPrimitivePropertySafelyAsString(String name) {
		Object value = getPropertySafely(name, null);
		return value instanceof SoapPrimitive ? value.toString() : "";
	}

	private PropertyInfo find(String name) {
		for (PropertyInfo property : properties) {
			if (name.equals(property.name)) {
				return property;
			}
		}
		return null;
	}
}
