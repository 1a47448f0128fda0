/*
 * Turns an mjLoginResponse SOAP element into a status code, a session string, a list of rights and
 * a database date. fillElements walks the element's child properties in order and dispatches on
 * each name, so the getters show the response only after that call. The date string is also handed
 * to DefaultActivity as the database version.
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

public class LoginAnonymousResponse extends ResponseObject {
	
	public static final String RESPONSE_ELEMENT_NAME = "mjLoginResponse"; 
	// attribútum nevek
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_SESSION = "session";
	public static final String FIELD_RIGHT = "right";
	public static final String FIELD_RIGHT_ITEM = "item";
	public static final String FIELD_DBDATE = "dbdate";
	
	/**
	 * Status codes this class defines. status starts at 0, which equals
	 * STATUS_LOGIN_UNSUCCESS_EXCEPTION, so a response without a status field reads as that code.
	 */
	public static final int STATUS_LOGIN_SUCCESS = 1;
	public static final int STATUS_LOGIN_UNSUCCESS_WRONGLOGIN = -1;
	public static final int STATUS_LOGIN_UNSUCCESS_EXCEPTION = 0;
	public static final int STATUS_LOGIN_UNSUCCESS_NOSERVERAVAILABLE = -2;
	
	// value types
	private int status = 0;
	private String session = "";
	/**
	 * Each right element is appended and the vector is never cleared, so repeated fillElements
	 * calls add to the earlier rights.
	 */
	private Vector<String> right = new Vector<String>();
	private Date dbdate = new Date();
	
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

	@Override
	public void fillElements(SoapObject responseSO) {
		if (responseSO.getName().equals(RESPONSE_ELEMENT_NAME)) {
			int elementCount = responseSO.getPropertyCount();
			for (int i = 0; i < elementCount; i++) {
				PropertyInfo pi = new PropertyInfo();
				responseSO.getPropertyInfo(i, pi);
				
				if (pi.name.equals(FIELD_STATUS))
					status = Integer.parseInt(responseSO.getPropertySafelyAsString(FIELD_STATUS, null));
				else if (pi.name.equals(FIELD_SESSION)) 
					session = responseSO.getPropertySafelyAsString(FIELD_SESSION);
				else if (pi.name.equals(FIELD_RIGHT))
					right.add(((SoapPrimitive) pi.getValue()).toString());
				else if (pi.name.equals(FIELD_DBDATE)) 
					try {
						// A failed parse skips setDbVersion, so DefaultActivity only receives a
						// string that parsed as a year-month-day date, and dbdate keeps its prior
						// value.
						dbdate = formatter.parse(responseSO.getPropertySafelyAsString(FIELD_DBDATE,null));
						DefaultActivity.setDbVersion(responseSO.getPropertySafelyAsString(FIELD_DBDATE,null));
					} catch (ParseException e) {
						Log.e("DÁTUMFORMÁZÁSI HIBA",e.getMessage());
					}
					
			}
		}
	}
	
}
