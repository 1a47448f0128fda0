/*
 * Shows a marketing message, passed in the intent as HTML, in a WebView with JavaScript enabled.
 * Based on the message type, it keeps one of three button layouts visible. Those buttons record or
 * clear the message's no-more flag in the session, then move to the main menu and finish this
 * screen. A type of 0 or less, or any type other than the three handled, leaves the WebView empty
 * and wires no button.
 */
package com.talrilin.mobijus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.talrilin.mobijus.utils.MobijusRequestHandler;
import com.talrilin.mobijus.utils.SessionManager;
import com.talrilin.mobijus.utils.WebViewCallHandler;

@SuppressLint("SetJavaScriptEnabled")
public class MarketingMessageActivity extends DefaultActivity implements MobijusRequestHandler, WebViewCallHandler {

	
	private WebView webvMarketing;
	private View layoutType1;
	private View layoutType2;
	private View layoutType3;
	private Button okButton1;
	private Button okButton2;
	private Button noMoreButton;
	private Button forwardButton;
	
	
	
	private int messageID = 0;
	private int messageType = 0;
	private String messageContent= "";
	
	/**
	 * Public and static so the theme can be changed before the screen is created.
	 */
	public static int THEME = R.style.Sherlock___Theme_DarkActionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is applied before super.onCreate and setContentView, so the inflated layout
		// uses it.
		setTheme(THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketing_message);
		
		
		// The WebView is configured before any HTML is loaded into it.
		webvMarketing = (WebView) findViewById(R.id.webViewMarketingMessage);
    
        // enable Javscript
		webvMarketing.getSettings().setJavaScriptEnabled(true);	
		// Enable verticalScrollbar and horizontalScrollBar
		webvMarketing.setVerticalScrollBarEnabled(true);
		webvMarketing.setHorizontalScrollBarEnabled(true);
		
		//Views
		layoutType1 = findViewById(R.id.layout_marketing_type1);
		layoutType2 = findViewById(R.id.layout_marketing_type2);
		layoutType3 = findViewById(R.id.layout_marketing_type3);
		okButton1 = (Button) findViewById(R.id.btnMarketingOK_type1);
		okButton2 = (Button) findViewById(R.id.btnMarketingOK_type2);
		forwardButton = (Button) findViewById(R.id.btnMarketingForward);
		noMoreButton = (Button) findViewById(R.id.btnNoMore);
		
		
		// A missing id or type extra falls back to 0, and a missing message extra leaves
		// messageContent null.
		Intent i = getIntent();
		// Get data from intent
		messageID = i.getIntExtra("mMessageId", 0);
		messageType = i.getIntExtra("mMessageType", 0);
		messageContent = i.getStringExtra("mMessage");
		
		
		// The three type checks are independent ifs; with distinct type constants, only one branch
		// runs.
		if(messageType > 0){

			//Write document content to webview
			
        	if(messageType == SessionManager.ID_MARKETING_MESSAGE_TYPE_ONCE){   

        		layoutType2.setVisibility(View.GONE);
        		layoutType3.setVisibility(View.GONE);
        		webvMarketing.loadDataWithBaseURL("file:///android_asset/", messageContent, "text/html", "utf-8", null);
        		okButton1.setOnClickListener(new View.OnClickListener() {
         			@Override 
         			public void onClick(View v) {
         				//Set messageID to noMore session
         				session.setNoMoreMarketingMessageID(messageID);
         				
         				goToMainMenu();
         			}
         		});
        	}
        	
        	if(messageType == SessionManager.ID_MARKETING_MESSAGE_TYPE_UNTIL){   

        		// The until type keeps only layout 2. Its OK button clears the session's no-more
        		// record, so the message can be shown again, while its no-more button stores this
        		// message's id.
        		layoutType1.setVisibility(View.GONE);
        		layoutType3.setVisibility(View.GONE);
        		webvMarketing.loadDataWithBaseURL("file:///android_asset/", messageContent, "text/html", "utf-8", null);
        		okButton2.setOnClickListener(new View.OnClickListener() {
         			@Override 
         			public void onClick(View v) {
         				//Remove messageID from noMore session
         				removeNoMoreForMarketingID();
         				
         				goToMainMenu();
         			}
         		});
        		
        		noMoreButton.setOnClickListener(new View.OnClickListener() {
         			@Override 
         			public void onClick(View v) {
         				//Write messageID to noMore session
         				session.setNoMoreMarketingMessageID(messageID);
         				
         				goToMainMenu();
         			}
         		});
        		
        	}

        	if(messageType == SessionManager.ID_MARKETING_MESSAGE_TYPE_ALWAYS){   

        		// The always type keeps only layout 3; its forward button clears the no-more
        		// record, just like OK in the until type.
        		layoutType2.setVisibility(View.GONE);
        		layoutType1.setVisibility(View.GONE);
        		webvMarketing.loadDataWithBaseURL("file:///android_asset/", messageContent, "text/html", "utf-8", null);
        		forwardButton.setOnClickListener(new View.OnClickListener() {
         			@Override 
         			public void onClick(View v) {
         				//Remove messageID from noMore session
         				removeNoMoreForMarketingID();
         				
         				goToMainMenu();
         			}
         		});
        		
        		
        	}
		}
		
	}
	
	
	@Override
	public void handlTartalomCall(int docID, int lineID) {
		
	}

	@Override
	public void handelAlert(int titleResID, int messageResID, boolean status) {
		
		
	}

	@Override
	public void putTitleProgressDialog() {
		
		
	}

	@Override
	public void doOnSuccessRespose(Object... params) {
		
		
	}

	@Override
	public void doOnUnsuccessResponse(Object... params) {
		
		
	}

	@Override
	public void handleError(int dialogBoxType, int titleResID,
			int messageResID) {
		
		
	}

	@Override
	public void handleKSOAPFault(String faultString, String faultCode) {
		
		
	}

	@Override
	public void cleanupTask() {
		
		
	}
	
	/*
	 * Set messageID to noMore session
	 */
	private void setNoMoreForMarketingID(){
		session.setNoMoreMarketingMessageID(messageID);
	}
	
	/*
	 * Remove messageID from noMore session
	 */
	private void removeNoMoreForMarketingID(){
		// Passes no message id, so what it clears is decided by the session.
		session.removeNoMoreMarketingMessageID();
	}
	
	/*
	 * Go to mainMenu
	 */
	private void goToMainMenu(){
		// Starts a new main menu instance with no intent flags.
		Intent intent = new Intent(MarketingMessageActivity.this, MainMenuActivity.class);        		
 		startActivity(intent);
 		// The message is done with, so back from the main menu does not return to it.
 		finish();
	}

}
