/*
 * Builds an mjChoiceList SOAP request from a session id, list id, document id, free parameter and
 * item limit, then turns the server's reply into a ChoiceListResponse tagged with the caller's
 * request type. workUpResponse is where the reply enters: it parses the reply, caches the list and
 * its update time locally for a fixed set of list types, and reports the outcome to the
 * MobijusRequestHandler. getArrayList and getChoiceListResponse read the parsed reply, so they
 * have data only after workUpResponse has received a SoapObject.
 */
package com.talrilin.mobijus.requests;

import com.talrilin.mobijus.MobijusApplication;
import com.talrilin.mobijus.adapters.elements.IntegerStringPairs;
import com.talrilin.mobijus.responses.ChoiceListResponse;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.MobijusRequestHandler;
import com.talrilin.mobijus.utils.SessionManager;
import com.talrilin.mobijus.utils.StoredFileHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.ksoap2.serialization.SoapObject;

public class ChoiceListRequest extends RequestObject{
	
	private int requestType;
	/**
	 * Captured when the request object is created, so the update time stored later is the creation
	 * time of this request, not the arrival time of the reply.
	 */
	private Calendar now = Calendar.getInstance();
	/** Request METHODNAME: mjChoiceList **/
	private final static String METHOD_NAME = "mjChoiceList";
	/** Request SOAPNAME: urn://mobijus/soap/getChoiceList **/
	private final static String SOAP_ACTION = "urn://mobijus/soap/getChoiceList";
	
	private static final String P_sessionid = "sessionid";
	private static final String P_listid = "listid";
	private static final String P_docid = "docid";
	private static final String P_param = "param";
	private static final String P_maxitems = "maxitems";
	
	private ChoiceListResponse choiceListResponse;
	

	/**
	 * The request type is not sent to the server; it is kept only to tag the parsed response and
	 * to choose the caching branch. The five properties are added in the order sessionid, listid,
	 * docid, param, maxitems.
	 */
	public ChoiceListRequest(int requestType, String sessionID, String listID, Integer docID, String param, int maxitems ) {
		
		this.setMethodName(METHOD_NAME);
		this.setSoapActionName(SOAP_ACTION);
		
		this.requestType = requestType;
		this.addPropertyInfo(P_sessionid, sessionID);
		this.addPropertyInfo(P_listid, listID);
		this.addPropertyInfo(P_docid, docID);
		this.addPropertyInfo(P_param, param);
		this.addPropertyInfo(P_maxitems, maxitems);
	}
	
	private void makeChoiceListResponse(SoapObject responseSO, int requestType) {
		choiceListResponse = new ChoiceListResponse(requestType);
		choiceListResponse.fillElements(responseSO);
	}

	/**
	 * If the reply is not a SoapObject, nothing is parsed and, on a fresh request,
	 * choiceListResponse stays null, so the owner gets the argument-less failure callback.
	 */
	@Override
	public void workUpResponse(Object response, MobijusRequestHandler requestOwner) {
		
		if(response instanceof SoapObject) {
			this.makeChoiceListResponse((SoapObject) response, this.requestType);
		}
		if(choiceListResponse!=null){
			if(choiceListResponse.isResponseSuccess())
			{
				// list types whose content is cached locally
				if(choiceListResponse.getRequestType()==Common.TYPE_KIBOCSATO_LISTA || choiceListResponse.getRequestType()==Common.TYPE_KIBOCSATO_EU_LISTA || 
				   choiceListResponse.getRequestType()==Common.TYPE_ROVIDITES_LISTA || choiceListResponse.getRequestType()==Common.TYPE_TIPUS_LISTA ||
				   choiceListResponse.getRequestType()==Common.TYPE_TIPUS_EU_LISTA || choiceListResponse.getRequestType()==Common.TYPE_KOZLONY_TIUPS_LISTA ||
				   choiceListResponse.getRequestType()==Common.TYPE_ITELET_TIPUS || choiceListResponse.getRequestType()==Common.TYPE_BIROSAG ||
				   choiceListResponse.getRequestType()==Common.TYPE_KOLLEGIUM || choiceListResponse.getRequestType()==Common.TYPE_JOGTERULET || 
				   choiceListResponse.getRequestType()==Common.TYPE_KOMMENTAROK || choiceListResponse.getRequestType()==Common.TYPE_PTK_NAGY_KOMMENTAR || 
				   choiceListResponse.getRequestType()==Common.TYPE_ADO_TB_MODUL ) 
				{
					// For cached list types the session first records the update time under the
					// request type, then the file handler stores the id-to-text map under the same
					// type.
					SessionManager session = MobijusApplication.getSession();
					session.storeListaLasUpdate(choiceListResponse.getRequestType(), now.getTime());
					
					StoredFileHandler fileHandler = MobijusApplication.getStoreFileHandler();
					fileHandler.storeList(choiceListResponse.getRequestType(), this.getLinkedHashMapFromResponse());
				}
				
				// The success callback receives the request type, which lets one owner tell apart
				// the replies of several choice-list requests.
				requestOwner.doOnSuccessRespose(choiceListResponse.getRequestType());
			}
			else if(!choiceListResponse.isResponseSuccess())
			{
				requestOwner.doOnUnsuccessResponse();
			}
		}
		else
		{
			requestOwner.doOnUnsuccessResponse();
		}
	}


	/**
	 * Copies the parsed items into an insertion-ordered map keyed by item id; an empty item list
	 * gives an empty map. If an id repeats, the later text replaces the earlier one but keeps the
	 * first position, so items 3:"A", 5:"B", 3:"C" give {3:"C", 5:"B"}. It reads
	 * choiceListResponse without a null check, so callers must have a parsed response.
	 */
	private LinkedHashMap<Integer, String> getLinkedHashMapFromResponse() {
		
		LinkedHashMap<Integer, String> lista = new LinkedHashMap<Integer, String>();
		
		if(choiceListResponse.getListItems().size()>0)
		{
			Iterator<ChoiceListResponse.ListItemElement> itr = choiceListResponse.getListItems().iterator();
			
			while(itr.hasNext())
			{
				ChoiceListResponse.ListItemElement element = itr.next();
				lista.put(element.getItemid(), element.getText());
			}
			
			return lista;
		}
		
		return lista;
	}
	
	/**
	 * Returns an empty list when no reply has been parsed or it has no items; otherwise returns
	 * one IntegerStringPairs per item, in the response's list order, with duplicate ids kept.
	 */
	public ArrayList<IntegerStringPairs> getArrayList() {
		
		ArrayList<IntegerStringPairs> returnArray = new ArrayList<IntegerStringPairs>();
		
		if(choiceListResponse!=null)
		{
			if(choiceListResponse.getListItems().size()>0)
			{
				Iterator<ChoiceListResponse.ListItemElement> itr = choiceListResponse.getListItems().iterator();
				
				while(itr.hasNext())
				{
					ChoiceListResponse.ListItemElement listElement = itr.next();
					
					IntegerStringPairs pair = new IntegerStringPairs();
	
					pair.setItemID(listElement.getItemid());
					pair.setText(listElement.getText());
					
					returnArray.add(pair);
				}
				
				return returnArray;
			}
		}
		
		return returnArray;
	}

	/**
	 * Throws instead of returning null, so callers must only ask after a successful workUpResponse
	 * or catch the exception.
	 */
	public ChoiceListResponse getChoiceListResponse() throws NullPointerException {
		
		if(choiceListResponse == null){
			throw new NullPointerException("ChoiceListResponse elem üres!");
		}
		return choiceListResponse;
	}
	
	public int getRequestType(){
		return requestType;
	}

}
