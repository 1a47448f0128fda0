/*
 * Builds the SOAP call for the database search and turns the server's reply into a
 * SearchDBResponse. The parameterized constructor sets the method and action names and adds three
 * request properties: the session id, the query text and a SearcDBParams paging structure that
 * ksoap2 writes through KvmSerializable. When a reply arrives, workUpResponse parses a SoapObject
 * into the stored response field and then notifies the request owner. getSearchDBResponse reads
 * that field back, so it only returns a value after workUpResponse has received a SoapObject
 * reply.
 */
package com.talrilin.mobijus.requests;

import com.talrilin.mobijus.JogszabalyListActivity;
import com.talrilin.mobijus.responses.SearchDBResponse;
import com.talrilin.mobijus.utils.MobijusRequestHandler;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SearchDBRequest extends RequestObject
{

	public SearchDBRequest()
	{
		super();
	}
	
	/**
	 * Operation name and SOAP action value, both handed to the base class in the constructor.
	 */
	private static final String METHOD_NAME = "mjSearchDB";
	private static final String SOAP_ACTION = "urn://mobijus/soap/searchDB";
	
	
	/** P1 **/
	private final static String P_sessionid ="sessionid";
	/** P2 **/
	private final static String P_query = "query";
	/** P3 **/
	private final static String P_params = "params";

	/** Paraméter névkonstansok**/
	/**params.startitem **/
	private final static String FIELD_PARAMS_STARTITEM = "startitem";
	/**params.maxitems **/
	private final static String FIELD_PARAMS_MAXITEMS = "maxitems";
	/**params.hitcount **/
	private final static String FIELD_PARAMS_HITCOUNT = "hitcount";
	
	/**
	 * SearchDBRequest osztály konstruktora
	 * @param sessionID - sessionID
	 * @param query - a keresés paraméterei
	 * @param params - a lekérdezendő tételek számának adatxsát
	 */
	public SearchDBRequest(String sessionID, String query,SearcDBParams params)
	{
		setMethodName(METHOD_NAME);
		setSoapActionName(SOAP_ACTION);
		// The properties are added one after another: session id, query text, then the paging
		// structure.
		addPropertyInfo(P_sessionid, sessionID);	
		addPropertyInfo(P_query, query);
		addPropertyInfo(P_params, params);
	}
	
	
	/**
	 * A szerver válaszát feldolgozó objektum. 
	 */
	private SearchDBResponse serachDBResponse;
	
	/**
	 * Elkészíti a feldolgozott szervertől jövő választ. 
	 * @param responseSO - feldolgozandó SoapObject
	 */
	private void makeSearchDBResponse(SoapObject responseSO)
	{
		// Each SoapObject reply replaces any earlier response object, and fillElements then fills
		// the new one from the reply.
		serachDBResponse = new SearchDBResponse();
		serachDBResponse.fillElements(responseSO);
	}
	
	@Override
	public void workUpResponse(Object response, MobijusRequestHandler requestOwner) 
	{
		// A választ feldolgozzuk és letároljuk
		if(response instanceof SoapObject)
		{
			// Any other reply type leaves serachDBResponse untouched, so it stays null or keeps
			// the result of an earlier call.
			makeSearchDBResponse((SoapObject)response);
		}

		// A hívónak visszaadjuk a választ
		if(requestOwner instanceof JogszabalyListActivity)
		{
			// For this owner type, no callback is made at all when no response was parsed.
			if(serachDBResponse != null)
			{
				if(serachDBResponse.isResponseSuccess())
					requestOwner.doOnSuccessRespose();
				else
					requestOwner.doOnSuccessRespose();
			}
		}
		else
		{
			
			// Any other owner is notified unconditionally, even when the reply was not a
			// SoapObject.
			requestOwner.doOnSuccessRespose();
		}
	}

	/**
	 * Visszaadja a generált SearchDBResponse objektumot
	 * @return
	 */
	public SearchDBResponse getSearchDBResponse()throws NullPointerException
	{
		// Throws NullPointerException with a message, rather than returning null, while no
		// SoapObject reply has been parsed.
		if (serachDBResponse == null)
		{
			throw new NullPointerException("SerachDBResponse elem üres!");
		}
		return serachDBResponse;
	}

	/**
	 * A keresést definiáló paraméterekhez létrehozott adatsta - 
	 */
	public class SearcDBParams implements KvmSerializable
	{
		/**kezdő elem indexe**/
		private Integer startitem;
		/**ennyi elemet szeretnénk lekérdezni**/
		private Integer maxitems;
		/**a találati lista elemeinek száma**/
		private Integer hitcount;
		
		/**
		 * The getters unbox Integer fields, so calling one before its value is set throws
		 * NullPointerException.
		 */
		public int getStartitem() 
		{
			return startitem;
		}
		public void setStartitem(int startitem)
		{
			this.startitem = startitem;
		}

		public int getMaxitems() 
		{
			return maxitems;
		}
		public void setMaxitems(int maxitems)
		{
			this.maxitems = maxitems;
		}


		public int getHitcount() 
		{
			return hitcount;
		}
		public void setHitcount(int hitcount)
		{
			this.hitcount = hitcount;
		}

			
		@Override
		public Object getProperty(int index) {
			Object retVal = null;
			// The indices map 0 to startitem, 1 to maxitems and 2 to hitcount. getPropertyInfo and
			// setProperty use the same order, so the three switches must change together. Any
			// other index returns null.
			switch (index) {
			case 0:
				retVal = startitem;
				break;
			case 1:
				retVal = maxitems;
				break;
			case 2:
				retVal = hitcount;
				break;

			default:
				break;
			}
			return retVal;
		}
		@Override
		public int getPropertyCount() {
			// Must equal the number of indexed cases (0 to 2) so that ksoap2 visits every field.
			return 3;
		}
		@Override
		public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
			switch (index) {
			case 0:
				// Each field is described as an integer and named with its FIELD_PARAMS_ constant,
				// which becomes the element name in the request.
				info.type = PropertyInfo.INTEGER_CLASS; 
				info.name = FIELD_PARAMS_STARTITEM;
				break;
			case 1:
				info.type = PropertyInfo.INTEGER_CLASS; 
				info.name = FIELD_PARAMS_MAXITEMS;
				break;
			case 2:
				info.type = PropertyInfo.INTEGER_CLASS; 
				info.name = FIELD_PARAMS_HITCOUNT;
				break;

			default:
				break;
			}
			
		}
		@Override
		public void setProperty(int index, Object value) 
		{
			switch (index) {
			case 0:
				// The value is cast to Integer, so any other type throws ClassCastException, and a
				// null throws NullPointerException when unboxed into the int setter.
				setStartitem((Integer)value );
				break;
			case 1:
				setMaxitems((Integer)value) ;
				break;
			case 2:
				setHitcount((Integer)value );
				break;

			default:
				break;
			}
			
		}
	}
}
