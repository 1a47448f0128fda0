/*
 * Carries the session id, document id and string parameter list for a document-info call as three
 * ksoap2 properties. Index 0 is sessionid, 1 is docid and 2 is params, and this order is shared by
 * getProperty, getPropertyInfo and setProperty. getPropertyCount returns 3 to match.
 */
package com.talrilin.mobijus.requests.elements;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class MJGetDocumentInfo implements KvmSerializable
{
	/**paraméter elem**/
	private final static String SEESIONID = "sessionid";
	/**paraméter elem**/
	private final static String DOCID = "docid";
	/**paraméter elem**/
	private final static String PARAMS = "params";
	
	private String sessionID;
	private String docID;
	private Vector<String> params;
	
	
	public String getSessionID() 
	{
		return sessionID;
	}
	
	public void setSessionID(String sessionID)
	{
		this.sessionID = sessionID;
	}
	
	public String getDocID() 
	{
		return docID;
	}
	
	public void setDocID(String docID)
	{
		this.docID = docID;
	}
	
	public Vector<String> getParams() 
	{
		return params;
	}
	
	public void setParams(Vector<String> params)
	{
		this.params = params;
	}

	@Override
	public Object getProperty(int index) {
		Object retVal = null;
		// There is no default case, so an unknown index returns null.
		switch(index)
		{
			case 0:
				retVal = sessionID;
				break;
			case 1:
				retVal = docID;
				break;
			case 2:
				retVal = params;
				break;
		}
		return retVal;
	}

	@Override
	public int getPropertyCount() {
		return 3; 
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
	{
		switch(index)
		{
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = SEESIONID;
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = DOCID;
				break;
			case 2:
				// The parameter list is declared as a vector, so ksoap2 writes it as a repeated
				// list of elements.
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = PARAMS;
				break;
		}
		
	}

	@Override
	public void setProperty(int index, Object value) 
	{
		switch(index)
		{
			case 0:
				setSessionID((String)value);
				break;
			case 1:
				setDocID((String)value);
				break;
			case 2:
				// This is an unchecked cast: the element type of the vector is not verified, and a
				// value that is not a Vector throws ClassCastException.
				setParams((Vector<String>)value);
				break;
		}
		
	}

}
