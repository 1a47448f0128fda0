/*
 * Sets up process-wide state when the app starts and hands it out through static accessors: the
 * analytics tracker, a session manager, a stored-file handler, the request server URL, and server
 * ID and session ID strings. onCreate runs initializeGa first, so the analytics getters return
 * non-null values from then on. It then creates the session (clearing its content) and the file
 * handler, picks the RequestObject URL from the device model, and registers a call-state listener.
 * Eleven public static AndroidServerResponse slots hold requests started elsewhere. cancelAsyncs
 * cancels every unfinished one, while the phone listener only touches async.
 */
package com.talrilin.mobijus;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger.LogLevel;
import com.google.analytics.tracking.android.Tracker;
import com.talrilin.mobijus.requests.RequestObject;
import com.talrilin.mobijus.requests.RequestObject.AndroidServerResponse;
import com.talrilin.mobijus.utils.SessionManager;
import com.talrilin.mobijus.utils.StoredFileHandler;

public class MobijusApplication extends Application {
	
	private static Tracker mTracker;
	private static GoogleAnalytics mGa;
	private static SessionManager session;
	private static StoredFileHandler fileHandler;
	
	/**
	 * The only slot the call-state listener checks; cancelAsyncs covers it together with the ten
	 * named slots below.
	 */
	public static RequestObject.AndroidServerResponse async;
	
	public static AndroidServerResponse asyncRovidites;
	public static AndroidServerResponse asyncTipus;
	public static AndroidServerResponse asyncKibocsato;
	public static AndroidServerResponse asyncKommentar;
	public static AndroidServerResponse asyncPKTNagykommentar;
	public static AndroidServerResponse asyncAdoTBModul;
	public static AndroidServerResponse asyncKollegium;
	public static AndroidServerResponse asyncJogterulet;
	public static AndroidServerResponse asyncBirosag;
	public static AndroidServerResponse asyncItelet;

	/**
	 * Both start null and keep whatever the setters last stored, null included.
	 */
	private static String severIDValue = null;
	private static String severIDKey = null;
	private static String sessionID;
	private static final String TRACKING_PREF_KEY = "trackingPreference";
	// Held here, as the preferences hold their listeners only weakly.
	private SharedPreferences.OnSharedPreferenceChangeListener trackingListener;
	/**
	 * Seconds between local dispatches handed to GAServiceManager; with dry run false, hits are
	 * actually sent.
	 */
	private static final int GA_DISPATCH_PERIOD = 30;
	private static final boolean GA_IS_DRY_RUN = false;
	private static final String GA_PROPERTY_ID = "UA-XXXXXXXX-X";
	private static final LogLevel GA_LOG_VERBOSITY = LogLevel.INFO;
	
	public static final int VERSION_FOR_RESPONSES = 14;
	
	/**
	 * Read only by onCreate to choose the RequestObject endpoint.
	 */
	private final String WIFI_URL = "https://www.appserver.example/soap/server.php";
	private final String EMULATOR_URL = "https://www.appserver.example/soap/server.php";
	
	@Override
	public void onCreate() {
		super.onCreate();
		initializeGa();
		session = new SessionManager(getApplicationContext());
		// clearTartalom runs on every process start, before any activity can read the session.
		session.clearTartalom();
		fileHandler =  new StoredFileHandler(getApplicationContext());
		// String.contains is case-sensitive, so a model such as "google_sdk" selects EMULATOR_URL
		// while one containing only "SDK" falls through to WIFI_URL.
		if ((Build.MODEL.contains("sdk")) || (Build.MODEL.contains("Emulator")))
        	RequestObject.setURL(EMULATOR_URL);
        else
        	RequestObject.setURL(WIFI_URL);
		
		PhoneStateListener phoneListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				// Ringing, idle and off-hook all cancel async if it exists and is unfinished, so a
				// request is dropped even when a call ends; the other slots keep running.
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
						if (async != null) {
							if(async.getStatus() != Status.FINISHED)
								async.cancel(true);
						}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					if (async != null) {
						if(async.getStatus() != Status.FINISHED)
							async.cancel(true);
					}  	 
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (async != null) {
						if(async.getStatus() != Status.FINISHED)
							async.cancel(true);
					}
					break;
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		@SuppressWarnings("unused")
		Tracker t = GoogleAnalytics.getInstance(this).getTracker(GA_PROPERTY_ID);
	}
	
	/**
	 * Returns null if read before onCreate has run initializeGa.
	 */
	public static Tracker getGaTracker() {
		return mTracker;
    }
	
	public static GoogleAnalytics getGaInstance() {
		return mGa;
    }
	
	/**
	 * Null until onCreate builds it; the same holds for the file handler.
	 */
	public static SessionManager getSession() {
		return session;
    }
	
	public static StoredFileHandler getStoreFileHandler() {
		return fileHandler;
    }
	
	/**
	 * Slots stay null until a request is stored in them, hence the null checks; cancel(true) may
	 * interrupt the worker thread of a running task, and finished tasks are left alone.
	 */
	public static void cancelAsyncs(Activity activity) {
		
			if(async != null) {
				if (async.getStatus() != Status.FINISHED)
					async.cancel(true);
			}
			
			if(asyncKibocsato != null) {
				if (asyncKibocsato.getStatus() != Status.FINISHED)
					asyncKibocsato.cancel(true);
			}
			
			if(asyncTipus != null) {
				if (asyncTipus.getStatus() != Status.FINISHED)
					asyncTipus.cancel(true);
			}
			
			if(asyncRovidites != null) {
				if (asyncRovidites.getStatus() != Status.FINISHED)
					asyncRovidites.cancel(true);
			}
			
			if(asyncKommentar != null) {
				if(asyncKommentar.getStatus() != Status.FINISHED)
					asyncKommentar.cancel(true);
			}
			
			if(asyncPKTNagykommentar != null) {
				if(asyncPKTNagykommentar.getStatus() != Status.FINISHED)
					asyncPKTNagykommentar.cancel(true);
			}
			
			if(asyncAdoTBModul != null) {
				if(asyncAdoTBModul.getStatus() != Status.FINISHED)
					asyncAdoTBModul.cancel(true);
			}
			
			if(asyncItelet != null && asyncItelet.getStatus() != Status.FINISHED) asyncItelet.cancel(true);
			if(asyncBirosag != null && asyncBirosag.getStatus() != Status.FINISHED) asyncBirosag.cancel(true);
			if(asyncKollegium != null && asyncKollegium.getStatus() != Status.FINISHED) asyncKollegium.cancel(true);
			if(asyncJogterulet != null && asyncJogterulet.getStatus() != Status.FINISHED) asyncJogterulet.cancel(true);
	}
	
	/**
	* Initialize the Google Analytics SDK.
	*/
	private void initializeGa() {
		mGa = GoogleAnalytics.getInstance(this);
		// The tracker comes from mGa, so mGa has to be assigned first.
		mTracker = mGa.getTracker(GA_PROPERTY_ID);
		GAServiceManager.getInstance().setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
		mGa.setDryRun(GA_IS_DRY_RUN);
		mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);
		SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Assigning the listener to trackingListener keeps it reachable. Only changes to
		// TRACKING_PREF_KEY reach setAppOptOut, and a missing value reads as false, leaving
		// tracking enabled.
		userPrefs.registerOnSharedPreferenceChangeListener(
			trackingListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
					if (key.equals(TRACKING_PREF_KEY)) {
						GoogleAnalytics.getInstance(getApplicationContext())
							.setAppOptOut(sharedPreferences.getBoolean(key, false));
					}
				}
		});
	}

	public static String getSeverIDValue() {
		return severIDValue;
	}
	
	public static void setSeverIDValue(String value) {
		MobijusApplication.severIDValue = value;
	}
	
	public static String getSeverIDKey() {
		return severIDKey;
	}
	
	public static void setSeverIDKey(String key) {
		MobijusApplication.severIDKey = key;
	}
	
	/**
	 * If no ID was set, or it was set to empty, "a" is stored and returned, so callers never
	 * receive null or empty; for example, setSessionID("") followed by getSessionID() yields "a".
	 */
	public static String getSessionID() {
		if ((sessionID == null) || (sessionID.length() == 0))
			sessionID="a"; 
		return sessionID;
	}
	
	public static void setSessionID(String sessionID) {
		MobijusApplication.sessionID = sessionID;
	}
}
