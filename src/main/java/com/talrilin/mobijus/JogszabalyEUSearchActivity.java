/*
 * Runs the EU law search screen. On creation it first handles any SOAP fault code carried by the
 * launching intent, then wires up the emitter and type autocomplete fields, the year and number
 * fields, and a separate CELEX search. The main search button runs checkBeforeSearch, then
 * convertJogszabalySzam, then logs an analytics event naming the filled filters, and finally calls
 * goToJogszabalyList(false). The false flag passed to the inherited helpers selects the EU lists.
 * The two autocomplete fields are public static, so they are reassigned on every onCreate. CELEX
 * search skips the filter checks and starts JogszabalyListActivity directly with a "##"-joined
 * filter string.
 */
package com.talrilin.mobijus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.RomanNumberFormatter;
import com.talrilin.mobijus.utils.forms.AutoCompleteTextViewSoapList;

public class JogszabalyEUSearchActivity extends JogszabalySearchActivity {

	private static final String SCREEN_LABEL = "EU jogszabály keresése";
	private static final String EVENT_CATEGORY_EU_SEARCH = "EU jogszabály keresése";
	
	public static  AutoCompleteTextViewSoapList acTxtKibocsatoEU;	
	public static  AutoCompleteTextViewSoapList acTxtTipusEU;
	
	private  Button btnEUMezokTorlese; 

	private ImageView imgvKibocsatoEU;
	private ImageView imgvTipusEU;
	
	private Button btnKeresesCelex;
	private EditText txtCelex;
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.activity_eu_jogszabaly_search);
	

		Intent i = getIntent();
		if (i != null){
			String soapFaultStringIntent = i.getStringExtra("soapFaultString");
			 
			String soapFaultCode = i.getStringExtra("soapFaultCode");
			// A normal launch carries no fault code and goes straight to the view setup.
			if (soapFaultCode != null) {
				if (soapFaultCode.equalsIgnoreCase("ns1:SESSION")){
					// The inherited numberOfLoginTry counter alternates the response to repeated
					// SESSION faults. The first fault opens the dashboard and sets the counter to
					// 1. The next one resets it to 0 and opens the login screen for a result with
					// request code 10000.
					if (numberOfLoginTry < 1){
						Intent intent = new Intent(this, DashBoardActivity.class);
						startActivity(intent);
						numberOfLoginTry += 1;						
					} else {
						numberOfLoginTry = 0;
						Intent intent = new Intent(this, LoginActivity.class);
				    	startActivityForResult(intent, 10000);
					}
					
					
				} else if (soapFaultCode.equalsIgnoreCase("ns1:ACCESS")) {
					Common.dissmissDialog();			
					AlertDialogManager.showAlertDialog(this,null,getString(R.string.alert_nincs_jogosultsaga), false);
		
				}  else if (soapFaultCode.contains("ns1:SERVER")) {
					// Server faults are sent on to the login screen, which shows them.
					i.putExtra("soapFaultString",soapFaultStringIntent);
					i.putExtra("soapFaultCode",soapFaultCode);
					startActivity(new Intent(this, LoginActivity.class).putExtras(i));				 
				} else {
					// Any other code gets a generic error alert whose title ends with the code in
					// parentheses, for example "(ns1:OTHER)", and whose message is the fault
					// string.
					AlertDialogManager.showAlertDialog(this, getString(R.string.alert_hiba) + "(" + soapFaultCode + ")", soapFaultStringIntent, false);
				}
				
		
			}
			
		}
		
		// The session check for the EU emitter and type lists runs before any view is looked up.
		session.checkEUKibocsatoListAndEUTipusList(this);
		
		// These assignments overwrite the class-level static fields, so they point at the views of
		// the most recently created instance.
		acTxtKibocsatoEU = (AutoCompleteTextViewSoapList) findViewById(R.id.acTxtKibocsatoEU);
		acTxtTipusEU = (AutoCompleteTextViewSoapList) findViewById(R.id.acTxtTipusEU);
		
		txtKiadasiEv = (TextView) findViewById(R.id.txtKiadasiEv);
		txtSzama = (TextView) findViewById(R.id.txtSzama);
			 		 
		 imgvKibocsatoEU = (ImageView) findViewById(R.id.imgvKibocsatoEU);
		 imgvKibocsatoEU.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {					
				// False selects the EU emitter list, where the Hungarian screen passes true.
				goToKibocsatoList(false);					
			}
		});
		 
		 imgvTipusEU = (ImageView) findViewById(R.id.imgvTipusEU);
		 imgvTipusEU.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {					
					goToTipuList(false);
				}
			});
		 
		btnKereses = (Button) findViewById(R.id.btnKereses);
		btnKereses.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search stops here, with the alerts checkBeforeSearch has shown, when
				// validation fails.
				if (checkBeforeSearch(false)){
					
					convertJogszabalySzam();
					
					// Each filled filter appends its key to action and its value to label,
					// comma-separated. For example, type id 7 plus year 2004 gives action
					// "type,lawyear" and label "7,2004". Autocomplete ids count only when above 0,
					// and the year and number count only when their text is non-empty.
					String category = "";
					String action = "";
					String label = "";
					if (acTxtKibocsatoEU.getSelectedID() > 0) {
						category = EVENT_CATEGORY_EU_SEARCH;
						action += (action.length() > 0 ? ",emitter" : "emitter");
						label += (label.length() > 0 ? "," + acTxtKibocsatoEU.getSelectedID() : acTxtKibocsatoEU.getSelectedID());
					}
					if (acTxtTipusEU.getSelectedID() > 0) {
						category = EVENT_CATEGORY_EU_SEARCH;						
						action += (action.length() > 0 ? ",type" : "type");
						label += (label.length() > 0 ? "," + acTxtTipusEU.getSelectedID() : acTxtTipusEU.getSelectedID());
					}
					if (txtKiadasiEv.getText().toString().length()  > 0 ) {
						category = EVENT_CATEGORY_EU_SEARCH;						
						action += (action.length() > 0 ? ",lawyear" : "lawyear");					
						label += (label.length() > 0 ? "," + txtKiadasiEv.getText().toString() : txtKiadasiEv.getText().toString());
					}
					if (txtSzama.getText().toString().length()  > 0) {
						category = EVENT_CATEGORY_EU_SEARCH;
						action += (action.length() > 0 ? ",lawnumber" : "lawnumber");
						label += (label.length() > 0 ? "," + txtSzama.getText().toString() : txtSzama.getText().toString());
					}
					// The event goes out only when at least one filter contributed, and its
					// category is then the EU constant.
					if (action.length() > 0 && label.length() > 0) {
						// joganyag kereses GoogleAnalytics esemeny logolasa
						MobijusApplication.getGaTracker().send(MapBuilder
								.createEvent(category, action, label, 0l)
							    .build()
							);					
					}
					
					// The number is converted and the event logged before the list screen opens.
					goToJogszabalyList(false);					
				}
			}

			
		});
		
		txtCelex = (EditText) findViewById(R.id.txtCelex);
		btnKeresesCelex = (Button) findViewById(R.id.btnKeresesCelex);
		btnKeresesCelex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				// The argument is passed, but findJoganyagByCelex reads txtCelex itself.
				findJoganyagByCelex(txtCelex.getText().toString());				
			}
		});
		
		btnEUMezokTorlese = (Button) findViewById(R.id.btnEUMezokTorlese);
		btnEUMezokTorlese.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				clearAllFields();
			}
		});
		
		// GoogleAnalytics kepernyo nev beallitasa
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
	 * Every check runs instead of stopping at the first failure, so one tap can show several
	 * alerts. isHUN chooses which list constants the free-text lookups use.
	 */
	protected boolean checkBeforeSearch(boolean isHUN) {
		boolean retVal = true;
		
		
		
		// When all four filters are empty, the same string is used as both the alert title and its
		// message.
		if ((acTxtKibocsatoEU.getText().toString().length() < 1) &&
				(acTxtTipusEU.getText().toString().length() < 1) &&
				(txtKiadasiEv.getText().toString().length() < 1) &&
				(txtSzama.getText().toString().length() < 1) ) {
			
			
			AlertDialogManager.showAlertDialog(this, getString(R.string.alert_toltson_ki_szuro_feltetelt), getString(R.string.alert_toltson_ki_szuro_feltetelt), false);
			retVal = false;
		} 
		if ((acTxtKibocsatoEU.getText().toString().length() > 0)) {			 
			// A selected id of -1 means the text was typed rather than picked from the list. The
			// text is then looked up in the EU emitter list, and a match turns the text black.
			if ( (acTxtKibocsatoEU.getSelectedID() == -1)) {
				retVal = isListContainsElement(acTxtKibocsatoEU, (isHUN ? Common.TYPE_KIBOCSATO_LISTA : Common.TYPE_KIBOCSATO_EU_LISTA ) );
				
				if (retVal){
					acTxtKibocsatoEU.setTextColor(Color.BLACK);	
				} 	
				
			}
		}
		
		if ((acTxtTipusEU.getText().toString().length() > 0)) {			 
			
			if ( (acTxtTipusEU.getSelectedID() == -1)) {
				boolean found = isListContainsElement(acTxtTipusEU, (isHUN ? Common.TYPE_TIPUS_LISTA : Common.TYPE_TIPUS_EU_LISTA ) );
				
				if (found){
					acTxtTipusEU.setTextColor(Color.BLACK);	
				} 	
				// The type lookup result is ANDed into whatever the earlier checks produced.
				retVal = retVal && found;
				
			}
		}
		
		
		// The number is upper-cased before it is checked, so lower-case input is validated in
		// upper case.
		if (!RomanNumberFormatter.isCorrectJogszabalySzam(txtSzama.getText().toString().toUpperCase())) {
			AlertDialogManager.showAlertDialog(this, getString(R.string.alert_nem_megfelelo_jogszabaly_szama), getString(R.string.alert_nem_megfelelo_jogszabaly_szama), false);
			retVal = false;
		}
		
		// A year of 1 to 3 characters gets the four-digit alert and focus. Four or more characters
		// are parsed and compared with MIN_JOGSZABALY_YEAR and MAX_JOGSZABALY_YEAR, and the alert
		// appends the range as " (MIN-MAX)".
		if (txtKiadasiEv.getText().toString().length() > 0 && txtKiadasiEv.getText().toString().length() < 4) {
			AlertDialogManager.showAlertDialog(this, getString(R.string.alert_4_jegyu_evszamot_adjon_meg), getString(R.string.alert_4_jegyu_evszamot_adjon_meg), false);
			txtKiadasiEv.requestFocus();
			retVal = false;
		} else if  (txtKiadasiEv.getText().toString().length() > 0 && (Integer.parseInt(txtKiadasiEv.getText().toString()) < MIN_JOGSZABALY_YEAR || Integer.parseInt(txtKiadasiEv.getText().toString()) > MAX_JOGSZABALY_YEAR)) {
			AlertDialogManager.showAlertDialog(this, getString(R.string.alert_nem_jo_kiadasi_ev), getString(R.string.alert_nem_jo_kiadasi_ev) + " (" + MIN_JOGSZABALY_YEAR + "-" + MAX_JOGSZABALY_YEAR + ")", false);
			retVal = false;
		}
		

		return retVal;
	}
	
	/**
	 * Builds the filter "search=law##celex=<upper-cased text>##ltype=EU". For example, input
	 * "ab12" gives "search=law##celex=AB12##ltype=EU".
	 */
	private void findJoganyagByCelex(String celex) {
		
		StringBuilder query = new StringBuilder("search=law");
		
		// Empty input shows the enter-CELEX alert and starts nothing.
		if (txtCelex.getText().toString().length() > 0) {			
			
			String category = "";
			String action = "";
			String label = "";						
			if (txtCelex.getText().toString().length()  > 0) {
				category = EVENT_CATEGORY_EU_SEARCH;
				action += (action.length() > 0 ? ",celex" : "celex");
				// The logged label is the raw text, before upper-casing.
				label += (label.length() > 0 ? "," + txtCelex.getText().toString() : txtCelex.getText().toString());
			}
		
			if (action.length() > 0 && label.length() > 0) {
				// joganyag kereses GoogleAnalytics esemeny logolasa
				MobijusApplication.getGaTracker().send(MapBuilder
						.createEvent(category, action, label, 0l)
					    .build()
					);					
			}
					
			String strCelex = txtCelex.getText().toString().toUpperCase();
			// The field is rewritten with the upper-cased value that is actually searched.
			txtCelex.setText(strCelex);
			query.append("##celex=" + strCelex);
			query.append("##ltype=EU");
						
			Intent intent = new Intent(this, JogszabalyListActivity.class);				
    		intent.putExtra("jogszabalyFilter", query.toString());
    		// The list screen is opened in its TYPE_TALALATI mode.
    		intent.putExtra("listType",JogszabalyListActivity.TYPE_TALALATI);
    		
			startActivity(intent);			
		} else {
			AlertDialogManager.showAlertDialog(this, null, getString(R.string.alert_adja_meg_a_celexet), false);
		}
	}
	
	/**
	 * The ids go back to -1 along with the text, so the next search does not log a stale emitter
	 * or type id, since logging tests getSelectedID() > 0.
	 */
	private void clearAllFields() {
		acTxtKibocsatoEU.setText("");
		acTxtKibocsatoEU.setSelectedID(-1);
		acTxtTipusEU.setText("");
		acTxtTipusEU.setSelectedID(-1);
		txtKiadasiEv.setText("");
		txtSzama.setText("");
		txtCelex.setText("");
	}
	
}
