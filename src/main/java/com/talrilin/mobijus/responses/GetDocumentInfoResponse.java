/*
 * Parses an mjDocumentInfo reply into a DocumentInfoElement, which holds the document id and an
 * ordered Vector of KeyValue metadata pairs. fillElements ignores replies with any other element
 * name. Otherwise it builds a fresh element, reads docid and appends one KeyValue for each params
 * child. responseSuccess becomes true only once at least one params child has been read. KeyValue
 * also implements KvmSerializable, with key at index 0 and value at index 1.
 */
package com.talrilin.mobijus.responses;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetDocumentInfoResponse extends ResponseObject
{

	/**
	 * válasz elem
	 */
	public static final String RESPONSE_ELEMENT_NAME = "mjDocumentInfo";
	/**válasz elem**/
	public static final String RESPONSE_SUBELEMENT_DOCID = "docid";
	/**válasz elem**/
	public static final String RESPONSE_SUBELEMENT_PARAMSELEMENT = "params";
	/**válasz elem**/
	public static final String FIELD_DOCID = "docid";
	/**key - value adatelem**/
	public static final String FIELD_META_ITEM_KEY = "key";
	/**key - value adatelem**/
	public static final String FIELD_META_ITEM_VALUE = "value";


	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	/**válasz objektum**/
	private DocumentInfoElement documentElement;
	/**a válast feldolgozó metódus által beállított bennjáró **/
	private boolean responseSuccess = false;
	
	public class DocumentInfoElement 
	{
		/** válaszelem**/
		private int docid;
		/**válasz elem**/
		private Vector<KeyValue> params;
		
		
		public int getDocid() 
		{
			return docid;
		}
		public void setDocid(int docid)
		{
			this.docid = docid;
		}
		
		public Vector<KeyValue> getParams()
		{
			return params;
		}
		public void setParams(Vector<KeyValue> params)
		{
			this.params = params;
		}			
	}
	
	public class KeyValue implements KvmSerializable 
	{
		String key;
		String value;
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		@Override
		public Object getProperty(int index) 
		{
			Object retVal = null;
			switch (index) 
			{
			// Index 0 is the key and index 1 is the value; any other index returns null. The same
			// order is used in getPropertyInfo and setProperty.
			case 0:
				retVal = key;
				break;
			case 1:
				retVal = value;
				break;

			default:
				break;
			}
			return retVal;
		}
		@Override
		public int getPropertyCount() 
		{
			return 2;
		}
		@Override
		public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
		{
			switch (index) 
			{
			case 0:
				// Both entries are described as strings and named "key" and "value".
				info.type = PropertyInfo.STRING_CLASS;
				info.name = FIELD_META_ITEM_KEY;
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = FIELD_META_ITEM_VALUE;
				break;
			}
			
		}
		@Override
		public void setProperty(int index, Object newValue) 
		{
			switch (index) 
			{
			case 0:
				// Casts the new value to String, so any other type throws ClassCastException;
				// unknown indices are ignored.
				setKey((String)newValue);
				break;
			case 1:
				setValue((String)newValue);
				break;
			}			
		}
	}
	
	@Override
	public void fillElements(SoapObject responseSO) 
	{
		
		// On a name mismatch, documentElement stays null (or keeps an earlier result), so
		// getDocumentInfoElement can return null.
		if(!responseSO.getName().equals(RESPONSE_ELEMENT_NAME))
			return;
		
		documentElement = new DocumentInfoElement();
		// The vector is created up front so that getParams is never null for a parsed reply, even
		// one with no params children.
		documentElement.params = new Vector<KeyValue>();
		
		for(int i = 0; i <responseSO.getPropertyCount();i++)
		{
			PropertyInfo pi = new PropertyInfo();
			responseSO.getPropertyInfo(i, pi);
			
			if(pi.name.equals(RESPONSE_SUBELEMENT_DOCID))
			{
				// An empty or non-numeric docid makes parseInt throw NumberFormatException and
				// stops the parsing.
				documentElement.setDocid(Integer.parseInt(pi.getValue().toString()));
			}
			else if(pi.name.equals(RESPONSE_SUBELEMENT_PARAMSELEMENT))
			{
				SoapObject params = (SoapObject)pi.getValue();
				KeyValue kv = new KeyValue();
				kv.setKey(params.getPropertySafelyAsString(FIELD_META_ITEM_KEY));
				kv.setValue(params.getPropertySafelyAsString(FIELD_META_ITEM_VALUE));
				documentElement.params.add(kv);
				// Success depends on the params children, not on docid, so a reply that only
				// carries a docid counts as unsuccessful.
				responseSuccess = true;
			}
		}
	}

	public boolean isResponseSuccess()
	{
		return responseSuccess;
	}

	public DocumentInfoElement getDocumentInfoElement() 
	{
		return documentElement;
	}

	
}
