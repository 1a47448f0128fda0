package com.talrilin.mobijus.utils;

import android.app.Application;

/**
 * Callbacks a request task uses to report its outcome, errors, missing connectivity and progress
 * state back to its caller.
 */
public interface MobijusRequestHandler {
	public void doOnSuccessRespose(Object...object);
	public void doOnUnsuccessResponse(Object...object);
	public void handleError(int type,int errorMsgID,int title);
	public void handleKSOAPFault(String faultCode,String faultString);
	public boolean handleNoInternet();
	public Application getApplication();
	public void putTitleProgressDialog();
	void handelAlert(int cancelTileId,int retState,boolean tardalomFilter);
	void cleanupTask();
}
