package com.talrilin.mobijus.responses;

import org.ksoap2.serialization.SoapObject;

/**
 * Base for all reply parsers; each subclass defines its own RESPONSE_ELEMENT_NAME.
 */
public abstract class ResponseObject {
	
	// abstract osztály, a leszármazottaknak implementálniuk kell
	// a megfelelő SOAP válaszüzenet feldolgozását 
	
	public static String RESPONSE_ELEMENT_NAME; 
	
	/**
	 * Implementations ignore replies whose root name differs from their own element name.
	 */
	public abstract void fillElements(SoapObject responseSO);
	
}
