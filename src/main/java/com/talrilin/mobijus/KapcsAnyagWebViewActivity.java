/*
 * Shows the related material for one line of a document. onCreate reads the document and line IDs,
 * an optional start date and the caller's name from the intent, and sends a GetIncludeRequest only
 * when both IDs were given. On success the returned HTML fragment is wrapped in a page that links
 * torvtar.css and is loaded into the WebView. SOAP faults are routed by code: session and server
 * faults lead to the dashboard or login, an access fault goes back toward the caller named in the
 * intent, and any other fault goes to JogszabalyWebViewActivity. Analytics gets the screen label
 * in onCreate and an app view on each onStart.
 */
package com.talrilin.mobijus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.talrilin.mobijus.requests.GetIncludeRequest;
import com.talrilin.mobijus.responses.GetIncludeResponse;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.MobijusRequestHandler;

public class KapcsAnyagWebViewActivity extends DefaultActivity implements MobijusRequestHandler{
	private WebView webViewKapcsolodo;
	
	private Context _context;
	private int docID;
	private int lineID;
	private String strStartDate;
	private GetIncludeRequest getIncludeRequest;
	private String callerActivity;
	/**
	 * Static reference to the activity that runRequest reports to; each onCreate overwrites it
	 * with the new instance.
	 */
	private static MobijusRequestHandler handler;
	/**
	 * Page skeleton; the relative stylesheet link resolves against the asset base URL passed to
	 * loadDataWithBaseURL.
	 */
	private static final String HTML_BEGIN_STIRNG = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><link rel=\"stylesheet\" type=\"text/css\" href=\"torvtar.css\" /></head><body>";
	private static final String HTML_END_STIRNG = "</body></html>";
	
	public static final String EXTRA_DOCID = "docID";
	public static final String EXTRA_LINEID = "lineID";
	public static final String EXTRA_STARTDATE = "startDate";
	public static final String CALLER_ACTIVITY = "callerActivity";
	/**
	 *	Ga tracker screen label
	 */
	
	private static final String SCREEN_LABEL = "Kapcsolódó anyagok megnyitása";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kapcs_anyag_web_view);				
		Intent intent = getIntent();
		handler = this;
		_context = this;
		webViewKapcsolodo = (WebView) findViewById(R.id.webViewKapcsolodo);
		if (intent != null) {
			// -1 marks a missing ID; without both IDs no request is sent and the page stays empty.
			docID = intent.getIntExtra(EXTRA_DOCID, -1);
			lineID = intent.getIntExtra(EXTRA_LINEID, -1);
			// An empty start date is treated as absent, so the request is sent without one.
			if (intent.getStringExtra(EXTRA_STARTDATE) != null && intent.getStringExtra(EXTRA_STARTDATE).length() > 0)
			{
				strStartDate = intent.getStringExtra(EXTRA_STARTDATE);
			}
			if (callerActivity == null){				
				callerActivity = intent.getStringExtra(CALLER_ACTIVITY);
			}
		}
		if ((docID != -1) && (lineID != -1))
		{
			String sessionID = MobijusApplication.getSessionID();								
			getIncludeRequest = new GetIncludeRequest(sessionID, null);
			// The params object is an inner-class instance and needs an existing request as its
			// outer instance; the request that is actually sent is the second one, built with
			// these params.
			GetIncludeRequest.GetIncludeParams params = getIncludeRequest.new GetIncludeParams();
			params.setDocID(docID);
			params.setLineID(lineID);
			if(strStartDate != null) params.setStartDate(strStartDate);
			getIncludeRequest = new GetIncludeRequest(sessionID, params);
			getIncludeRequest.runRequest(getIncludeRequest, handler);
		}	
		// Sets the screen label on the tracker so the app view sent in onStart is recorded under
		// it.
		MobijusApplication.getGaTracker().set("&cd", SCREEN_LABEL);		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}
		
	@Override
	public void onStop() {
		super.onStop();
		Common.dissmissDialog();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void doOnSuccessRespose(Object... params) {
		Common.dissmissDialog();
		// When the response reports failure, strHtml stays empty and the WebView is loaded with no
		// content rather than the wrapped page.
		if (getIncludeRequest != null && getIncludeRequest.getGetIncludeResponse()!= null)
		{
			GetIncludeResponse response = getIncludeRequest.getGetIncludeResponse();
			String strResponseHtml = "";
			String strHtml = "";
			if (response.getHtml() != null)		
			{					
				strResponseHtml = response.getHtml();
			}
			if (response.isResponseSuccess()){				
				strHtml = HTML_BEGIN_STIRNG + strResponseHtml + HTML_END_STIRNG;
			}
			webViewKapcsolodo.getSettings().setJavaScriptEnabled(true);	
			// The asset base URL lets "torvtar.css" load from the app's assets.
			webViewKapcsolodo.loadDataWithBaseURL("file:///android_asset/", strHtml, "text/html", "utf-8", null);
			
		}
		
	}

	@Override
	public void doOnUnsuccessResponse(Object... params) {
		Common.dissmissDialog();
		if ((params != null) && params.length > 0 && params[0] != null && params[0] instanceof Integer) {
			if ((Integer)params[0] == Common.STATUS_BAD_USER) {
				goToLoginBadUser(KapcsAnyagWebViewActivity.this);
			}
		}
	}

	@Override
	public void handleError(int dialogBoxType, int titleResID, int messageResID) {
		super.putErrorDialogBox(dialogBoxType, KapcsAnyagWebViewActivity.this,
				titleResID, messageResID);
	}
	
	/**
	 * Counts SESSION faults, so that only every second one leads to login.
	 */
	private int numberOfLoginTry = 0;

	@Override
	public void handleKSOAPFault(final String faultString, final String faultCode) {
		if (faultCode.contains("ns1:SESSION")) {
			if (numberOfLoginTry < 1){
				Intent intent = new Intent(KapcsAnyagWebViewActivity.this, DashBoardActivity.class);					
				startActivity(intent);
				numberOfLoginTry++;
			}
			else {
				numberOfLoginTry = 0;
				Intent intent = new Intent(KapcsAnyagWebViewActivity.this, LoginActivity.class);		
				startActivityForResult(intent, 10000);
			}			
		} else if (faultCode.contains("ns1:SERVER")) {
			Intent intent = new Intent(KapcsAnyagWebViewActivity.this,
					LoginActivity.class);
			intent.putExtra("soapFaultString", faultString);
			intent.putExtra("soapFaultCode", faultCode);
			startActivityForResult(intent, 10000);	
		} else if (faultCode.equals("ns1:ACCESS")){					
			if ((callerActivity != null) && (callerActivity.length()>0)){
				Intent intent = null;
				if (callerActivity.equals("JogszabalyWebViewActivity")){
					intent = new Intent(this, JogszabalyListActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("soapFaultString", faultString);
					intent.putExtra("soapFaultCode", faultCode);
				}
				else if (callerActivity.equals("MainMenuActivity")){
					intent = new Intent(this, MainMenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("soapFaultString", faultString);
					intent.putExtra("soapFaultCode", faultCode);
				}
				startActivity(intent);
			}
			else{
				Common.dissmissDialog();
				AlertDialogManager.showAlertDialog(_context, null, getString(R.string.alert_nincs_jogosultsaga), false);
			}
		} else {
			Intent intent = new Intent(KapcsAnyagWebViewActivity.this,
					JogszabalyWebViewActivity.class);
			intent.putExtra("soapFaultString", faultString);
			intent.putExtra("soapFaultCode", faultCode);
			startActivity(intent);
		}		 
	}

	@Override
	public void putTitleProgressDialog() {
		Common.showDialog(KapcsAnyagWebViewActivity.this, "", getResources().getString(R.string.label_letoltes));						
	}

	@Override
	public void handelAlert(int titleResID, int messageResID, boolean status) {		
		AlertDialogManager.showAlertDialog(KapcsAnyagWebViewActivity.this,  
				titleResID != 0 ? getString(titleResID) : null, 
				messageResID != 0 ? getString(messageResID) : null,  
				status);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		Object async;
		if (MobijusApplication.async != null) {
			MobijusApplication.async.detach();
			async = MobijusApplication.async;
		} else
			async = super.onRetainNonConfigurationInstance();
		return async;
	}
	
	@Override
	public void cleanupTask() {
		// Drops the application-wide reference to the finished task and asks for a garbage
		// collection.
		if (MobijusApplication.async != null) {			
			MobijusApplication.async = null;
			System.gc();
		}
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
}
