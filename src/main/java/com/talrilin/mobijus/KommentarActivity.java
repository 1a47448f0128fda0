/*
 * Shows one of three commentary lists, chosen by an int extra in the launching intent, and opens
 * the tapped entry in JogszabalyWebViewActivity. The list rows come from the application's
 * stored-file handler. onCreate first reacts to any SOAP fault extras in the intent. It then sets
 * the title, calls the session check with this activity as handler, and fills the list. The
 * current type is kept in the activity's own intent: menu items overwrite that extra and refill,
 * and doOnSuccessRespose refills once the stored list has entries. handleKSOAPFault uses
 * numberOfLoginTry to send the first session fault to the dashboard and the next one to the login
 * screen.
 */
package com.talrilin.mobijus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.talrilin.mobijus.adapters.IntegerStringPairsAdapter;
import com.talrilin.mobijus.adapters.elements.IntegerStringPairs;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.MobijusRequestHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class KommentarActivity extends DefaultActivity implements MobijusRequestHandler, AdapterView.OnItemClickListener{
	private static final String KOMMENTAROK = "kommentárok";

	/**
	 * Intent extra key for the list type; -1 is used throughout as the value for no type given.
	 */
	public static final String VIEW_LIST_TYPE="listaTipus";
	public static final String VIEW_LIST_TYPE_ISHUN="listaTipusHun";
	private IntegerStringPairsAdapter adapter = null;


	private ListView listvStatic;
	/**
	 * Read once in onCreate, so menu choices that later rewrite the intent extra do not change it.
	 */
	private int actualListType = -1;
	/**
	 * Alternates between 0 and 1 on session faults: 0 opens the dashboard and becomes 1, 1 opens
	 * login and goes back to 0. A new instance starts at 0.
	 */
	private int numberOfLoginTry = 0;

	/**
	 * Filled from string resources in onCreate, so these are null until the first onCreate has
	 * run.
	 */
	public static String TITLE_KOMMENTAROK ;
	public static String TITLE_PTK_NAGYKOMMENTAR;
	public static String TITLE_ADO_TB_MODUL;

	private static final String SCREEN_LABEL = "Választólista";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_static_list);

		Intent i = getIntent();
		if (i!=null) {
			// Fault extras are only present when another screen forwarded a SOAP fault here; with
			// no fault code this block does nothing.
			String faultString = i.getStringExtra("soapFaultString");
			String faultCode = i.getStringExtra("soapFaultCode");
			if (faultCode!=null) {
				if (faultCode.equalsIgnoreCase("ns1:SESSION")) {
					if (numberOfLoginTry < 1) {
						Intent intent = new Intent(this, DashBoardActivity.class);
						startActivity(intent);
						numberOfLoginTry++;
					} else {
						numberOfLoginTry = 0;
						Intent intent = new Intent(this, LoginActivity.class);
						startActivityForResult(intent, 10000);
					}
				} else if (faultCode.equalsIgnoreCase("ns1:ACCESS")) {
					Common.dissmissDialog();
					AlertDialogManager.showAlertDialog(this, null, getString(R.string.alert_nincs_jogosultsaga), false);
				} else if(faultCode.contains("ns1:SERVER")){
					// The fault extras are sent on to the login screen, which shows the fault.
					i.putExtra("soapFaultString", faultString);
					i.putExtra("soapFaultCode", faultCode);
					startActivity(new Intent(this, LoginActivity.class).putExtras(i));
				} else {
					// Any other fault code is shown in an alert, with the code appended to the
					// error title in parentheses.
					AlertDialogManager.showAlertDialog(this, getString(R.string.alert_hiba)+"("+faultCode+")", faultString, false);
				}
			}
		}

		listvStatic=(ListView)findViewById(R.id.listvStatic);
		TITLE_KOMMENTAROK = getString(R.string.label_kommentarok);
		TITLE_PTK_NAGYKOMMENTAR = getString(R.string.label_ptk_nagykommentar);
		TITLE_ADO_TB_MODUL = getString(R.string.label_ado_tb_modul);
		setTitleColor(getResources().getColor(android.R.color.white));
		this.actualListType = getIntent().getIntExtra(VIEW_LIST_TYPE, -1);

		// Each of the three known types sets its title and runs the session check; the list is
		// refilled later through doOnSuccessRespose.
		if (getIntent().getIntExtra(VIEW_LIST_TYPE, -1)==Common.TYPE_KOMMENTAROK) {
			setTitle(TITLE_KOMMENTAROK);
			session.checkKommentarokAndAdoTBList(this);
		} else if (getIntent().getIntExtra(VIEW_LIST_TYPE, -1)==Common.TYPE_PTK_NAGY_KOMMENTAR){
			setTitle(TITLE_PTK_NAGYKOMMENTAR);
			session.checkKommentarokAndAdoTBList(this);
		} else if (getIntent().getIntExtra(VIEW_LIST_TYPE, -1)==Common.TYPE_ADO_TB_MODUL){
			setTitle(TITLE_ADO_TB_MODUL);
			session.checkKommentarokAndAdoTBList(this);
		}

		// Any type other than -1 reaches fillStaticList, but only the three known types fill
		// anything.
		if (getIntent().getIntExtra(VIEW_LIST_TYPE, -1) != -1) {
			fillStaticList();
		}

		// Sets the analytics screen name as a custom dimension before onStart sends the app view.
		MobijusApplication.getGaTracker().set("&cd", SCREEN_LABEL);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    // Stop is reported through EasyTracker, while onStart sends an app view through the shared
	    // tracker instead.
	    EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}

	private void fillStaticList() {
		if (
				(getIntent().getIntExtra(VIEW_LIST_TYPE, -1)==Common.TYPE_KOMMENTAROK)||
				(getIntent().getIntExtra(VIEW_LIST_TYPE, -1)==Common.TYPE_PTK_NAGY_KOMMENTAR)||
				(getIntent().getIntExtra(VIEW_LIST_TYPE, -1)==Common.TYPE_ADO_TB_MODUL)
				) {
			fillListAdapter();
		}
	}

	private void fillListAdapter() {
		// A null or empty stored list leaves the current adapter in place, so an earlier list
		// stays visible.
		if(MobijusApplication.getStoreFileHandler().getList(getIntent().getIntExtra(VIEW_LIST_TYPE, -1))!=null &&
			MobijusApplication.getStoreFileHandler().getList(getIntent().getIntExtra(VIEW_LIST_TYPE, -1)).size()>0){
			LinkedHashMap<Integer, String> storedList = MobijusApplication.getStoreFileHandler().getList(getIntent().getIntExtra(VIEW_LIST_TYPE, -1));
			// Walks the map in its insertion order: keys become item IDs and values become row
			// text. For example, {12="A", 7="B"} gives rows A then B with IDs 12 and 7.
			Iterator<Map.Entry<Integer, String>> itr = storedList.entrySet().iterator();
			ArrayList<IntegerStringPairs> list = new ArrayList<IntegerStringPairs>();
			while(itr.hasNext()){
				Map.Entry<Integer, String> entry = itr.next();
				IntegerStringPairs k = new IntegerStringPairs();
				k.setItemID(entry.getKey());
				k.setText(entry.getValue());
				list.add(k);
			}
			adapter = new IntegerStringPairsAdapter(KommentarActivity.this, R.layout.integer_string_pairs_list_element, R.id.txtvIntegerStingPairsElement, list);
			listvStatic.setAdapter(adapter);

			listvStatic.setOnItemClickListener(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The menu is inflated only when the activity started with one of the three commentary
		// types.
		if (actualListType > 0) {
				if (
						(actualListType == Common.TYPE_KOMMENTAROK)||
						(actualListType == Common.TYPE_PTK_NAGY_KOMMENTAR)||
						(actualListType == Common.TYPE_ADO_TB_MODUL)
						) {
						getSupportMenuInflater().inflate(R.menu.activity_static_list_kommentar, menu);
				}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch(item.getItemId()) {
			case R.id.menu_kommentar:
				// Overwriting the intent extra makes fillListAdapter, doOnSuccessRespose and
				// onItemClick all use the newly chosen type.
				getIntent().putExtra(VIEW_LIST_TYPE, Common.TYPE_KOMMENTAROK);
				setTitle(TITLE_KOMMENTAROK);
				fillStaticList();
				break;
			case R.id.menu_ptknagykommentar:
				getIntent().putExtra(VIEW_LIST_TYPE, Common.TYPE_PTK_NAGY_KOMMENTAR);
				setTitle(TITLE_PTK_NAGYKOMMENTAR);
				fillStaticList();
				break;
			case R.id.menu_adotbmodul:
				getIntent().putExtra(VIEW_LIST_TYPE, Common.TYPE_ADO_TB_MODUL);
				setTitle(TITLE_ADO_TB_MODUL);
				fillStaticList();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returns true without calling super, so the menu is shown unchanged.
		return true;
	}

	@Override
	public void doOnSuccessRespose(Object... params) {
		Common.dissmissDialog();
		// Refills only when the stored list for the current type has entries; the progress dialog
		// is dismissed either way.
		if(MobijusApplication.getStoreFileHandler().getList(getIntent().getIntExtra(VIEW_LIST_TYPE, -1))!=null &&
		MobijusApplication.getStoreFileHandler().getList(getIntent().getIntExtra(VIEW_LIST_TYPE, -1)).size()>0) {
			fillStaticList();
		}
	}

	@Override
	public void doOnUnsuccessResponse(Object... params) {
		Common.dissmissDialog();
		// Only an Integer first parameter equal to STATUS_BAD_USER sends the user to login; other
		// failures just close the dialog.
		if (params != null && params.length > 0 && params[0] != null && params[0] instanceof Integer) {
			if (((Integer) params[0]) == Common.STATUS_BAD_USER) {
				DefaultActivity.goToLoginBadUser(this);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Event category and action are set on the shared tracker, then sent with an app-view hit.
		MobijusApplication.getGaTracker().set("&ec", "Dokumentum betöltése");
		MobijusApplication.getGaTracker().set("&ea", "kommentárok");
		MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());

		if(this.adapter!=null){
			Intent intent = new Intent(KommentarActivity.this, JogszabalyWebViewActivity.class);
			// The item ID is passed as a decimal string, e.g. 12 becomes "12". The list type falls
			// back to TYPE_KOMMENTAROK when the extra is missing.
			intent.putExtra("jogszabalyFilter", ""+this.adapter.getItem(position).getItemID());
			intent.putExtra("setDefaultStartDate", 1);
			intent.putExtra(VIEW_LIST_TYPE, this.getIntent().getIntExtra(VIEW_LIST_TYPE, Common.TYPE_KOMMENTAROK));
			intent.putExtra("callerActivity", "KommentarActivity");
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Always opens the main menu and does not call super, so this activity is not finished
		// here.
		Intent intent = new Intent(KommentarActivity.this, MainMenuActivity.class);
		startActivity(intent);
	}
	/*---------------------------------- MobijusRequestHandler METHODS ----------------------------------*/
	@Override
	public void handleError(int dialogBoxType, int title, int message) {
		super.putErrorDialogBox(dialogBoxType, this, title, message);
	}

	@Override
	public void handleKSOAPFault(String faultString, String faultCode) {
		//handle session timeout////////////////////////////////////////////////////////////////////////////////////
		if(faultCode.contains("ns1:SESSION")) {
			if (numberOfLoginTry < 1) {
				Intent i = new Intent(KommentarActivity.this, DashBoardActivity.class);
				startActivity(i);
				numberOfLoginTry++;
			} else {
				numberOfLoginTry = 0;
				Intent i = new Intent(KommentarActivity.this, LoginActivity.class);
				startActivityForResult(i, 10000);
			}
		} else if (faultCode.contains("ns1:SERVER")) {
			Intent i = new Intent(KommentarActivity.this, LoginActivity.class);
			i.putExtra("soapFaultString", faultString);
			i.putExtra("soapFaultCode", faultCode);
			// Server faults start login for a result, with the fault passed along, using the same
			// request code 10000 as the session path.
			startActivityForResult(i, 10000);
		} else if (faultCode.equalsIgnoreCase("ns1:ACCESS")) {
			Common.dissmissDialog();
			AlertDialogManager.showAlertDialog(KommentarActivity.this, null, getString(R.string.alert_nincs_jogosultsaga), false);
		} else {
			// Unrecognised faults are forwarded to StaticListActivity as the same extras this
			// class reads in onCreate.
			Intent i = new Intent(KommentarActivity.this, StaticListActivity.class);
			i.putExtra("soapFaultString", faultString);
			i.putExtra("soapFaultCode", faultCode);
			startActivity(i);
		}
		//handle session timeout end////////////////////////////////////////////////////////////////////////////////////
	}

	@Override
	public void putTitleProgressDialog() {
		// Shows the shared download progress dialog with an empty title.
		Common.showDialog(this, "", getResources().getString(R.string.label_letoltes));
	}

	@Override
	public void handelAlert(int title, int message, boolean positive) {
		// A resource ID of 0 means no title or message.
		AlertDialogManager.showAlertDialog(this, title==0?null:getString(title),
				message==0?null:getString(message), positive);
	}

	@Override
	public void cleanupTask() {
		// Drops the application-wide task reference so it is no longer held after the task
		// finishes.
		if (MobijusApplication.async != null) {
			MobijusApplication.async = null;
			System.gc();
		}

	}

	@Override
	public Object onRetainNonConfigurationInstance(){
		if (MobijusApplication.async != null) {
			// detach the running task and hand it over to the new instance
			MobijusApplication.async.detach();
			// The returned object is what the recreated activity receives from
			// getLastNonConfigurationInstance after a configuration change.
			return MobijusApplication.async;
		} else { // No concurrent task is running -> use the default behaviour
			return super.onRetainNonConfigurationInstance();
		}
	}


}
