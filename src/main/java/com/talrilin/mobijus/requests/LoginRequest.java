/*
 * Sends an mjLoginUser SOAP request with username, password, the id of a marketing message held in
 * the session and a fixed version of 14, and parses the reply into a LoginResponse. workUpResponse
 * maps the status code to owner callbacks, showing an error message through handleError for
 * several known failure codes before reporting failure. LoginMessageParams is a KvmSerializable
 * holder for a message's id, type and content, handed out empty by getNewLoginMessageParams.
 */
package com.talrilin.mobijus.requests;

import com.talrilin.mobijus.MobijusApplication;
import com.talrilin.mobijus.R;
import com.talrilin.mobijus.responses.LoginResponse;
import com.talrilin.mobijus.utils.MobijusRequestHandler;
import com.talrilin.mobijus.utils.SessionManager;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LoginRequest extends RequestObject {
	
	/**
	 * Indexes map as 0 id, 1 type, 2 content, and getProperty, getPropertyInfo, setProperty and
	 * getPropertyCount must stay aligned for ksoap2 to pair values with the right names.
	 */
	public class LoginMessageParams implements KvmSerializable{
		
		private Integer id;
		private Integer type;
		private String content;
		
		public Integer getId() {
			return id;
		}
		
		public void setId(Integer id) {
			this.id = id;
		}
		
		public Integer getType() {
			return type;
		}
		
		public void setType(Integer type) {
			this.type = type;
		}
		
		public String getContent() {
			return content;
		}
		
		public void setContent(String content) {
			this.content = content;
		}
		

		@Override
		public Object getProperty(int index) {
			
			// Any index outside 0 to 2 returns null.
			Object retVal = null;
			switch(index){
			case 0:
				retVal = this.id;
				break;
			case 1:
				retVal = this.type;
				break;
			case 2:
				retVal = this.content;
				break;
			default:
				break;
			}
			
			return retVal;
		}

		@Override
		public int getPropertyCount() {
			return 3;
		}

		@Override
		public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
			
			switch(index){
			case 0:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = FIELD_MESSAGE_ID;
				break;
			case 1:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = FIELD_MESSAGE_TYPE;
				break;
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = FIELD_MESSAGE_CONTENT;
				break;
			default:
				break;
			}
			
		}

		@Override
		public void setProperty(int index, Object value) {
			// Values are cast to each field's type, so a wrong type throws ClassCastException;
			// null clears the field and unknown indexes are ignored.
			switch(index)
			{
			case 0:
				this.setId((Integer)value);
				break;
			case 1:
				this.setType((Integer)value);
				break;
			case 2:
				this.setContent((String)value);
				break;
			default:
				break;
			
			}
			
		}
	}
	
	/** Request METHODNAME: mjLoginUser **/
	private final static String METHOD_NAME = "mjLoginUser";
	/** Request SOAPNAME: urn://mobijus/soap/loginUser **/
	private final static String SOAP_ACTION = "urn://mobijus/soap/loginUser";
	
	private static final String P_username = "username";
	private static final String P_password = "password";
	private static final String P_messageid = "messageid";
	private static final String P_version = "version";
	
	private static final String FIELD_MESSAGE_ID = "id";
	private static final String FIELD_MESSAGE_TYPE = "type";
	private static final String FIELD_MESSAGE_CONTENT = "content";
	
	private LoginResponse loginResponse;
	/**
	 * Field initializers run before the constructor body, so the session is already available when
	 * the constructor reads the marketing message.
	 */
	private SessionManager session = MobijusApplication.getSession();
	
	
	/**
	 * Bejelentkezés request constructorja. A szükséges property-ket állítja be
	 * @param username
	 * @param password
	 */
	public LoginRequest(String username, String password){
		
		// The message id defaults to 0 when the session has no marketing message or no "mmID"
		// entry; an entry of "42" sends 42. A non-numeric value makes parseInt throw and the
		// request is never built.
		int messageID = 0;
		if(session.getMarketingMessage() != null && !session.getMarketingMessage().isEmpty() && session.getMarketingMessage().containsKey("mmID")){
			messageID = Integer.parseInt(session.getMarketingMessage().get("mmID"));
		}
		
		this.setMethodName(METHOD_NAME);
		
		this.setSoapActionName(SOAP_ACTION);
		
		this.addPropertyInfo(P_username, username);
		this.addPropertyInfo(P_password, password);
		this.addPropertyInfo(P_messageid, messageID);
		this.addPropertyInfo(P_version, 14);
	}
	
	/**
	 * LoginResponse elemet létrehozó metódus. A response-osztály fillElements metódusát hívja meg, 
	 * amely feltölti elemekkel ezt a példányt 
	 * @param responseSO a SoapObject
	 */
	public void makeLoginResponse(SoapObject responseSO){
		loginResponse = new LoginResponse();
		loginResponse.fillElements(responseSO);
	}

	@Override
	public void workUpResponse(Object response, MobijusRequestHandler requestOwner) {

		// A null reply calls no owner callback; a non-SoapObject reply leaves loginResponse null
		// and ends in the generic failure.
		if (response != null) {
			if (response instanceof SoapObject) {
				this.makeLoginResponse((SoapObject) response);
			}
			
			if(loginResponse!=null)
			{
				if(loginResponse.getStatus()==0){
					requestOwner.doOnSuccessRespose();
				}
				else if(loginResponse.getStatus() == 2 || loginResponse.getStatus() == 3){
					requestOwner.doOnUnsuccessResponse(2);
				}
				else if(loginResponse.getStatus() == 1)
				{
					// For the known error codes the alert is raised first with the alert_hiba
					// title and a message specific to that code, and only then is the generic
					// failure callback run.
					requestOwner.handleError(3, R.string.alert_hiba, R.string.alert_nem_tudott_bejelentkezni);
					requestOwner.doOnUnsuccessResponse();
				}
				else if(loginResponse.getStatus() == 11)
				{
					requestOwner.handleError(3, R.string.alert_hiba, R.string.alert_adatbazis_hiba);
					requestOwner.doOnUnsuccessResponse();
				}
				else if(loginResponse.getStatus() == 4 ||
						loginResponse.getStatus() == 12)
				{
					requestOwner.handleError(3, R.string.alert_hiba, R.string.alert_jelszava_meg_nem_ervenyes);
					requestOwner.doOnUnsuccessResponse();
				}
				else if(loginResponse.getStatus() == 5 ||
						loginResponse.getStatus() == 13)
				{
					requestOwner.handleError(3, R.string.alert_hiba, R.string.alert_jelszava_mar_nem_ervenyes);
					requestOwner.doOnUnsuccessResponse();
				}
				else{
					// Any status not listed above fails without an error message being shown.
					requestOwner.doOnUnsuccessResponse();
				}
			}
			else
			{
				requestOwner.doOnUnsuccessResponse();
			}
		}
	}
	
	/**
	 * Visszaadja az elkészült LoginResponse példányt
	 * @return a LoginResponse példány
	 */
	public LoginResponse getLoginResponse() throws NullPointerException{
		
		// Throws rather than returning null, so it is only usable after workUpResponse has parsed
		// a SoapObject.
		if(loginResponse == null){
			throw new NullPointerException("LoginResponse elem üres!");
		}
		return loginResponse;
	}
	
	/**
	 * Each call returns a new object whose id, type and content are all null until set.
	 */
	public LoginMessageParams getNewLoginMessageParams(){
		return new LoginMessageParams();
	}
}
