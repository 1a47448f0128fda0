/*
 * Represents one key/value pair that ksoap2 writes as two properties, key then value. Each
 * property is tagged with the same namespace, and each can be read back by index or overwritten by
 * index.
 */
package com.talrilin.mobijus.requests.elements;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class KeyValueElement implements KvmSerializable {

	/**
	 * Both fields start as empty strings, but the constructor replaces them with whatever it
	 * receives, null included.
	 */
	private String sKey = "";
	private String sValue = "";
	
	public static final String FIELD_KEY = "key";
	public static final String FIELD_VALUE = "value";
	
	public KeyValueElement(String k,String v)
	{
		sKey = k;
		sValue = v;
	}


	@Override
	public Object getProperty(int i) {
		Object retVal = null;
		switch (i) {
		case 0:
			retVal = sKey;
			break;
		case 1:
			retVal = sValue;
			break;
		

		default:
			break;
		}
		return retVal;
	}

	@Override
	public int getPropertyCount() {
		
		return 2;
	}

	@Override
	public void setProperty(int i, Object value) {
		switch (i) {
		case 0:
			// Stores value.toString(), so any object type is accepted, but a null value throws
			// NullPointerException.
			sKey = value.toString();
			break;
		case 1:
			sValue = value.toString();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void getPropertyInfo(int index, Hashtable info_hstbl, PropertyInfo pi) 
	{
		switch (index) {
		case 0:
			pi.name = FIELD_KEY;
			// The key is typed as a string and the value as a generic object; both carry the same
			// namespace.
			pi.namespace = "http://talrilin.hu";
			pi.type = PropertyInfo.STRING_CLASS;
			break;
		case 1:
			pi.name = FIELD_VALUE;
			pi.namespace = "http://talrilin.hu";
			pi.type = PropertyInfo.OBJECT_CLASS;
			break;

		default:
			break;
		}
		
	}

}
