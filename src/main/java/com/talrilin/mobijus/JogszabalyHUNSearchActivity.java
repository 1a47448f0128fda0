/*
 * Runs the Hungarian law search screen with the same fault handling, validation and logging flow
 * as the EU screen. The differences are that it passes true to the shared helpers, applies a theme
 * and action bar colour, offers an abbreviation list button, and has no CELEX search. The search
 * button runs checkBeforeSearch(true), then convertJogszabalySzam, then logs an event under its
 * own category, and then calls goToJogszabalyList(true). The emitter and type fields are public
 * static and are reassigned on each onCreate.
 */
package com.talrilin.mobijus;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.RomanNumberFormatter;
import com.talrilin.mobijus.utils.forms.AutoCompleteTextViewSoapList;

public class JogszabalyHUNSearchActivity extends JogszabalySearchActivity {

	private static final String SCREEN_LABEL = "Magyar jogszabály keresése";
	private static final String EVENT_CATEGORY_HU_SEARCH = "Joganyag keresés";
	
	/**
	 * The theme is a mutable static that is applied on every onCreate, so changing it affects
	 * screens created afterwards.
	 */
	public static int THEME = R.style.Sherlock___Theme_DarkActionBar;	
	 
	public static  AutoCompleteTextViewSoapList acTxtKibocsato;	
	public static  AutoCompleteTextViewSoapList acTxtTipus;
		
	private  Button btnRovidites;
	private  Button btnHUMezokTorlese;

	private ImageView imgvKibocsato;
	private ImageView imgvTipus;
	
	 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme is called before super.onCreate and setContentView so that the inflated views
		// pick up the theme.
		setTheme(THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jogszabaly_search);
		
		// The action bar background is set in code from a fixed hex colour.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#19334e")));

		Intent i = getIntent();
		if (i != null) {
			String soapFaultStringIntent = i.getStringExtra("soapFaultString");

			String soapFaultCode = i.getStringExtra("soapFaultCode");
			if (soapFaultCode != null) {
				if (soapFaultCode.equalsIgnoreCase("ns1:SESSION")) {
					// The counter alternates the response to repeated SESSION faults: dashboard
					// first, then a reset to 0 and the login screen with request code 10000.
					if (numberOfLoginTry < 1) {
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
					AlertDialogManager.showAlertDialog(this, null, getString(R.string.alert_nincs_jogosultsaga), false);

				} else if (soapFaultCode.contains("ns1:SERVER")) {
					// The fault extras are copied onto the intent, and all of its extras are
					// passed to the login screen.
					i.putExtra("soapFaultString", soapFaultStringIntent);
					i.putExtra("soapFaultCode", soapFaultCode);
					startActivity(new Intent(this, LoginActivity.class).putExtras(i));
				} else {
					AlertDialogManager.showAlertDialog(this, getString(R.string.alert_hiba) + "(" + soapFaultCode + ")", soapFaultStringIntent, false);
				}

			}

		}

		// This check covers the Hungarian emitter and type lists, not the EU ones.
		session.checkKibocsatoListAndTipusList(this);

		acTxtKibocsato = (AutoCompleteTextViewSoapList) findViewById(R.id.acTxtKibocsato);
		acTxtTipus = (AutoCompleteTextViewSoapList) findViewById(R.id.acTxtTipus);
		
		txtKiadasiEv = (TextView) findViewById(R.id.txtKiadasiEv);
		txtSzama = (TextView) findViewById(R.id.txtSzama);
			 		 
		 imgvKibocsato = (ImageView) findViewById(R.id.imgvKibocsato);
		 imgvKibocsato.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {					
				// True selects the Hungarian emitter list.
				goToKibocsatoList(true);					
			}
		});
		 
		 imgvTipus = (ImageView) findViewById(R.id.imgvTipus);
		 imgvTipus.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {					
					goToTipuList(true);
				}
			});
		 
		 btnRovidites = (Button) findViewById(R.id.btnRovidites);
		 btnRovidites.setOnClickListener(new View.OnClickListener() {				
				
				@Override
				public void onClick(View v) {
					// Opens the abbreviation list, which only this screen offers.
					goToRoviditesList();					
				}
			});
		 	
		 				
		btnKereses = (Button) findViewById(R.id.btnKereses);
		btnKereses.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				if (checkBeforeSearch(true)){
					
					convertJogszabalySzam();
					
					// Same scheme as the EU screen, but under the "Joganyag keresés" category. For
					// example, emitter id 12 and a filled number give action "emitter,lawnumber"
					// and label "12,<number>".
					String category = "";
					String action = "";
					String label = "";
					if (acTxtKibocsato.getSelectedID() > 0) {
						category = EVENT_CATEGORY_HU_SEARCH;
						action += (action.length() > 0 ? ",emitter" : "emitter");
						label += (label.length() > 0 ? "," + acTxtKibocsato.getSelectedID() : acTxtKibocsato.getSelectedID());
					}
					if (acTxtTipus.getSelectedID() > 0) {
						category = EVENT_CATEGORY_HU_SEARCH;						
						action += (action.length() > 0 ? ",type" : "type");
						label += (label.length() > 0 ? "," + acTxtTipus.getSelectedID() : acTxtTipus.getSelectedID());
					}
					if (txtKiadasiEv.getText().toString().length()  > 0 ) {
						category = EVENT_CATEGORY_HU_SEARCH;						
						action += (action.length() > 0 ? ",lawyear" : "lawyear");					
						label += (label.length() > 0 ? "," + txtKiadasiEv.getText().toString() : txtKiadasiEv.getText().toString());
					}
					if (txtSzama.getText().toString().length()  > 0) {
						category = EVENT_CATEGORY_HU_SEARCH;
						action += (action.length() > 0 ? ",lawnumber" : "lawnumber");
						label += (label.length() > 0 ? "," + txtSzama.getText().toString() : txtSzama.getText().toString());
					}
					if (action.length() > 0 && label.length() > 0) {
						// joganyag kereses GoogleAnalytics esemeny logolasa
						MobijusApplication.getGaTracker().send(MapBuilder
								.createEvent(category, action, label, 0l)
							    .build()
							);					
					}
					
					// Navigation happens only after the number has been converted and the event
					// logged.
					goToJogszabalyList(true);					
				}
			}

			
		});
		
		btnHUMezokTorlese = (Button) findViewById(R.id.btnHUMezokTorlese);
		btnHUMezokTorlese.setOnClickListener(new View.OnClickListener() {
			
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
	 * The only caller here passes true, so the lookups use TYPE_KIBOCSATO_LISTA and
	 * TYPE_TIPUS_LISTA.
	 */
	protected boolean checkBeforeSearch(boolean isHUN) {
		boolean retVal = true;
		
		
		
		// When no filter is filled, the same alert string serves as both title and message.
		if ((acTxtKibocsato.getText().toString().length() < 1) &&
				(acTxtTipus.getText().toString().length() < 1) &&
				(txtKiadasiEv.getText().toString().length() < 1) &&
				(txtSzama.getText().toString().length() < 1) ) {
			
			
			AlertDialogManager.showAlertDialog(this, getString(R.string.alert_toltson_ki_szuro_feltetelt), getString(R.string.alert_toltson_ki_szuro_feltetelt), false);
			retVal = false;
		} 
		if ((acTxtKibocsato.getText().toString().length() > 0)) {			 
			// An id of -1 means the text was typed freely. It is then matched against the list,
			// and a hit turns the text black.
			if ( (acTxtKibocsato.getSelectedID() == -1)) {
				retVal = isListContainsElement(acTxtKibocsato, (isHUN ? Common.TYPE_KIBOCSATO_LISTA : Common.TYPE_KIBOCSATO_EU_LISTA ) );
				
				if (retVal){
					acTxtKibocsato.setTextColor(Color.BLACK);	
				} 	
				
			}
		}
		
		if ((acTxtTipus.getText().toString().length() > 0)) {			 
			
			if ( (acTxtTipus.getSelectedID() == -1)) {
				boolean found = isListContainsElement(acTxtTipus, (isHUN ? Common.TYPE_TIPUS_LISTA : Common.TYPE_TIPUS_EU_LISTA ) );
				
				if (found){
					acTxtTipus.setTextColor(Color.BLACK);	
				} 	
				// The type match is ANDed into the running result.
				retVal = retVal && found;
				
			}
		}
		
		
		// The number is upper-cased before validation.
		if (!RomanNumberFormatter.isCorrectJogszabalySzam(txtSzama.getText().toString().toUpperCase())) {
			AlertDialogManager.showAlertDialog(this, getString(R.string.alert_nem_megfelelo_jogszabaly_szama), getString(R.string.alert_nem_megfelelo_jogszabaly_szama), false);
			retVal = false;
		}
		
		// Too short a year gets the four-digit alert and focus. A longer year is parsed and
		// range-checked against MIN_JOGSZABALY_YEAR and MAX_JOGSZABALY_YEAR.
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
	 * Resets the ids to -1 with the text. There is no CELEX field on this screen to clear.
	 */
	private void clearAllFields() {
		acTxtKibocsato.setText("");
		acTxtKibocsato.setSelectedID(-1);
		acTxtTipus.setText("");
		acTxtTipus.setSelectedID(-1);
		txtKiadasiEv.setText("");
		txtSzama.setText("");
	}
	
}
