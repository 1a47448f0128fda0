/*
 * Parses an mjInclude reply into its HTML text plus the values from its params child: session id,
 * document id, line id, start and end dates, and position. Success is set as soon as the element
 * name matches, before any field is read. The dates pass through
 * ChoiceListResponse.getFormatStartDateForTartalom, so "2013-01-05" is stored as "2013.01.05.".
 * The numeric fields are parsed only when present and non-empty; otherwise they keep their default
 * of 0.
 */
package com.talrilin.mobijus.responses;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetIncludeResponse extends ResponseObject {

	private static final String FIELD_LINEID = "lineid";
	private static final String FIELD_DOCID = "docid";
	private static final String FIELD_SESSIONID = "sessionid";
	private static final String FIELD_STARTDATE = "startdate";
	private static final String FIELD_ENDDATE = "enddate";
	private static final String FIELD_POSITION = "position";
	
	public static final String RESPONSE_ELEMENT_NAME = "mjInclude";
	public static final String FIELD_HTML = "html";
	public static final String FIELD_PARAMS = "params";
	
	private String sessionID;
	private String startDate;
	private String endDate;
	private String html;
	private int lineID;
	private int docID;
	private int position;
	
	/** szerver válasz eléggé informatívnak találta e.*/
	private boolean responseSuccess = false;
	
	@Override
	public void fillElements(SoapObject responseSO) 
	{
		if(!responseSO.getName().equals(RESPONSE_ELEMENT_NAME))
			return;
		
		// Set before the loop, so a matching reply counts as successful even if it has no html or
		// params.
		responseSuccess = true;
		
		for(int i = 0; i<responseSO.getPropertyCount();i++)
		{
			PropertyInfo pi = new PropertyInfo();
			responseSO.getPropertyInfo(i, pi);
			
			// If html or params appear more than once, the values from the last one win.
			if(pi.name.equals(FIELD_HTML))
				html = pi.getValue().toString(); 
			else if(pi.name.equals(FIELD_PARAMS))
			{
				SoapObject params = (SoapObject)pi.getValue(); 
				sessionID = params.getPropertySafelyAsString(FIELD_SESSIONID);
				// An empty docid, lineid or position leaves the field at 0, while a non-empty
				// non-numeric value throws NumberFormatException.
				if(params.getPrimitivePropertySafelyAsString(FIELD_DOCID).length()>0)
					docID = Integer.parseInt(params.getPrimitivePropertySafelyAsString(FIELD_DOCID)); 
				
				if(params.getPrimitivePropertySafelyAsString(FIELD_LINEID).length()>0)
					lineID = Integer.parseInt(params.getPrimitivePropertySafelyAsString(FIELD_LINEID));
				
				// A missing or empty date becomes a lone dot after formatting, not an empty
				// string.
				startDate = ChoiceListResponse.getFormatStartDateForTartalom(params.getPrimitivePropertySafelyAsString(FIELD_STARTDATE));
				endDate = ChoiceListResponse.getFormatStartDateForTartalom(params.getPrimitivePropertySafelyAsString(FIELD_ENDDATE));
				if(params.getPrimitivePropertySafelyAsString(FIELD_POSITION).length()>0)
					position = Integer.parseInt(params.getPrimitivePropertySafelyAsString(FIELD_POSITION));
				
			}
		}		
	}

	public boolean isResponseSuccess() {
		return responseSuccess;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getHtml() {
		return html;
	}

	public int getLineID() {
		return lineID;
	}

	public int getPosition() {
		return position;
	}

	
}
