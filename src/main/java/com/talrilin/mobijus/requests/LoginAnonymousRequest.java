/*
 * Sends an mjDeviceInfo SOAP request under the loginAnonymous action with a device id and a fixed
 * version of 14, and parses the reply into a LoginAnonymousResponse. workUpResponse first reads
 * the raw status: a status of 1 skips parsing, so the owner then receives the failure callback.
 * Every callback carries the ANONYMOUS tag so the owner can tell this login from others.
 */
package com.talrilin.mobijus.requests;

import com.talrilin.mobijus.responses.LoginAnonymousResponse;
import com.talrilin.mobijus.utils.MobijusRequestHandler;

import org.ksoap2.serialization.SoapObject;

public class LoginAnonymousRequest extends RequestObject{
	public static final String ANONYMOUS = "Anonymous";
	/** Request METHODNAME: mjDeviceInfo **/
	private final static String METHOD_NAME = "mjDeviceInfo";
	/** Request SOAPNAME: urn://mobijus/soap/loginAnonymous **/
	private final static String SOAP_ACTION = "urn://mobijus/soap/loginAnonymous";
	
	private static final String P_deviceid = "deviceid";
	private static final String P_version = "version";
	
	private LoginAnonymousResponse loginAnonymousResponse;
	
	
	/**
	 * Anonymous login constructorja. A szükséges property-ket állítja be
	 * @param deviceid
	 */
	public LoginAnonymousRequest(String deviceid){
		
		this.setMethodName(METHOD_NAME);
		
		this.setSoapActionName(SOAP_ACTION);
		
		this.addPropertyInfo(P_deviceid, deviceid);
		// The version is fixed at 14 and sent with every anonymous login.
		this.addPropertyInfo(P_version, 14);
	}
	
	/**
	 * LoginAnonymousResponse elemet létrehozó metódus. A response-osztály fillElements metódusát hívja meg, 
	 * amely feltölti elemekkel ezt a példányt 
	 * @param responseSO a SoapObject
	 */
	public void makeLoginAnonymousResponse(SoapObject responseSO){
		loginAnonymousResponse = new LoginAnonymousResponse();
		loginAnonymousResponse.fillElements(responseSO);
	}

	/**
	 * A null or non-SoapObject reply triggers no owner callback at all, so the owner gets neither
	 * success nor failure in that case.
	 */
	@Override
	public void workUpResponse(Object response, MobijusRequestHandler requestOwner) {

		if (response != null && response instanceof SoapObject) {
			if(this.checkStatus((SoapObject) response, requestOwner)){
				this.makeLoginAnonymousResponse((SoapObject) response);
			}
			
			if(loginAnonymousResponse!=null)
			{
				// Only status 0 counts as success; any other parsed status, or no parsed response,
				// reports failure with the same ANONYMOUS tag.
				if(loginAnonymousResponse.getStatus()==0){
					requestOwner.doOnSuccessRespose(ANONYMOUS);
				}
				else
				{
					requestOwner.doOnUnsuccessResponse(ANONYMOUS);
				}
			}
			else
			{
				requestOwner.doOnUnsuccessResponse(ANONYMOUS);
			}
		}
	}
	
	/**
	 * Visszaadja az elkészült LoginAnonymousResponse példányt
	 * @return a LoginAnonymousResponse példány
	 */
	public LoginAnonymousResponse getLoginResponse() throws NullPointerException{
		
		if(loginAnonymousResponse == null){
			throw new NullPointerException("LoginAnonymousResponse elem üres!");
		}
		return loginAnonymousResponse;
	}
	
	/**
	 * Returns false only when a status property is present and parses to 1; a missing status
	 * returns true and lets parsing go ahead. A non-numeric status makes parseInt throw
	 * NumberFormatException out of workUpResponse.
	 */
	private boolean checkStatus(SoapObject response, MobijusRequestHandler requestOwner) {
		
		boolean retVal = true;
		
		String strStatus = response.getPropertySafelyAsString("status", null);
		
		if(strStatus!=null){
			if(Integer.parseInt(strStatus) == 1)
			{
				retVal = false;
			}
		}
		
		return retVal;
	}

}
