// Stand-in for ksoap2's KvmSerializable: an object that lists its fields as indexed SOAP properties.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	/** Fills info's name (and namespace, type) for the property at index. */
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
