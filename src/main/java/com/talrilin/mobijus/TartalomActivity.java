/*
 * Shows a document's table of contents as HTML in a TartalomWebView and returns the chosen entry
 * to the calling activity. onCreate first reacts to any SOAP fault code passed in the intent. It
 * then reads the document ID, start date and two titles from the intent. It loads the HTML cached
 * in the session for that document and date, or sends a ChoiceListRequest with request code 5. A
 * successful reply comes back through doOnSuccessRespose into setPageContent, which builds, caches
 * and displays the page. Taps on entries arrive from the web view client in handlTartalomCall,
 * which finishes with the document and line IDs as the result.
 */
package com.talrilin.mobijus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.actionbarsherlock.view.Menu;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.talrilin.mobijus.requests.ChoiceListRequest;
import com.talrilin.mobijus.requests.RequestObject.AndroidServerResponse;
import com.talrilin.mobijus.responses.ChoiceListResponse;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.MobijusRequestHandler;
import com.talrilin.mobijus.utils.WebViewCallHandler;
import com.talrilin.mobijus.utils.forms.TartalomWebView;

import java.util.Iterator;

public class TartalomActivity extends DefaultActivity implements MobijusRequestHandler, WebViewCallHandler
{	
	/**
	 * Placeholders in HTML_BEGIN_TARTALOM_STIRNG that setPageContent replaces with the
	 * HTML-encoded title2 and title1 extras.
	 */
	private static final String PATTERN_TITLE2   = "##title2##";
	private static final String PATTERN_TITLE1   = "##title1##";
	
	private int docID;
	/**
	 * Stays "" when no startDate extra is given, and that value is still part of the session cache
	 * key together with docID.
	 */
	private String actualStartDate = "";

	/**
	 * Counts SESSION faults handled by this instance. The first fault opens DashBoardActivity and
	 * raises the count to 1. The next opens LoginActivity and resets the count to 0.
	 */
	private int numberOfLoginTry = 0;
	
  	private TartalomWebView webvTartalom; 
  	
	private static final String SCREEN_LABEL         = "Tartalomjegyzék";
	
	private static final String HTML_BEGIN_TARTALOM_STIRNG = "<html><head>" 
															+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8"+"\">" 
															+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"toc.css\" />" 
															+ "</head><body>"
															+"<p class=\"toclevel1\">"+PATTERN_TITLE1+"</p><p class=\"toclevel1\">"+PATTERN_TITLE2+"</p>";

	private static final String HTML_END_STIRNG = "</body></html>";
	
	private ChoiceListResponse choiceListResponse;
	
	private ChoiceListRequest  choiceListRequest;
	
	private String title1;
	private String title2;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tartalom);
		webvTartalom = (TartalomWebView) findViewById(R.id.tartalomWebview);
		// Registers this activity with the web view's client so that taps on entries reach
		// handlTartalomCall.
		TartalomWebView.tWebVienClient.setCallHandler(this);
		
		if (getIntent() != null) 
		{
			Intent i = getIntent();
			// These extras are set when handleKSOAPFault's last branch restarts this activity for
			// an unrecognised fault.
			String faultString = i.getStringExtra("soapFaultString");
			String faultCode   = i.getStringExtra("soapFaultCode");
			
			if( faultCode != null)
			{
				
				if  ( faultCode.equalsIgnoreCase("ns1:SESSION") )
				{
					if(numberOfLoginTry < 1)
					{
						Intent intent = new Intent(this,DashBoardActivity.class);
						startActivity(intent);
						numberOfLoginTry++;
					}
					else
					{
						numberOfLoginTry=0;
						Intent intent = new Intent(this, LoginActivity.class);
						startActivityForResult(intent,10000);
					}
				}
				else if (faultCode.equalsIgnoreCase("ns1:ACCESS"))
				{
					Common.dissmissDialog();
					AlertDialogManager.showAlertDialog(this, null, getString(R.string.alert_nincs_jogosultsaga), false);
				}
				else if (faultCode.contains("ns1:SERVER"))
				{
					i.putExtra("soapFaultString", faultString);
					i.putExtra("soapFaultCode", faultCode);
					startActivity(new Intent(this, LoginActivity.class).putExtras(i));
				}
				else
				{
					// Unrecognised codes show the code in the dialog title and the fault string as
					// the message.
					AlertDialogManager.showAlertDialog(this, getString(R.string.alert_hiba)+ "(" + faultCode + ")", faultString, false);	
				}
				
				
			}
			
		  	String strDocID         = i.getStringExtra("tartalomDocID");
		  	String strStartDate     = i.getStringExtra("startDate");
		  	
		  	title1                  = i.getStringExtra("title1");
		  	title2                  = i.getStringExtra("title2");
			
			// Without a tartalomDocID extra nothing is requested or loaded, as with a fault-only
			// restart from handleKSOAPFault. The ID arrives as a string, and parseInt throws if it
			// is not numeric.
			if(strDocID != null)
			{
				docID = Integer.parseInt(strDocID);
				if(strStartDate != null)
				{
					actualStartDate = strStartDate;
				}
								
				// Use the cached table of contents if present, otherwise download it
				if(session.getTartalom(docID, actualStartDate) == null || session.getTartalom(docID, actualStartDate).length() < 1)
					getTartalomJegyzek(actualStartDate);
				else
					setTartalomjegyzek(session.getTartalom(docID, actualStartDate));
			}
		}
		// Only sets the screen name here; the view hit is sent from onStart.
		MobijusApplication.getGaTracker().set( Fields.SCREEN_NAME, SCREEN_LABEL );
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	private void getTartalomJegyzek(String startDate)
	{		
		String sessionID = MobijusApplication.getSessionID();
		
		// Request code 5 is the value that doOnSuccessRespose and setPageContent check. The filter
		// is "validdate=" followed by the start date as formatted by ChoiceListResponse.
		choiceListRequest = new ChoiceListRequest(Common.TYPE_TARTALOMJEGYZEK,sessionID,"doctoc",docID, "validdate=" +ChoiceListResponse.getFormatStartDateForTartalom(startDate),0);
		// The request runs asynchronously, and its outcome arrives through the
		// MobijusRequestHandler callbacks on this activity.
		choiceListRequest.runRequest(choiceListRequest, this);	
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setPageContent(int requestCode)
	{
		// The response is read from the request object kept in choiceListRequest. If it is null,
		// the page is left unchanged and nothing is cached.
		choiceListResponse = choiceListRequest.getChoiceListResponse();
		if(choiceListResponse != null)
		{
			StringBuilder srtBuilder = new StringBuilder();
			// Item texts are appended without encoding, so they go into the page as markup. Only
			// the titles are HTML-encoded.
			Iterator itr = choiceListResponse.getListItems().iterator();
	    	while(itr.hasNext())
	    	{
	    		ChoiceListResponse.ListItemElement element = (ChoiceListResponse.ListItemElement)itr.next(); 
	    		srtBuilder.append(element.getText());
	    	}
	    	
	    	String strHtml ="";
	    	// Only code 5 builds a page. Any other code leaves strHtml empty, and that empty
	    	// string is still stored and loaded.
	    	switch (requestCode) 
	    	{
				case Common.TYPE_TARTALOMJEGYZEK:
					
					strHtml = HTML_BEGIN_TARTALOM_STIRNG.replace(PATTERN_TITLE1, TextUtils.htmlEncode(title1));
					strHtml = strHtml.replace(PATTERN_TITLE2, TextUtils.htmlEncode(title2));
					
					strHtml += srtBuilder.toString();
					strHtml += HTML_END_STIRNG;
					break;
				default:
					break;
			}
		
	    	// Caching under docID and start date makes the next opening of the same contents take
	    	// the cached branch in onCreate and skip the request.
	    	session.storeTartalom(docID, actualStartDate, strHtml);
	    
			// Both loading paths enable JavaScript and use the same base URL, so fresh and cached
			// pages render alike.
			webvTartalom.getSettings().setJavaScriptEnabled(true);
			webvTartalom.loadDataWithBaseURL("file:///android_asset/", strHtml, "text/html", "utf-8", null);
		
		}
	} 	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setTartalomjegyzek(String tartalomHTML)
	{
		
		webvTartalom.getSettings().setJavaScriptEnabled(true);
		webvTartalom.loadDataWithBaseURL("file:///android_asset/", tartalomHTML, "text/html", "utf-8", null);
		
	} 
	
	@Override
	public void putTitleProgressDialog() 
	{
		// The dialog is dismissed in both the success and the failure callback.
		Common.showDialog(this, null, getResources().getString(R.string.label_letoltes));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.activity_tartalom, menu);
		return true;
	}

	@Override
	public void doOnSuccessRespose(Object... params) 
	{
		Common.dissmissDialog();
		// params[0] carries the request code the request was started with.
		if(params.length > 0 && params[0] instanceof Integer)
		{    
			if(  ((Integer)params[0]).intValue() == Common.TYPE_TARTALOMJEGYZEK )
			{
				setPageContent(((Integer)params[0]).intValue());
			}
		}	
	}

	@Override
	public void doOnUnsuccessResponse(Object... params) 
	{
		Common.dissmissDialog();
	
		if(params != null && params.length > 0 && params[0] != null && params[0] instanceof Integer)
		{
			// Request code 2 in a failure sends the user to the login screen through
			// goToLoginBadUser.
			if(((Integer)params[0]).intValue() == Common.STATUS_BAD_USER)
				goToLoginBadUser(this);
		}
	}
	
	@Override
	public void handleError(int dialogBoxType, int titleResID, int messageResID) {

		super.putErrorDialogBox(dialogBoxType, this, titleResID, messageResID);
	}
	
	@Override
	public void handleKSOAPFault(String soapFaultString, String soapFaultCode) 
	{
		// Branches here match with contains, while onCreate uses equalsIgnoreCase for SESSION and
		// ACCESS, so the case must match exactly here.
		if(soapFaultCode.contains("ns1:SESSION"))
		{
			if(numberOfLoginTry < 1)
			{
				Intent intent = new Intent(this,DashBoardActivity.class);
				startActivity(intent);
				numberOfLoginTry++;
			}
			else
			{
				numberOfLoginTry=0;
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent,10000);
			}
		}
		else if (soapFaultCode.contains("ns1:SERVER"))
		{
			Intent i = new Intent(this, LoginActivity.class);
			i.putExtra("soapFaultString", soapFaultString);
			i.putExtra("soapFaultCode", soapFaultCode);
			startActivityForResult(i, 10000);
		}
		else if (soapFaultCode.equalsIgnoreCase("ns1:ACCESS"))
		{
			Common.dissmissDialog();
			AlertDialogManager.showAlertDialog(this, null, getString(R.string.alert_nincs_jogosultsaga), false);
		}
		else
		{
			// Restarts this activity with only the fault extras. The new instance shows the alert
			// in onCreate, and because it has no tartalomDocID it loads no contents.
			Intent i = new Intent(this, TartalomActivity.class);
			i.putExtra("soapFaultString", soapFaultString);
			i.putExtra("soapFaultCode", soapFaultCode);
			startActivity(i);
		}
		
	}
		@Override
	public void handelAlert(int titleID, int messageID, boolean status) 
	{
		// A resource ID of 0 means no title or no message.
		AlertDialogManager.showAlertDialog(this, titleID == 0 ? null : getString(titleID), messageID == 0 ? null : getString(messageID),status);	
	}

	@Override
	public void onBackPressed() 
	{
		// Returns the starting intent unchanged. Callers tell this apart from an entry tap because
		// only handlTartalomCall adds tartalomResultID.
		Intent i = getIntent();
		setResult(RESULT_OK, i);
		finish();
	}
	@Override
	public void handlTartalomCall(int docID, int lineID) 
	{

		JogszabalyWebViewActivity.backFromTartalom = true;
		// Reusing the starting intent sends its original extras back together with the new ones.
		Intent i = getIntent();
		i.putExtra("jogszabalyFilter", docID);
		i.putExtra("lineID", lineID);
		i.putExtra("listType", JogszabalyListActivity.TYPE_TALALATI);
		i.putExtra("tartalomResultID", 1);
		setResult(RESULT_OK, i);
		finish();
	}
	
	@Override
	public void cleanupTask()
	{
		if(MobijusApplication.async != null)
		{
			// Clears the app-wide task reference so it no longer points at a finished task.
			MobijusApplication.async = null;
			System.gc();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{    
	    // Back or home cancels running tasks and leaves this activity through onBackPressed, which
	    // sets the result, before the default key handling runs.
	    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
	    {
	        MobijusApplication.cancelAsyncs(this);
	        this.onBackPressed();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
    @Override
	public Object onRetainNonConfigurationInstance() 
    {
        // Hands a running task on to the next instance across a configuration change. detach cuts
        // the task's link to this activity first.
        final AndroidServerResponse async = MobijusApplication.async;
        if (async != null) 
        {
            async.detach();
            return async;
        } 
        else 
        {
            return super.onRetainNonConfigurationInstance();
        }
    }

}
