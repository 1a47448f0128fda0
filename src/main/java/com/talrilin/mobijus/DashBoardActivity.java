package com.talrilin.mobijus;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.talrilin.mobijus.requests.LoginAnonymousRequest;
import com.talrilin.mobijus.requests.LoginRequest;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.MobijusRequestHandler;
import com.talrilin.mobijus.utils.SessionManager;

import java.util.HashMap;

/**
 * The start screen. Without a stored login it opens the login screen; with one it signs in again
 * with the stored user, or the stored device id, to get a new session and opens the main menu.
 * Session faults and the no-internet dialog's retry come back here for a new session.
 */
public class DashBoardActivity extends DefaultActivity implements MobijusRequestHandler {

	private LoginRequest loginReq;
	private LoginAnonymousRequest loginAnonymousReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!session.isLogInStored()) {
			session.checkLogin();
			finish();
			return;
		}

		HashMap<String, String> user = session.getUserDetails();
		String userName = user.get(SessionManager.KEY_USRNAME);
		if (userName != null && userName.length() > 0) {
			loginReq = new LoginRequest(userName, user.get(SessionManager.KEY_PASSWORD));
			loginReq.runRequest(loginReq, this);
		} else {
			// No device id stored yet: the device's own, as LoginActivity reads it.
			String deviceID = user.get(SessionManager.KEY_DEVICE_ID) != null ? user.get(SessionManager.KEY_DEVICE_ID)
					: Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			loginAnonymousReq = new LoginAnonymousRequest(deviceID);
			loginAnonymousReq.runRequest(loginAnonymousReq, this);
		}
	}

	@Override
	public void doOnSuccessRespose(Object... params) {
		Common.dissmissDialog();
		if (params.length > 0 && LoginAnonymousRequest.ANONYMOUS.equals(params[0])) {
			MobijusApplication.setSessionID(loginAnonymousReq.getLoginResponse().getSession());
		} else {
			MobijusApplication.setSessionID(loginReq.getLoginResponse().getSession());
		}
		startActivity(new Intent(this, MainMenuActivity.class));
		finish();
	}

	@Override
	public void doOnUnsuccessResponse(Object... params) {
		Common.dissmissDialog();
		// Refused stored data (status 2, or a refused device id): back to the login screen.
		if (params.length > 0) {
			goToLoginBadUser(this);
			finish();
		}
	}

	@Override
	public void handleError(int dialogBoxType, int titleResID, int messageResID) {
		putErrorDialogBox(dialogBoxType, this, titleResID, messageResID);
	}

	@Override
	public void handleKSOAPFault(String faultString, String faultCode) {
		Intent i = new Intent(this, LoginActivity.class);
		i.putExtra(Common.SOAP_FAULT_STRING, faultString);
		i.putExtra(Common.SOAP_FAULT_CODE, faultCode);
		startActivity(i);
		finish();
	}

	@Override
	public void putTitleProgressDialog() {
		Common.showDialog(this, "", getString(R.string.label_bejelentkezes));
	}

	@Override
	public void handelAlert(int titleResID, int messageResID, boolean status) {
		AlertDialogManager.showAlertDialog(this, titleResID != 0 ? getString(titleResID) : null,
				messageResID != 0 ? getString(messageResID) : null, status);
	}

	@Override
	public void cleanupTask() {
		if (MobijusApplication.async != null) {
			MobijusApplication.async = null;
		}
	}
}
