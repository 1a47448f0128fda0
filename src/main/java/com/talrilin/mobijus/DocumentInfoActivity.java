/*
 * Shows the details of one document. onCreate finds the views, shows a date range passed in the
 * intent after rewriting sentinel dates, and, when a positive document id is passed, sends a
 * GetDocumentInfoRequest with this activity as its handler. The success callback copies the
 * response's key/value params into the title, date and gazette views, and shows language icons
 * that open the foreign-language document in JogszabalyWebViewActivity. Failure callbacks close
 * the progress dialog and send the user to the login, dashboard or search screen, depending on the
 * status or SOAP fault code. The shared async task in MobijusApplication is handed over across
 * configuration changes and cleared by cleanupTask.
 */
package com.talrilin.mobijus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.talrilin.mobijus.requests.GetDocumentInfoRequest;
import com.talrilin.mobijus.responses.GetDocumentInfoResponse;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.ConnectionDetector;
import com.talrilin.mobijus.utils.DialogBoxManager;
import com.talrilin.mobijus.utils.MobijusRequestHandler;

import java.util.Iterator;
import java.util.Vector;

public class DocumentInfoActivity extends DefaultActivity implements
		MobijusRequestHandler {

	/**
	 * Kept so doOnSuccessRespose can read the response from the same request object; it stays null
	 * if no request was sent, and then that callback only closes the dialog.
	 */
	private GetDocumentInfoRequest getDocumentInfoRequest;

	/**
	 * Counts SESSION faults: the first opens the dashboard, the second resets the count to zero
	 * and opens the login screen.
	 */
	private int numberOfLoginTry = 0;

	private static final String SCREEN_LABEL = "Joganyag inform\u00e1ci\u00f3";

	private TextView txtvDocInfoTitle1;
	private TextView txtvDocInfoTitle2;
	
	private TextView txtvDocInfoKihirdetve;
	private TextView txtvDocInfoHatalyos;
	private TextView txtvDocInfoAllapot;
	private TextView txtvDocInfoKozlonylista;
	
	private ImageView imgvEn;
	private ImageView imgvDe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_info);
		
		txtvDocInfoTitle1 = (TextView)findViewById(R.id.txtvDocInfoTitle1);
		txtvDocInfoTitle2 = (TextView)findViewById(R.id.txtvDocInfoTitle2);
		txtvDocInfoKihirdetve = (TextView)findViewById(R.id.txtvDocInfoKihirdetve);
		txtvDocInfoHatalyos = (TextView)findViewById(R.id.txtvDocInfoHatalyos);
		txtvDocInfoAllapot = (TextView)findViewById(R.id.txtvDocInfoAllapot);
		txtvDocInfoKozlonylista = (TextView)findViewById(R.id.txtvDocInfoKozlonylista);
		imgvEn = (ImageView)findViewById(R.id.imgvEng);
		imgvDe = (ImageView)findViewById(R.id.imgvGer);
		
		// Sentinel dates are rewritten for display, e.g. "2010.I.01. - 2049.XII.31." becomes
		// "2010.I.01. - Határozatlan"; values starting with 1920.I.01. or 2050.I.01. are replaced
		// entirely.
		if (getIntent() != null) {
			if (getIntent().getStringExtra("startDate_endDate") != null) {
				String strdatum = getIntent().getStringExtra("startDate_endDate");
				if (strdatum.startsWith("1920.I.01.")) {
					strdatum = "Közlönyállapot";
				} else {
					if (strdatum.startsWith("2050.I.01.")) {
						strdatum = "Határozatlan - ----.--.--.";
					} else {
						if (strdatum.endsWith("2049.XII.31.")) {
							strdatum = strdatum.replace("2049.XII.31.", "Határozatlan");
						}
					}
				}
				txtvDocInfoAllapot.setText(strdatum);
			}
			// The default of -1 means a missing, zero or negative id sends no request, so the
			// views keep their layout text.
			if (getIntent().getIntExtra("tartalomDocID", -1) > 0) {
				getDocumentInfo(getIntent().getIntExtra("tartalomDocID", -1));
			}
		}

		MobijusApplication.getGaTracker().set("&cd", SCREEN_LABEL);
	}

	private void getDocumentInfo(int documentID) {
		String sessionID = MobijusApplication.getSessionID();

		// The "##"-separated field names are the same keys that doOnSuccessRespose checks.
		String responseNeededParams = "emitdate##startdate##enddate##title1##title2##gazettes##langeng##langger";

		getDocumentInfoRequest = new GetDocumentInfoRequest(sessionID, documentID, responseNeededParams);

		// The result comes back through the MobijusRequestHandler callbacks of this activity.
		getDocumentInfoRequest.runRequest(getDocumentInfoRequest, this);
	}

	@Override
	public void onBackPressed() {

		// Returns the intent that started this screen, so the caller gets its own extras back with
		// RESULT_OK.
		Intent i = getIntent();

		setResult(RESULT_OK, i);

		finish();
	}

	public void onStart() {
		super.onStart();
		// Report a view of this screen.
		MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}
	
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking for the activity.
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void doOnSuccessRespose(Object... params) {

		// The dialog is closed before the null check, so it closes even when there is no request
		// to read.
		Common.dissmissDialog();

		if (getDocumentInfoRequest != null) {
			GetDocumentInfoResponse response = getDocumentInfoRequest.getDocumentInfoResponse();
			
			String strHatKezd = "";
			String strHatVeg = "";
			String strKozlInfo = "";
			
			Vector<GetDocumentInfoResponse.KeyValue> infoParams = response.getDocumentInfoElement().getParams();
			Iterator<GetDocumentInfoResponse.KeyValue> itr = infoParams.iterator();
			// Each key is checked on its own. Repeated "gazettes" entries are added as one line
			// each, and for the other keys the last value wins.
			while (itr.hasNext()) {
				GetDocumentInfoResponse.KeyValue kv = itr.next();
				if (kv.getKey().equals("emitdate")) {
					txtvDocInfoKihirdetve.setText(kv.getValue());
				}
				if (kv.getKey().equals("title1")) {
					txtvDocInfoTitle1.setText(kv.getValue());
				}
				if (kv.getKey().equals("title2")) {
					txtvDocInfoTitle2.setText(kv.getValue());
				}
				if (kv.getKey().equals("startdate")) {
					strHatKezd = kv.getValue();
				}
				if (kv.getKey().equals("enddate")) {
					strHatVeg = kv.getValue();
				}
				if (kv.getKey().equals("gazettes")) {
					strKozlInfo = strKozlInfo + kv.getValue() + "\n";
				}
				if (kv.getKey().equals("langeng")) {
					imgvEn.setVisibility(View.VISIBLE);
					// The id is parsed now and captured as final for the listener; a value that is
					// not a number makes parseInt throw.
					final int id = Integer.parseInt(kv.getValue());
					imgvEn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openForeign(id);
						}
					});
				}
				if (kv.getKey().equals("langger")) {
					imgvDe.setVisibility(View.VISIBLE);
					final int id = Integer.parseInt(kv.getValue());
					imgvDe.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openForeign(id);
						}
					});
				}
			}
			// The range is shown only when both startdate and enddate arrived, e.g. "2001.I.01."
			// and "2005.XII.31." give "2001.I.01. - 2005.XII.31.".
			if (strHatKezd.length() > 0 && strHatVeg.length() > 0) {
				txtvDocInfoHatalyos.setText(strHatKezd + " - " + strHatVeg);
			}
			// The text keeps a trailing newline after the last gazette.
			if (strKozlInfo.length() > 0) {
				txtvDocInfoKozlonylista.setText(strKozlInfo);
			}
			return;
		}
	}

	private void openForeign(int docID) {
		Intent intent = new Intent(this, JogszabalyWebViewActivity.class);
		
		// The id is passed as a string filter, and the extra values tell the web view which screen
		// opened it.
		intent.putExtra("jogszabalyFilter", "" + docID);
		intent.putExtra("setDefaultStartDate", 1);
		intent.putExtra("callerActivity", "DocumentInfoActivity");
		startActivity(intent);
	}

	@Override
	public void doOnUnsuccessResponse(Object... params) {
		Common.dissmissDialog();

		// Only an Integer status equal to STATUS_BAD_USER leads to the bad-user login; any other
		// failure only closes the dialog.
		if (params != null && params.length > 0 && params[0] != null
				&& params[0] instanceof Integer && ((Integer) params[0]) == Common.STATUS_BAD_USER) {

			goToLoginBadUser(this);
		}
	}

	@Override
	public void handleKSOAPFault(String faultString, String faultCode) {

		// session expired or corrupted

		if (faultCode.contains("ns1:SESSION")) {
			// This limits the dashboard redirect to one attempt per counter cycle.
			if (numberOfLoginTry < 1) {

				Intent i = new Intent(this, DashBoardActivity.class);

				startActivity(i);
				numberOfLoginTry++;
			} else {

				numberOfLoginTry = 0;

				// session expired
				Intent i = new Intent(this, LoginActivity.class);
				startActivityForResult(i, 10000);
			}
		} else {
			// SERVER faults go to the login screen (request code 10000), and every other fault
			// goes to the search screen; both carry the fault string and code.
			if (faultCode.contains("ns1:SERVER")) {

				Intent i = new Intent(this, LoginActivity.class);

				i.putExtra("soapFaultString", faultString);
				i.putExtra("soapFaultCode", faultCode);

				startActivityForResult(i, 10000);

			} else {
				// user error soap Faults
				// go to JogszabalySearchActivity screen with errors
				Intent i = new Intent(this, JogszabalySearchActivity.class);

				i.putExtra("soapFaultString", faultString);
				i.putExtra("soapFaultCode", faultCode);

				startActivity(i);
			}
		}
	}

	@Override
	public void putTitleProgressDialog() {
		Common.showDialog(this, "",
				getResources().getString(R.string.label_letoltes));
	}

	@Override
	public void handleError(int dialogBoxType, int titleResID, int messageResID) {
		super.putErrorDialogBox(dialogBoxType, this, titleResID, messageResID);

	}

	@Override
	public boolean handleNoInternet() {

		// Returns false and shows a retry-or-exit dialog when there is no connection.
		boolean isInternet = true;

		// Check for Internet Connection availability

		if (!ConnectionDetector.isConnectingToInternet(this)) {

			DialogBoxManager dbm = new DialogBoxManager();
			dbm.hanleError(DialogBoxManager.DIALOG_RETRY_OR_EXIT,
					DocumentInfoActivity.this, null,
					getString(R.string.alert_nincs_internet_elerhetoseg));

			isInternet = false;

		}

		return isInternet;
	}

	@Override
	public void handelAlert(int titleResID, int messageResID, boolean status) {
		// A resource id of 0 means no title or message, so null is passed.
		AlertDialogManager
				.showAlertDialog(
						this,
						titleResID == 0 ? null : getString(titleResID),
						messageResID == 0 ? null : getString(messageResID),
						status);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {

		// The shared task is detached from this instance and returned as the retained object, so
		// the recreated activity can pick it up after a configuration change.
		if (MobijusApplication.async != null) {
			MobijusApplication.async.detach();

			return MobijusApplication.async;
		} else {
			return super.onRetainNonConfigurationInstance();
		}
	}

	@Override
	public void cleanupTask() {
		if (MobijusApplication.async != null) {
			// Clears the shared reference, so a later onRetainNonConfigurationInstance falls back
			// to the superclass and does not hand over the finished task.
			MobijusApplication.async = null;
			System.gc();
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
