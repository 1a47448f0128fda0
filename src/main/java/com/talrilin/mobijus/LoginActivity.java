/*
 * Runs the login screen, which offers a named login from the typed credentials and a visitor
 * login. The visitor login chooses between the light account, the stored credentials and a
 * device-ID request, based on the stored session and the static isProbaLight flag. Requests run
 * with this activity as their MobijusRequestHandler, so results return through doOnSuccessRespose,
 * doOnUnsuccessResponse and the fault and error callbacks. A successful login stores the session
 * and the session ID, then checkMarketingMessage opens either MarketingMessageActivity or
 * MainMenuActivity. Faults and bad-user failures can relaunch this activity with extras that
 * onCreate turns into alerts.
 */
package com.talrilin.mobijus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.talrilin.mobijus.requests.LoginAnonymousRequest;
import com.talrilin.mobijus.requests.LoginRequest;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.ConnectionDetector;
import com.talrilin.mobijus.utils.DialogBoxManager;
import com.talrilin.mobijus.utils.MobijusRequestHandler;
import com.talrilin.mobijus.utils.SessionManager;

import java.util.HashMap;

public class LoginActivity extends Activity implements MobijusRequestHandler {
	private static final String SCREEN_LABEL = "Bel\u00E9p\u00E9s";
	private static final String FELHASZNALO_ELOFIZETO = "Előfizet\u0151";
	private static final String FELHASZNALO_LIGHT = "Vend\u00E9g";
	public static final String MARKETING_MESSAGE = "mMessage";
	public static final String MARKETING_MESSAGE_ID = "mMessageId";
	public static final String MARKETING_MESSAGE_TYPE = "mMessageType";

	/**
	 * Static, so it outlives this instance. While true, a visitor login goes through the light
	 * account. It becomes false after the first successful anonymous reply, after a bad-user
	 * failure with no stored username, or when the login button is pressed.
	 */
	private static boolean isProbaLight = true;
	/**
	 * Set from whether the rights list of the latest successful login response contains
	 * "ONLYLIGHT". It is cleared when the login button is pressed or after a bad-user retry.
	 */
	private  static boolean isOnlyLightRight = true;
	

	Button btnLogin;
	Button btnLoginAsVisitor;
	EditText txtUsername;
	EditText txtPassword;
	CheckBox chkBoxRememberMe;

	private String deviceID;
	
	private String loginUsrName;
	private String loginPwd;

	
	private LoginRequest loginReq;
	private LoginAnonymousRequest loginAnonymousReq;

	/**
	 * Counts session faults in this instance: the first opens the dashboard, the second resets the
	 * count and relaunches login. Because it is an instance field, each new LoginActivity starts
	 * at 0.
	 */
	private int numberOfLoginTry=0;

	/**
	 * Read from the application once, when the activity object is constructed.
	 */
	SessionManager session = MobijusApplication.getSession();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// These extras arrive when handelKSOAPFault or doOnUnsuccessResponse relaunch this
		// activity.
		Intent i = getIntent();
		if(i != null){
			String faultString = i.getStringExtra("soapFaultString");
			String faultCode = i.getStringExtra("soapFaultCode");
			if(faultString != null) {
				if (faultCode.equalsIgnoreCase("ns1:SESSION")) {
					if(numberOfLoginTry < 1) {
						Intent intent = new Intent(LoginActivity.this,DashBoardActivity.class);
						startActivity(intent);
						numberOfLoginTry++;
					}else {
						numberOfLoginTry=0;
						Intent intent = new Intent(LoginActivity.this,LoginActivity.class);
						startActivityForResult(intent, 10000);
					}
				}
				else	if (faultCode.equalsIgnoreCase("ns1:ACCESS")) {
					Common.dissmissDialog();
					AlertDialogManager.showAlertDialog(LoginActivity.this, null, getString(R.string.alert_nincs_jogosultsaga),false );
				}else{
					AlertDialogManager.showAlertDialog(LoginActivity.this,getString(R.string.alert_hiba) + "(" +faultCode + ")" , faultString,false );
				}
			}
			
			// getIntExtra yields -1 when no STATUS extra is present, so no alert is shown then.
			Integer loginStatus = i.getIntExtra("STATUS", -1);
			if(loginStatus != null) {
				if (loginStatus == Common.STATUS_BAD_USER) {
					AlertDialogManager.showAlertDialog(LoginActivity.this, null, getString(R.string.alert_hibas_felhnev_jelszo),false );
				}
			}
		}
		txtUsername = (EditText) findViewById(R.id.txtUsername);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		
		btnLogin = (Button) findViewById(R.id.btnLogin);

		// Login button listener
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The named login is started first, and only then are both static flags cleared. A
				// later visitor login therefore skips the light account.
				loginProc();
				setProbaLight(false);
				isOnlyLightRight = false;
			}
		});

		btnLoginAsVisitor = (Button) findViewById(R.id.btnLoginAsVisitor);
		btnLoginAsVisitor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginAnonymousProc();
			}
		});

		chkBoxRememberMe = (CheckBox) findViewById(R.id.chkBoxRememberMe);
		// Sets the screen-name field on the Analytics tracker, so later hits, such as the app view
		// sent in onStart, carry this screen label.
		MobijusApplication.getGaTracker().set("&cd", SCREEN_LABEL);
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
	  
	}
	
	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}

	
	/**
	 * Both fields must be non-blank after trimming; a username of "  " shows the fill-in alert and
	 * sends nothing. The untrimmed texts stay in loginUsrName and loginPwd, and doOnSuccessRespose
	 * later saves them to the session.
	 */
	private void loginProc() {

		loginUsrName = txtUsername.getText().toString();
		loginPwd = txtPassword.getText().toString();
		
		if((loginUsrName.trim().length() > 0 )&&(loginPwd.trim().length() > 0 )) {  
			MobijusApplication.getGaTracker().send(MapBuilder.createEvent(SCREEN_LABEL,SCREEN_LABEL, FELHASZNALO_ELOFIZETO,   
			        0l).build());
			
			loginReq = new LoginRequest(loginUsrName,loginPwd);
			loginReq.runRequest(loginReq,this);

		} else {
			AlertDialogManager.showAlertDialog(LoginActivity.this, getString(R.string.title_alert_belepes_sikertelen),getString(R.string.alert_toltes_ki), false);
		}
	} 

	
	// Logs in with the shared trial (light) account
	private void loginWithLightUser() {
		MobijusApplication.getGaTracker().send(MapBuilder.createEvent(SCREEN_LABEL,SCREEN_LABEL, FELHASZNALO_LIGHT,   
		        0l).build());
		loginReq = new LoginRequest("probalight", "proba");
		loginReq.runRequest(loginReq,this);   	
	} 

	/**
	 * Chooses the visitor route from the stored username. Null uses the light account. The light
	 * account name uses the light account again while isProbaLight holds, otherwise a device
	 * login. Any other name uses the stored credentials while isProbaLight holds, otherwise a
	 * device login. An empty name always uses a device login.
	 */
	private void loginAnonymousProc() {

		HashMap<String, String> user = session.getUserDetails();

		if (user.get("username") == null) {
			loginWithLightUser();
		
		} else
			if (user.get("username") != null && user.get("username").length() > 0) {
				if (user.get("username").equals("probalight")) {
				
					if (isProbaLight) {
						loginWithLightUser();
					} else {
						// The ANDROID_ID setting identifies the device to the anonymous request;
						// deviceID is kept so a successful reply can be saved as the anonymous
						// session.
						deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
						loginAnonymousReq = new LoginAnonymousRequest(deviceID);
						loginAnonymousReq.runRequest(loginAnonymousReq, this);
					}

				} else {
					
					if (isProbaLight) {
						loginWithStoredData();
					} else {
						deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
						loginAnonymousReq = new LoginAnonymousRequest(deviceID);
						loginAnonymousReq.runRequest(loginAnonymousReq, this);
					}
				}
			} else {
				deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				loginAnonymousReq = new LoginAnonymousRequest(deviceID);
				loginAnonymousReq.runRequest(loginAnonymousReq, this);

			}
   
	}

	/**
	 * Sends a request only when both the stored username and password are non-empty; otherwise
	 * nothing is sent, so no callback follows.
	 */
	private void loginWithStoredData() {

		HashMap<String, String> user = session.getUserDetails();
		if (user.get("username") != null && user.get("username").length() > 0 && user.get("password") != null
				&& user.get("password").length() > 0) {

			loginReq = new LoginRequest(user.get("username"), user.get("password"));
			loginReq.runRequest(loginReq,this);

		}
	}

	@Override
	public void doOnSuccessRespose(Object... params) {
		Common.dissmissDialog();
		
		if(params.length > 0 && LoginAnonymousRequest.ANONYMOUS.equals(params[0])){
			isOnlyLightRight = loginAnonymousReq.getLoginResponse().getRight().contains("ONLYLIGHT");
		}else if(loginReq.getLoginResponse() != null){
			if(loginReq.getLoginResponse().getRight().size() > 0 && loginReq.getLoginResponse().getRight().contains("ONLYLIGHT")){
				isOnlyLightRight = true;
			}else{
				isOnlyLightRight = false;
			}
		}
		if(params.length > 0 && params[0] instanceof String){
			if(((String)params[0]).equals("Anonymous")){
				// The answer came from the device login: an earlier named request's answer is not
				// read for the marketing message.
				loginReq = null;
				// On the first anonymous success while isProbaLight holds, the flag flips to false
				// and the light account is saved as the session. Later anonymous successes save
				// the device session instead.
				if (isProbaLight) {
					isProbaLight = !isProbaLight;
					session.createLoginSession("probalight", "proba");
					MobijusApplication.setSessionID(loginAnonymousReq.getLoginResponse().getSession());
				}else{
					session.createLoginAnonymousSession(deviceID);
					try{
						MobijusApplication.setSessionID(loginAnonymousReq.getLoginResponse().getSession());
					}catch(NullPointerException e){
						 Log.e("NULLPOINTER HIBA", e.getMessage());
					}
				}
			}
		}else {
			// Chooses which credentials to save, in order: typed credentials, then the light
			// account while isProbaLight holds, then the typed fields if remember-me is checked,
			// then the light account if nothing was typed. Example: the button with "u" and "p"
			// takes the first branch.
			if(loginUsrName != null && loginUsrName.length() > 0 && loginPwd != null && loginPwd.length() > 0) {
				session.createLoginSession(loginUsrName, loginPwd);
			}else if(isProbaLight) {
				session.createLoginSession("probalight", "proba");
			}else if(chkBoxRememberMe.isChecked()) {
				session.createLoginSession(loginUsrName, loginPwd);
			} else {
				if(loginUsrName == null) {
					session.createLoginSession("probalight", "proba");
				}else {
					session.createLoginSession(loginUsrName, loginPwd);
				}				
			}
			// If loginReq or its response is null, the NullPointerException is logged, no session
			// ID is set, and the marketing check still runs.
			try{
				MobijusApplication.setSessionID(loginReq.getLoginResponse().getSession());
			}catch(NullPointerException e){
				 Log.e("NULLPOINTER HIBA", e.getMessage());
			}
		}

		checkMarketingMessage();

	}

	/**
	 * A message in the named login response takes priority when its id is 0 or more. EMPTY
	 * replaces the stored message and goes to the main menu; ONCE, UNTIL and ALWAYS are stored and
	 * shown. A message of any other type starts no screen.
	 */
	private void checkMarketingMessage() {
		if(loginReq != null && loginReq.getLoginResponse().getLoginMessage() != null && loginReq.getLoginResponse().getLoginMessage().getId() >= 0) {
			if(loginReq.getLoginResponse().getLoginMessage().getType() == SessionManager.ID_MARKETING_MESSAGE_TYPE_EMPTY) {
				session.removeMarketingMessageSession();
				session.createMarketingMessageSession(loginReq.getLoginResponse().getLoginMessage().getId(), SessionManager.ID_MARKETING_MESSAGE_TYPE_EMPTY,"");
				goToMainMenu();
			}else if(loginReq.getLoginResponse().getLoginMessage().getType() == SessionManager.ID_MARKETING_MESSAGE_TYPE_ONCE){
				session.createMarketingMessageSession(loginReq.getLoginResponse().getLoginMessage().getId(),SessionManager.ID_MARKETING_MESSAGE_TYPE_ONCE, loginReq.getLoginResponse().getLoginMessage().getContent());
				goToMarketingView(loginReq.getLoginResponse().getLoginMessage().getId(), SessionManager.ID_MARKETING_MESSAGE_TYPE_ONCE, loginReq.getLoginResponse().getLoginMessage().getContent());
			}else if(loginReq.getLoginResponse().getLoginMessage().getType() == SessionManager.ID_MARKETING_MESSAGE_TYPE_UNTIL){
				session.createMarketingMessageSession(loginReq.getLoginResponse().getLoginMessage().getId(),SessionManager.ID_MARKETING_MESSAGE_TYPE_UNTIL, loginReq.getLoginResponse().getLoginMessage().getContent());
				goToMarketingView(loginReq.getLoginResponse().getLoginMessage().getId(), SessionManager.ID_MARKETING_MESSAGE_TYPE_UNTIL, loginReq.getLoginResponse().getLoginMessage().getContent());
			}else if(loginReq.getLoginResponse().getLoginMessage().getType() == SessionManager.ID_MARKETING_MESSAGE_TYPE_ALWAYS){
				session.createMarketingMessageSession(loginReq.getLoginResponse().getLoginMessage().getId(),SessionManager.ID_MARKETING_MESSAGE_TYPE_ALWAYS, loginReq.getLoginResponse().getLoginMessage().getContent());
				goToMarketingView(loginReq.getLoginResponse().getLoginMessage().getId(), SessionManager.ID_MARKETING_MESSAGE_TYPE_ALWAYS, loginReq.getLoginResponse().getLoginMessage().getContent());
			}
		}else{
			// Without a response message, the message stored in the session is used. It is shown
			// only when its id is above 0, no "no more" id above 0 is stored, and its type is
			// present and not EMPTY. Example: mmID 5, no-more id 0, type ONCE opens the marketing
			// view.
			int storedMarketingMessageID=0;
			int storedNOmoreMessageID=0;
			if(session.getMarketingMessage().containsKey("mmID")){
				storedMarketingMessageID = Integer.parseInt(session.getMarketingMessage().get("mmID"));
			}
			if(session.getMarketingNoMoreID() > 0) {
				storedNOmoreMessageID = session.getMarketingNoMoreID();
			}
			
			if(storedMarketingMessageID > 0) {
				if(storedNOmoreMessageID > 0) {
					goToMainMenu();
				}else{
					if(session.getMarketingMessage().get("mmType") == null) {
						goToMainMenu();
					}
					else if(session.getMarketingMessage().get("mmType") != null) {
						if(Integer.parseInt(session.getMarketingMessage().get("mmType")) != SessionManager.ID_MARKETING_MESSAGE_TYPE_EMPTY) {
							goToMarketingView(storedMarketingMessageID, 
									Integer.parseInt(session.getMarketingMessage().get("mmType")), 
									session.getMarketingMessage().get("mmContent"));
						}else{
							goToMainMenu();
						}
					}
				}
			}else{
				goToMainMenu();
			}
		}
	}

	/**
	 * The extras use the public key constants of this class, so MarketingMessageActivity can read
	 * them by the same names.
	 */
	private void goToMarketingView(int id,int type,String content) {
		Intent intent = new Intent(LoginActivity.this,MarketingMessageActivity.class);
		intent.putExtra(MARKETING_MESSAGE,content);
		intent.putExtra(MARKETING_MESSAGE_ID, id);
		intent.putExtra(MARKETING_MESSAGE_TYPE, type);
		startActivity(intent);
	}
	
	private void goToMainMenu() {
		Intent intent = new Intent(LoginActivity.this,MainMenuActivity.class);
		startActivity(intent);
	}

	@Override
	public void doOnUnsuccessResponse(Object... params) {
		Common.dissmissDialog();
		if ((params != null) && (params.length > 0) && (params[0] != null) && (params[0] instanceof Integer) && (((Integer) params[0]).intValue() == 2)) {

			HashMap<String, String> user = session.getUserDetails();
			if (user.get("username") != null && user.get("username").length() > 0) {
				DefaultActivity.goToLoginBadUser(this);
			} else {
				
				if (isProbaLight) {
					isProbaLight = false;
					isOnlyLightRight = false;
					loginAnonymousProc();
				}else{
					Intent i = new Intent(this, LoginActivity.class);
					i.putExtra("STATUS", 2);
					startActivityForResult(i, 10000);
				}
			}
		}
		
	}
	
	/**
	 * Turns the resource IDs into strings before passing them to DialogBoxManager.
	 */
	private void putErrorDialogBox(int dialogBoxType,Activity activity,int titleResourceID,int messageResourceID) {
		DialogBoxManager dbm = new DialogBoxManager();
		dbm.hanleError(dialogBoxType, activity,getString(titleResourceID),getString(messageResourceID));
	}
	
	/**
	 * Routes by exact fault code. SESSION opens the dashboard. SERVER relaunches this activity
	 * with the fault extras, which onCreate shows as an error alert. ACCESS shows a no-permission
	 * alert. Any other code opens the main menu with the fault extras.
	 */
	private void handelKSOAPFault(Activity activity,String faultString,String faultCode) {
		if(faultCode.equals("ns1:SESSION")) {
			Intent i = new Intent(activity, DashBoardActivity.class);
			startActivity(i);
		}else if(faultCode.equals("ns1:SERVER")) {
			Intent i = new Intent(activity, LoginActivity.class);
			i.putExtra("soapFaultString",faultString);
			i.putExtra("soapFaultCode", faultCode);
			startActivityForResult(i, 10000);
		}else if(faultCode.equalsIgnoreCase("ns1:ACCESS")){
			Common.dissmissDialog();
			AlertDialogManager.showAlertDialog(LoginActivity.this, null, getString(R.string.alert_nincs_jogosultsaga), false);
		}else {
			Intent i = new Intent(activity, MainMenuActivity.class);
			i.putExtra("soapFaultString",faultString);
			i.putExtra("soapFaultCode", faultCode);
			startActivity(i);
		}
	}

	@Override
	public void handleError(int dialogBoxType, int titleResID, int messageResID) {
		putErrorDialogBox(dialogBoxType, this, titleResID, messageResID);
	}

	@Override
	public void handleKSOAPFault(String faultString, String faultCode) {
		// Matches any code containing the session marker and applies the retry counter; every
		// other fault goes to handelKSOAPFault.
		if (faultCode.contains("ns1:SESSION")) {
			if(numberOfLoginTry < 1) {
				Intent i = new Intent(this, DashBoardActivity.class);
				startActivity(i);
				numberOfLoginTry++;
			}else {
				numberOfLoginTry=0;
				Intent i = new Intent(this, LoginActivity.class);
				startActivityForResult(i, 10000);
			}
		}else{
			handelKSOAPFault(this, faultString, faultCode);
		}
		
	}

	@Override
	public void putTitleProgressDialog() {
		Common.showDialog(this,"", getResources().getString(R.string.label_bejelentkezes));
	}
	
	@Override
	public void handelAlert(int titleResID, int messageResID, boolean status) {
		// A resource ID of 0 passes a null title or message to the alert.
		AlertDialogManager.showAlertDialog(this, titleResID != 0 ? getString(titleResID) : null, messageResID != 0 ? getString(messageResID) : null, status);
	}
	
	@Override
	public boolean handleNoInternet() {
		// Returns false after showing a retry-or-exit dialog when no connection is found; the
		// caller decides whether to send the request.
		boolean internetEstablised = true;
		if(!ConnectionDetector.isConnectingToInternet(this)) {
			DialogBoxManager dbm = new DialogBoxManager();
			dbm.hanleError(DialogBoxManager.DIALOG_RETRY_OR_EXIT, this,null,getString(R.string.alert_nincs_internet_elerhetoseg));
			internetEstablised = false;
		}
		return internetEstablised;
	}

	@Override
	public void cleanupTask() {
		// Drops the shared task reference so that the task object can be collected.
		if (MobijusApplication.async != null) {
			MobijusApplication.async = null;
			System.gc();
		}

	}

	@Override
	public Object onRetainNonConfigurationInstance() {

		Object async;
		if (MobijusApplication.async != null) {
			MobijusApplication.async.detach();
			async = MobijusApplication.async;
		}
		else {
			async = super.onRetainNonConfigurationInstance();
		}
		return async;
	}
	
	@Override
    public void onBackPressed() {
       // Back cancels running tasks and does not call super, so the default back action, finishing
       // the activity, does not take place.
       MobijusApplication.cancelAsyncs(this);
    }

	public static boolean isProbaLight() {
		return isProbaLight;
	}

	/**
	 * Static setter used by the login button, so the flag applies to every instance of the
	 * activity.
	 */
	public static void setProbaLight(boolean isProbaLight) {
		LoginActivity.isProbaLight = isProbaLight;
	}

	public static boolean isOnlyLightRight() {
		return isOnlyLightRight;
	}
	

}
