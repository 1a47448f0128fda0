package com.talrilin.mobijus;

import android.app.Activity;
import android.content.Intent;

import com.actionbarsherlock.app.SherlockActivity;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.ConnectionDetector;
import com.talrilin.mobijus.utils.DialogBoxManager;
import com.talrilin.mobijus.utils.SessionManager;

/**
 * Base of the app's screens: holds the session, the database date sent with each sign-in, and
 * the error, no-internet and bad-login handling the screens share.
 */
public class DefaultActivity extends SherlockActivity {

	/** Database date of the last sign-in answer, shown on the main menu. */
	private static String dbVersion;

	protected SessionManager session = MobijusApplication.getSession();

	public static String getDbVersion() {
		return dbVersion;
	}

	public static void setDbVersion(String dbVersion) {
		DefaultActivity.dbVersion = dbVersion;
	}

	/**
	 * The server refused the user: the login screen opens with the bad user/password alert.
	 */
	public static void goToLoginBadUser(Activity activity) {
		Intent i = new Intent(activity, LoginActivity.class);
		i.putExtra("STATUS", Common.STATUS_BAD_USER);
		activity.startActivityForResult(i, 10000);
	}

	protected void putErrorDialogBox(int dialogBoxType, Activity activity, int titleResourceID, int messageResourceID) {
		DialogBoxManager dbm = new DialogBoxManager();
		dbm.hanleError(dialogBoxType, activity, getString(titleResourceID), getString(messageResourceID));
	}

	/**
	 * Without a connection the retry/exit dialog is shown and false tells the request not to be
	 * sent.
	 */
	public boolean handleNoInternet() {
		boolean internetEstablised = true;
		if (!ConnectionDetector.isConnectingToInternet(this)) {
			DialogBoxManager dbm = new DialogBoxManager();
			dbm.hanleError(DialogBoxManager.DIALOG_RETRY_OR_EXIT, this, null, getString(R.string.alert_nincs_internet_elerhetoseg));
			internetEstablised = false;
		}
		return internetEstablised;
	}
}
