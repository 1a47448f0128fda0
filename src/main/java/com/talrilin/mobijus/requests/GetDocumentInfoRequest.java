/*
 * Builds an mjGetDocumentInfo SOAP request for one document id and parses the reply into a
 * GetDocumentInfoResponse. The public RESPONSE_PARAMSELEMENT names are the fields a caller can
 * request: joined with "##" they form neededParams, which the second constructor splits and sends
 * as repeated params properties. workUpResponse parses the reply and notifies the owner, and
 * getDocumentInfoResponse hands the parsed result out afterward.
 */
package com.talrilin.mobijus.requests;

import com.talrilin.mobijus.responses.GetDocumentInfoResponse;
import com.talrilin.mobijus.utils.MobijusRequestHandler;

import org.ksoap2.serialization.SoapObject;

public class GetDocumentInfoRequest extends RequestObject {
	@SuppressWarnings("unused")
	private GetDocumentInfoElement getDocumentInfoElement;
	/** Request METHODNAME: mjGetDocumentInfo **/
	private final static String METHOD_NAME = "mjGetDocumentInfo";
	/** Request SOAPNAME: urn://mobijus/soap/getDocumentInfo **/
	private final static String SOAP_ACTION = "urn://mobijus/soap/getDocumentInfo";

	private static final String P_sessionid = "sessionid";
	private static final String P_docid = "docid";
	private static final String P_params = "params";

	/**
	 * Public key and field names are shared with callers that build the neededParams string or
	 * read the parsed reply, so renaming one changes what the server is asked for.
	 */
	public static final String RESPONSE_QUERY_KEY = "query";

	public static final String RESPONSE_PARAMSELEMENT_SEPARATOR = "##";

	public static final String RESPONSE_PARAMSELEMENT_TYPEID = "typeid";
	public static final String RESPONSE_PARAMSELEMENT_YEAR = "year";
	public static final String RESPONSE_PARAMSELEMENT_NUMBER = "number";
	public static final String RESPONSE_PARAMSELEMENT_TITLE1 = "title1";
	public static final String RESPONSE_PARAMSELEMENT_TITLE2 = "title2";
	public static final String RESPONSE_PARAMSELEMENT_GAZETTES = "gazettes";
	public static final String RESPONSE_PARAMSELEMENT_EMITDATE = "emitdate";
	public static final String RESPONSE_PARAMSELEMENT_STARTDATE = "startdate";
	public static final String RESPONSE_PARAMSELEMENT_ENDDATE = "enddate";
	public static final String RESPONSE_PARAMSELEMENT_LAWID = "lawid";
	public static final String RESPONSE_PARAMSELEMENT_EMITTERIDES = "emitterids";
	public static final String RESPONSE_PARAMSELEMENT_VALIDITIES = "validities";
	public static final String RESPONSE_PARAMSELEMENT_LANG_HU = "langhun";
	public static final String RESPONSE_PARAMSELEMENT_LANG_EN = "langeng";
	public static final String RESPONSE_PARAMSELEMENT_LANG_DE = "langger";
	
	private GetDocumentInfoResponse getDocumentInfoResponse;

	/**
	 * Without neededParams no params property is sent at all; only sessionid and docid go out.
	 */
	public GetDocumentInfoRequest(String sessionID, int docid) {

		this.setMethodName(METHOD_NAME);
		this.setSoapActionName(SOAP_ACTION);

		this.addPropertyInfo(P_sessionid, sessionID);
		this.addPropertyInfo(P_docid, docid);
	}

	public GetDocumentInfoRequest(String sessionID, int docid, String neededParams) {

		this.setMethodName(METHOD_NAME);
		this.setSoapActionName(SOAP_ACTION);

		this.addPropertyInfo(P_sessionid, sessionID);
		this.addPropertyInfo(P_docid, docid);
		
		// split treats the separator as a regex, but "##" has no special characters, so it splits
		// literally: "title1##year" gives ["title1", "year"] and two params properties. Trailing
		// empty pieces are dropped ("title1##" gives one), an empty string yields one empty param,
		// and a null neededParams throws before any params are added.
		String[] strParams = neededParams.split(RESPONSE_PARAMSELEMENT_SEPARATOR);
		
		for(String param : strParams)
		{
			this.addPropertyInfo(P_params, param);
		}
	}

	private void makeGetDocumentInfoResponse(SoapObject responseSO) {
		getDocumentInfoResponse = new GetDocumentInfoResponse();
		getDocumentInfoResponse.fillElements(responseSO);
	}

	/**
	 * A parsed reply reports code 4 to the owner on both success and failure, while a reply that
	 * could not be parsed uses the argument-less failure callback.
	 */
	@Override
	public void workUpResponse(Object response, MobijusRequestHandler requestOwner) {

		if (response instanceof SoapObject) {
			this.makeGetDocumentInfoResponse((SoapObject) response);
		}
		if (getDocumentInfoResponse != null) {
			if (getDocumentInfoResponse.isResponseSuccess()) {
				requestOwner.doOnSuccessRespose(4);
			} else {
				requestOwner.doOnUnsuccessResponse(4);
			}
		} else {
			requestOwner.doOnUnsuccessResponse();
		}
	}

	/**
	 * Throws rather than returning null, so it is only usable after workUpResponse has parsed a
	 * SoapObject.
	 */
	public GetDocumentInfoResponse getDocumentInfoResponse()
			throws NullPointerException {

		if (this.getDocumentInfoResponse == null) {
			throw new NullPointerException("GetDocumentInfoResponse elem üres!");
		}
		return this.getDocumentInfoResponse;
	}
	
	public GetDocumentInfoElement getGetDocumentInfoElement(){
		return this.getDocumentInfoElement;
	}

	public class GetDocumentInfoElement {
		private String sessionid;
		private int docid;

		public String getSessionid() {
			return sessionid;
		}

		public void setSessionid(String sessionid) {
			this.sessionid = sessionid;
		}

		public int getDocid() {
			return docid;
		}

		public void setDocid(int docid) {
			this.docid = docid;
		}
	}
}
