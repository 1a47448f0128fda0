/*
 * Screen logic for searching legal documents, shared by the Hungarian and EU search screens whose
 * static autocomplete fields it reads and fills. Picking an item from a StaticListActivity comes
 * back through onActivityResult, which fills the matching autocomplete field, or, for the
 * abbreviation list, opens the document. Server calls report back through the
 * MobijusRequestHandler callbacks, where params[0] selects which list or form to refresh.
 * goToJogszabalyList joins the selected IDs, year and number into a "##"-separated filter for
 * JogszabalyListActivity. arabJogszabalySzama carries a converted Roman number from
 * convertJogszabalySzam to the next search, which then resets it.
 */
package com.talrilin.mobijus;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.talrilin.mobijus.requests.GetDocumentInfoRequest;
import com.talrilin.mobijus.responses.GetDocumentInfoResponse;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.MobijusRequestHandler;
import com.talrilin.mobijus.utils.RomanNumberFormatter;
import com.talrilin.mobijus.utils.forms.AutoCompleteTextViewSoapList;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class JogszabalySearchActivity extends DefaultActivity implements MobijusRequestHandler{
	
	Button btnKereses;
	TextView txtKiadasiEv;
	TextView txtSzama;
	
	/**
	 * Arabic value of a Roman number typed in txtSzama; 0 means no conversion is pending, and
	 * goToJogszabalyList resets it after each search.
	 */
	private long arabJogszabalySzama = 0;
		
	AlertDialogManager alert = new AlertDialogManager();
	private GetDocumentInfoRequest getDocumentInfoRequest;	
	
	protected static final int MAX_JOGSZABALY_YEAR = 2100;
	protected static final int MIN_JOGSZABALY_YEAR = 1900;
	
	/**
	 * Counts SESSION faults in handleKSOAPFault, so that only every second one sends the user to
	 * the login screen.
	 */
	protected int numberOfLoginTry = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}		

	/**
	 * Checks the cached list stored under key against the typed text and, on a hit, selects that
	 * entry in the field, shows its full text and closes the dropdown. If the list is null it
	 * returns false without showing an alert.
	 */
	protected boolean isListContainsElement(AutoCompleteTextViewSoapList autoComplete, int key){
		boolean containElement = false;
		LinkedHashMap<Integer, String> list = MobijusApplication.getStoreFileHandler().getList(key);
		if (list != null) {
			Set<Map.Entry<Integer, String>> set = list.entrySet();
			Iterator<Map.Entry<Integer, String>> itr = set.iterator();
			// exact match first
			while (itr.hasNext()) {
				Map.Entry<Integer, String> e = itr.next();
				// An entry equal to the trimmed input, ignoring case, wins before any partial
				// match.
				if (e.getValue().toLowerCase().equalsIgnoreCase(autoComplete.getText().toString().trim().toLowerCase())) {
					autoComplete.setSelectedID(e.getKey());
					autoComplete.setText(e.getValue());
					autoComplete.dismissDropDown();
					containElement = true;
					break;
				}
			}
			// then the first element containing the typed text
			if (!containElement) {
				itr = set.iterator();
				while (itr.hasNext()) {
					Map.Entry<Integer, String> e = itr.next();
					// The first entry, in the list's iteration order, that contains the input is
					// taken: typing "ab" selects the first entry whose text contains "ab".
					if (e.getValue().toLowerCase().contains(autoComplete.getText().toString().trim().toLowerCase())) {
						autoComplete.setSelectedID(e.getKey());
						autoComplete.setText(e.getValue());
						autoComplete.dismissDropDown();
						containElement = true;
						break;
					}
				}
			}
			if (!containElement) {
				AlertDialogManager.showAlertDialog(JogszabalySearchActivity.this, null, getString(R.string.alert_nem_valasztott_kibocsatot_vagy_tipust), false);
				autoComplete.requestFocus();
			}
		}
		return containElement;
	}
	
	/**
	 * Stores a value only when the text passes both Roman checks; otherwise arabJogszabalySzama
	 * keeps whatever it held, and goToJogszabalyList then sends the raw text.
	 */
	protected void convertJogszabalySzam(){
		if (RomanNumberFormatter.isCorrectJogszabalySzam (txtSzama.getText ().toString ().toUpperCase()) && RomanNumberFormatter.isRoman(txtSzama.getText ().toString ().toUpperCase())){	
			arabJogszabalySzama = RomanNumberFormatter.convertRomanToNumber(txtSzama.getText ().toString ().toUpperCase());					
		}				
	}

	
	private void fillDataByRovidites(int roviditesID){
		String sessionID = MobijusApplication.getSessionID();		
		// Fields the server is asked to return, joined by "##"; fillControlsWithData reads these
		// same keys from the response.
		String responseNeededParams = "emitterids##typeid##number##year";
		
		getDocumentInfoRequest = new GetDocumentInfoRequest(sessionID, roviditesID, responseNeededParams);		
		getDocumentInfoRequest.runRequest(getDocumentInfoRequest, this);					
	}
	
	private void goToRoviditesJogszabaly(Intent data){
		// The result ID has the form "id#text"; only the id part becomes the document filter.
		String [] strs = data.getStringExtra("staticListResultID").split("#");
		
		Intent intent = new Intent(this, JogszabalyWebViewActivity.class);
		intent.putExtra("jogszabalyFilter", strs[0]);
		intent.putExtra("setDefaultStartDate", 1);
		intent.putExtra("callerActivity", "MainMenuActivity");
		startActivity(intent);
	}
	
	/**
	 * Copies the fields of the last GetDocumentInfoRequest response into the form. The emitter and
	 * type IDs are looked up in the cached lists to get their display text, and focus then moves
	 * to the year field.
	 */
	private void fillControlsWithData(
			AutoCompleteTextViewSoapList kibocsato,
			AutoCompleteTextViewSoapList tipus) {		
		if (getDocumentInfoRequest != null) {
			GetDocumentInfoResponse response = getDocumentInfoRequest
					.getDocumentInfoResponse();
			Vector<GetDocumentInfoResponse.KeyValue> params = response.getDocumentInfoElement()
					.getParams();
			Iterator<GetDocumentInfoResponse.KeyValue> itr = params.iterator();
			while (itr.hasNext()) {
				GetDocumentInfoResponse.KeyValue kv = itr.next();
				if (kv.getKey().equals("emitterids")) {
					// The value must be a decimal integer, or parseInt throws
					// NumberFormatException.
					kibocsato.setSelectedID(Integer.parseInt(kv.getValue()));
					kibocsato.setText(MobijusApplication.getStoreFileHandler()
							.getList(Common.TYPE_KIBOCSATO_LISTA)
							.get(kibocsato.getSelectedID()));
					kibocsato.dismissDropDown();
					txtKiadasiEv.requestFocus();
				}
				if (kv.getKey().equals("typeid")) {
					tipus.setSelectedID(Integer.parseInt(kv.getValue()));
					tipus.setText(MobijusApplication.getStoreFileHandler()
							.getList(Common.TYPE_TIPUS_LISTA)
							.get(tipus.getSelectedID()));
					tipus.dismissDropDown();
					txtKiadasiEv.requestFocus();
				}
				if (kv.getKey().equals("number")) {
					txtSzama.setText(kv.getValue());
				}
				if (kv.getKey().equals("year")) {
					txtKiadasiEv.setText(kv.getValue());
				}
			}
		}
	}
	
	/**
	 * The text is set before the ID, and the dropdown is then closed so it does not reopen over
	 * the year field, which takes focus.
	 */
	private void fillKibocsatoByID(AutoCompleteTextViewSoapList kibocsato, int kibocsatoID, String text){		
		kibocsato.setText(text);
		kibocsato.setSelectedID(kibocsatoID);
		kibocsato.dismissDropDown();
		txtKiadasiEv.requestFocus();
	}
	
	private void fillTipusByID(AutoCompleteTextViewSoapList tipus, int tipusID, String text){
		tipus.setText(text);
		tipus.setSelectedID(tipusID);
		tipus.dismissDropDown();
		txtKiadasiEv.requestFocus();
	}
		

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);		
		getSupportMenuInflater().inflate(R.menu.activity_jogszabaly_search,	menu);
		return true;
	}

	@Override
	public void doOnSuccessRespose(Object... params) {
		Common.dissmissDialog();
		if (params.length > 0 && params[0] instanceof Integer) {
			// 1, 2: HUN emitter/type lists, 13, 14: EU emitter/type lists
			if (((Integer)params[0]) == Common.TYPE_KIBOCSATO_LISTA 
					|| ((Integer)params[0]) == Common.TYPE_TIPUS_LISTA
					|| ((Integer)params[0]) == Common.TYPE_KIBOCSATO_EU_LISTA 
					|| ((Integer)params[0]) == Common.TYPE_TIPUS_EU_LISTA)
			{			
				if (((Integer)params[0]) == Common.TYPE_KIBOCSATO_LISTA) {					
					JogszabalyHUNSearchActivity.acTxtKibocsato.fillAutoComplete();
				}else if(((Integer)params[0]) == Common.TYPE_KIBOCSATO_EU_LISTA){
					JogszabalyEUSearchActivity.acTxtKibocsatoEU.fillAutoComplete();					
				}
				else if (((Integer)params[0]) == Common.TYPE_TIPUS_LISTA) {
					JogszabalyHUNSearchActivity.acTxtTipus.fillAutoComplete();
				}else if(((Integer)params[0]) == Common.TYPE_TIPUS_EU_LISTA){
					JogszabalyEUSearchActivity.acTxtTipusEU.fillAutoComplete();
				}				
			}
			else if (((Integer)params[0]) == Common.TYPE_ROVIDITES_LISTA) {
				fillControlsWithData(JogszabalyHUNSearchActivity.acTxtKibocsato, JogszabalyHUNSearchActivity.acTxtTipus);
			}
			else if (((Integer)params[0]) == Common.TYPE_ROVIDITES_FELTOLTES) {
				fillControlsWithData(JogszabalyHUNSearchActivity.acTxtKibocsato, JogszabalyHUNSearchActivity.acTxtTipus);
			}
		}		
	}

	@Override
	public void doOnUnsuccessResponse(Object... params) {
		Common.dissmissDialog();
		// Only a STATUS_BAD_USER result redirects to login; other failures just close the progress
		// dialog.
		if ((params != null) && params.length > 0 && params[0] != null && params[0] instanceof Integer) {
			if ((Integer)params[0] == Common.STATUS_BAD_USER) {
				goToLoginBadUser(this);
			}
		}	
	}	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is the list type that was passed to startActivityForResult, so it picks
		// the field that gets the selection.
		if (data != null && data.getExtras() != null){						
			if ( data.getExtras( ).containsKey("staticListResultID") ) {
				// Splits "id#text": "12#abc" gives ID 12 and display text "abc". A result without
				// '#' would fail on strs[1] in every case except the abbreviation case.
				String [] strs = data.getStringExtra("staticListResultID").split("#");
				switch ( requestCode ) {
					case Common.TYPE_KIBOCSATO_LISTA: {						
						fillKibocsatoByID(JogszabalyHUNSearchActivity.acTxtKibocsato, Integer.parseInt(strs[0]), strs[1]);
						break;
					}
					case Common.TYPE_KIBOCSATO_EU_LISTA: {
						fillKibocsatoByID(JogszabalyEUSearchActivity.acTxtKibocsatoEU, Integer.parseInt(strs[0]), strs[1]);
						break;
					}
					case Common.TYPE_ROVIDITES_LISTA:{
						goToRoviditesJogszabaly(data);
						break;
					}
					case Common.TYPE_TIPUS_LISTA: {
						fillTipusByID(JogszabalyHUNSearchActivity.acTxtTipus, Integer.parseInt(strs[0]), strs[1]);
						break;
					}
					case Common.TYPE_TIPUS_EU_LISTA: {
						fillTipusByID(JogszabalyEUSearchActivity.acTxtTipusEU, Integer.parseInt(strs[0]), strs[1]);
						break;
					}
				}
			}
		}
	}

	protected void goToRoviditesList() {
		Intent intent = new Intent(JogszabalySearchActivity.this, StaticListActivity.class);
		intent.putExtra("listaTipus", Common.TYPE_ROVIDITES_LISTA);
		intent.putExtra("listaTipusHun", true);
		startActivityForResult(intent, Common.TYPE_ROVIDITES_LISTA);
	}
		
	protected void goToKibocsatoList(boolean isHUN) {		
		Intent intent;		
		intent = new Intent(JogszabalySearchActivity.this, StaticListActivity.class);
		// The list type is used both as the intent extra and as the request code, so
		// onActivityResult can route the result back to the right field.
		int listType = (isHUN)?Common.TYPE_KIBOCSATO_LISTA:Common.TYPE_KIBOCSATO_EU_LISTA;
		intent.putExtra("listaTipus", listType);
		intent.putExtra("listaTipusHun", isHUN);
		startActivityForResult(intent, listType);
	}
	
	protected void goToTipuList(boolean isHUN) {	
		Intent intent;		
		intent = new Intent(JogszabalySearchActivity.this, StaticListActivity.class);
		int listType = (isHUN)?Common.TYPE_TIPUS_LISTA:Common.TYPE_TIPUS_EU_LISTA;
		intent.putExtra("listaTipus", listType);
		intent.putExtra("listaTipusHun", isHUN);
		startActivityForResult(intent, listType);
	}
	
	/**
	 * Builds the filter from the selected IDs, year and number. Example: emitter ID 3, no type
	 * (-1), year "2010" and number "XII" converted earlier to 12 give
	 * "search=law##emitter=3##lawyear=2010##lawnumber=12##ltype=HU".
	 */
	protected void goToJogszabalyList(boolean isHUN) {		
		StringBuilder query = new StringBuilder("search=law");
		if (isHUN){
			// IDs of -1 or below are treated as no selection and are left out of the filter.
			if (JogszabalyHUNSearchActivity.acTxtKibocsato.getSelectedID() > -1) {
				query.append("##emitter=" + JogszabalyHUNSearchActivity.acTxtKibocsato.getSelectedID());
			}
			if (JogszabalyHUNSearchActivity.acTxtTipus.getSelectedID() > -1) {
				query.append("##type=" + JogszabalyHUNSearchActivity.acTxtTipus.getSelectedID());
			}
		}
		else{
			if (JogszabalyEUSearchActivity.acTxtKibocsatoEU.getSelectedID() > -1) {
				query.append("##emitter=" + JogszabalyEUSearchActivity.acTxtKibocsatoEU.getSelectedID());
			}
			if (JogszabalyEUSearchActivity.acTxtTipusEU.getSelectedID() > -1) {
				query.append("##type=" + JogszabalyEUSearchActivity.acTxtTipusEU.getSelectedID());
			}
		}
		if (txtKiadasiEv.getText().toString().length() > 0) {
			query.append ("##lawyear=" + txtKiadasiEv.getText().toString());
		}
		if (txtSzama.getText().toString().length() > 0) {
			if ( arabJogszabalySzama > 0 ) {query.append ("##lawnumber=" + arabJogszabalySzama);}
			else {query.append("##lawnumber=" + txtSzama.getText().toString());}
		}
		query.append ((isHUN)?"##ltype=HU":"##ltype=EU");
		// Clears the converted number so that a later search with a new number does not reuse it.
		arabJogszabalySzama = 0;
		Intent intent = new Intent(JogszabalySearchActivity.this, JogszabalyListActivity.class);
		intent.putExtra("jogszabalyFilter", query.toString());
		intent.putExtra("listType", JogszabalyListActivity.TYPE_TALALATI);
		startActivity(intent);	
	}
	
	@Override
	public void putTitleProgressDialog() {
		Common.showDialog(JogszabalySearchActivity.this, "", getResources().getString(R.string.label_letoltes));						
	}

	@Override
	public void handleError(int dialogBoxType, int titleResID, int messageResID) {
		super.putErrorDialogBox(dialogBoxType, JogszabalySearchActivity.this,
				titleResID, messageResID);						
	}

	@Override
	public void handleKSOAPFault(final String faultString, final String faultCode) {
		// The first SESSION fault opens the dashboard. The next one resets the counter and opens
		// login with request code 10000. SERVER faults go to login with the fault details, and any
		// other fault restarts this search screen with them.
		if (faultCode.contains("ns1:SESSION")) {
			if (numberOfLoginTry < 1){
				Intent intent = new Intent(JogszabalySearchActivity.this, DashBoardActivity.class);					
				startActivity(intent);
				numberOfLoginTry++;
			}
			else {
				numberOfLoginTry = 0;
				Intent intent = new Intent(JogszabalySearchActivity.this, LoginActivity.class);		
				startActivityForResult(intent, 10000);
			}			
		} else if (faultCode.contains("ns1:SERVER")) {
			Intent intent = new Intent(JogszabalySearchActivity.this,
					LoginActivity.class);
			intent.putExtra("soapFaultString", faultString);
			intent.putExtra("soapFaultCode", faultCode);
			startActivityForResult(intent, 10000);	
		} else {
			Intent intent = new Intent(JogszabalySearchActivity.this,
					JogszabalySearchActivity.class);
			intent.putExtra("soapFaultString", faultString);
			intent.putExtra("soapFaultCode", faultCode);
			startActivity(intent);
		}		 
	}

	@Override
	public void handelAlert(int titleResID, int messageResID, boolean status) {		
		AlertDialogManager.showAlertDialog(JogszabalySearchActivity.this,  
				titleResID != 0 ? getString(titleResID) : null, 
				messageResID != 0 ? getString(messageResID) : null,  
				status);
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
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Back and Home cancel the running requests and finish the activity before the event is
		// passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			MobijusApplication.cancelAsyncs(JogszabalySearchActivity.this);			
			finish();
		}
		return super.onKeyDown(keyCode, event);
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
	
}
