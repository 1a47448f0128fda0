/*
 * Parses the mjLoginResponse SOAP element into a login status, session, rights, database date and
 * an optional server message. fillElements first looks up the message sub-element, then walks the
 * child properties in document order. Session, right and dbdate are stored only while status is 0,
 * so status must come before them in the response. After the walk, the message fields are copied
 * into a fresh LoginMessage, or loginMessage becomes null when no message element exists.
 */
package com.talrilin.mobijus.responses;

import android.annotation.SuppressLint;
import android.util.Log;

import com.talrilin.mobijus.DefaultActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/*
 * Ez az osztály felel meg a válaszüzenet feldolgozására
 * és azok objektum változókba rendelésére
 */

public class LoginResponse extends ResponseObject {
	
	// a válaszüzenet Element neve
	public static final String RESPONSE_ELEMENT_NAME = "mjLoginResponse"; 
	// attribútum nevek
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_SESSION = "session";
	public static final String FIELD_RIGHT = "right";
	public static final String FIELD_RIGHT_ITEM = "item";
	public static final String FIELD_DBDATE = "dbdate";
	// Message sub elem
	public static final String RESPONSE_SUBELEMENT_MESSAGE = "message"; 
	public static final String FIELD_MESSAGE_ID = "id";
	public static final String FIELD_MESSAGE_TYPE = "type";
	public static final String FIELD_MESSAGE_CONTENT = "content";
	
	// value types
	private int status = -1;
	private String session = "";
	/**
	 * Each right element is appended and the vector is never cleared, so calling fillElements
	 * twice on one object accumulates rights.
	 */
	private Vector<String> right = new Vector<String>();
	private Date dbdate = new Date();
	/**
	 * These three fields are never set by fillElements; the message values go into loginMessage
	 * instead.
	 */
	private int id;
	private int type;
	private String content;
	
	private LoginMessage loginMessage;
	
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	
	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public Vector<String> getRight() {
		return right;
	}

	public void setRight(Vector<String> right) {
		this.right = right;
	}

	public Date getDbdate() {
		return dbdate;
	}

	public void setDbdate(Date dbdate) {
		this.dbdate = dbdate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public LoginMessage getLoginMessage() {
		return loginMessage;
	}

	public void setLoginMessage(LoginMessage loginMessage) {
		this.loginMessage = loginMessage;
	}

	// metódus, ami a feldolgozásér felel
	@Override
	public void fillElements(SoapObject responseSO) {
		if (responseSO.getName().equals(RESPONSE_ELEMENT_NAME)) {
			int elementCount = responseSO.getPropertyCount();
			
			// A new LoginMessage replaces any earlier one on each matching call, and it is dropped
			// again below when there is no message element.
			loginMessage = new LoginMessage();
			// With a null default the lookup yields null when the response has no message child,
			// which is what the check after the loop relies on.
			SoapObject messageObjects = (SoapObject)responseSO.getPropertySafely(RESPONSE_SUBELEMENT_MESSAGE,null);
			
			// status starts at -1, so a session, right or dbdate property that appears before
			// status is skipped even if status later turns out to be 0.
			for (int i = 0; i < elementCount; i++) {
				PropertyInfo pi = new PropertyInfo();
				responseSO.getPropertyInfo(i, pi);
				
				// a további mezők csak 0-s státusz esetén kerülnek feldolgozásra
				if (pi.name.equals(FIELD_STATUS))
					status = Integer.parseInt(((SoapPrimitive) pi.getValue()).toString());
				else if (pi.name.equals(FIELD_SESSION) && status == 0) 
					session = ((SoapPrimitive) pi.getValue()).toString();
				else if (pi.name.equals(FIELD_RIGHT) && status == 0)
					right.add(((SoapPrimitive) pi.getValue()).toString());
				else if (pi.name.equals(FIELD_DBDATE) && status == 0) 
					try {
						// A failed parse skips setDbVersion, so DefaultActivity only gets a
						// version string that parsed, and dbdate keeps its prior value.
						dbdate = formatter.parse(((SoapPrimitive) pi.getValue()).toString());
						DefaultActivity.setDbVersion(((SoapPrimitive) pi.getValue()).toString());
					} catch (ParseException e) {
						Log.e("DÁTUMFORMÁZÁSI HIBA",e.getMessage());
					}
			}
			
			if (messageObjects != null) {
				// Each message field is set only when its text is non-empty. Otherwise id and type
				// stay 0 and content stays null. A non-numeric id or type throws
				// NumberFormatException out of this method.
				if (messageObjects.getPropertySafelyAsString(FIELD_MESSAGE_ID).length() > 0)
					loginMessage.id = Integer.parseInt(messageObjects.getPropertySafelyAsString(FIELD_MESSAGE_ID));
				if (messageObjects.getPropertySafelyAsString(FIELD_MESSAGE_TYPE).length() > 0)
					loginMessage.type = Integer.parseInt(messageObjects.getPropertySafelyAsString(FIELD_MESSAGE_TYPE));
				if (messageObjects.getPropertySafelyAsString(FIELD_MESSAGE_CONTENT).length() > 0)
					loginMessage.content = messageObjects.getPropertySafelyAsString(FIELD_MESSAGE_CONTENT);
			} else {
				loginMessage = null;
			}

		}
	}
	
	/**
	 * Non-static inner class, so each instance belongs to a LoginResponse. fillElements writes its
	 * private fields directly rather than through these setters.
	 */
	public class LoginMessage {
		private int id;
		private int type;
		private String content;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}

}
