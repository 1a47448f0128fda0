/*
 * Callback contract for network requests: success and unsuccessful responses, errors and alerts
 * given by resource IDs, SOAP faults, missing internet, progress dialog title, application access
 * and cleanup.
 */
package com.talrilin.mobijus.utils;

import android.app.Application;

public interface MobijusRequestHandler {
	public void doOnSuccessRespose(Object...object);
	public void doOnUnsuccessResponse(Object...object);
	public void handleError(int dialogBoxType,int titleResID,int messageResID);
	public void handleKSOAPFault(String faultString,String faultCode);
	public boolean handleNoInternet();
	public Application getApplication();
	public void putTitleProgressDialog();
	void handelAlert(int titleResID,int messageResID,boolean status);
	void cleanupTask();
}
