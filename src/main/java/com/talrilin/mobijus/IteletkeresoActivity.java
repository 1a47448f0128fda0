/*
 * Builds a search form of free-text fields and four list-backed autocomplete fields, validates it
 * and starts JogszabalyListActivity with a "search=judgment" filter string of "##"-separated
 * key=value pairs. Each list field is filled either by typing, which is resolved against a stored
 * list on search, or by picking from StaticListActivity, whose result comes back through
 * onActivityResult keyed by the list type used as the request code. A selected ID of -1 marks a
 * list field as not yet resolved, and validation, query building and clearing all rely on that
 * marker. SOAP faults arrive through handleKSOAPFault; some of them relaunch this activity with
 * fault extras that onCreate then turns into alerts or further navigation. Google Analytics gets a
 * screen name, an app view on start and one event for each search.
 */
package com.talrilin.mobijus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.MobijusRequestHandler;
import com.talrilin.mobijus.utils.forms.AutoCompleteTextViewSoapList;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

public class IteletkeresoActivity extends DefaultActivity implements MobijusRequestHandler {
	
	private static final String EVENT_CATEGORY_ITELET_KERESO = "Ítéletkereső";
	private static final String SCREEN_LABEL = "Ítéletkereső";
	
	private ImageView imgvIteletTipus;
	private ImageView imgvBirosag;
	private ImageView imgvKollegium;
	private ImageView imgvJogterulet;
	
	private EditText txtKeresesSzovegben;
	private EditText txtKiadasEve;
	private EditText txtBiro;
	private EditText txtJogiKepviselo;
	
	private Button btnIteletKereses;
	private Button btnMezokTorlese;
	
	/**
	 * Each instance of this screen holds its own views.
	 */
	public AutoCompleteTextViewSoapList acTxtIteletTipus, acTxtBirosag, acTxtKollegium, acTxtJogterulet;
	
	/**
	 * Counts session-fault retries for this instance: the first SESSION fault opens
	 * DashBoardActivity and sets it to 1, the next one opens LoginActivity for result 10000 and
	 * resets it to 0.
	 */
	protected int numberOfLoginTry = 0;
	
	/* (non-Javadoc)
	 * @see com.talrilin.mobijus.DefaultActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iteletkereso);
		
		// --- handling session timeout exception ---
		Intent i = this.getIntent();
		// The fault extras are present when handleKSOAPFault's fallback branch restarted this
		// activity, or when another screen passes them in.
		String soapFaultString = null;
		String soapFaultCode = null;
		if(i != null) {
			soapFaultString = i.getStringExtra("soapFaultString");
			soapFaultCode = i.getStringExtra("soapFaultCode");
			
			if(soapFaultCode != null) {
				if(soapFaultCode.equalsIgnoreCase("ns1:SESSION")) {
					if (numberOfLoginTry < 1) {
						Intent intent = new Intent(this, DashBoardActivity.class);
						startActivity(intent);
						numberOfLoginTry++;
					}else {
						numberOfLoginTry = 0;
						Intent intent = new Intent(IteletkeresoActivity.this, LoginActivity.class);
						startActivityForResult(intent, 10000);
					}
				}
				else if(soapFaultCode.equalsIgnoreCase("ns1:ACCESS")) {
					Common.dissmissDialog();
					AlertDialogManager.showAlertDialog(this, null, getString(R.string.alert_nincs_jogosultsaga), false);
				}
				else if(soapFaultCode.contains("ns1:SERVER")) {
					// The fault extras are sent on to the login screen, which shows the server fault.
					i.putExtra("soapFaultString", soapFaultString);
					i.putExtra("soapFaultCode", soapFaultCode);
					startActivity(new Intent(this, LoginActivity.class).putExtras(i));	
				}
				else {
					// The title is the alert_hiba text followed by the code in parentheses, e.g.
					// code "ns1:X" gives "<alert_hiba>(ns1:X)", and the fault string is the
					// message.
					AlertDialogManager.showAlertDialog(this, new StringBuilder(getString(R.string.alert_hiba)).append("(").append(soapFaultCode).append(")").toString(), soapFaultString, false);
				}
			}
		}
		// --- end : handling session timeout exception ---
		
		txtKeresesSzovegben = (EditText) findViewById(R.id.txtKeresesSzovegben);
		txtKiadasEve = (EditText) findViewById(R.id.txtKiadasEve);
		txtBiro = (EditText) findViewById(R.id.txtBiro);
		txtJogiKepviselo = (EditText) findViewById(R.id.txtJogiKepviselo);
		
		acTxtIteletTipus = (AutoCompleteTextViewSoapList)findViewById(R.id.acTxtIteletTipus);
		acTxtBirosag = (AutoCompleteTextViewSoapList)findViewById(R.id.acTxtBirosag);
		acTxtKollegium = (AutoCompleteTextViewSoapList)findViewById(R.id.acTxtKollegium);
		acTxtJogterulet = (AutoCompleteTextViewSoapList)findViewById(R.id.acTxtJogterulet);
		
		btnIteletKereses = (Button) findViewById(R.id.btnIteletKereses);
		btnIteletKereses.setOnClickListener(new OnClickListener() {
			
		   @Override
		   public void onClick(View v) {
		     
			   // Analytics and navigation run only when validation passes; checkBeforeSearch has
			   // already shown any alert.
			   if(checkBeforeSearch()) {
				   
				 // Google analytics - begin
				   String action = "";
				   String label = "";
				   
				   if(txtKeresesSzovegben.getText().toString().length() > 0) {
					   action += (action.length() > 0) ? "," + "text" : "text";
					   label += (label.length() > 0) ? "," + txtKeresesSzovegben.getText().toString() : txtKeresesSzovegben.getText().toString();
				   }
				   if(acTxtIteletTipus.getSelectedID() > 0) {
					   action += (action.length() > 0) ? "," + "type" : "type";
					   label += (label.length() > 0) ? "," + acTxtIteletTipus.getSelectedID() : acTxtIteletTipus.getSelectedID();
				   }
				   if(acTxtBirosag.getSelectedID() > 0) {
					   action += (action.length() > 0) ? "," + "court" : "court";
					   label += (label.length() > 0) ? "," + acTxtBirosag.getSelectedID() : acTxtBirosag.getSelectedID();
				   }
				   if(txtKiadasEve.getText().toString().length() > 0) {
					   action += (action.length() > 0) ? "," + "year" : "year";
					   label += (label.length() > 0) ? "," + txtKiadasEve.getText().toString() : txtKiadasEve.getText().toString();
				   }
				   if(acTxtKollegium.getSelectedID() > 0) {
					   action += (action.length() > 0) ? "," + "dormitory" : "dormitory";
					   label += (label.length() > 0) ? "," + acTxtKollegium.getSelectedID() : acTxtKollegium.getSelectedID();
				   }
				   if(acTxtJogterulet.getSelectedID() > 0) {
					   action += (action.length() > 0) ? "," + "area" : "area";
					   label += (label.length() > 0) ? "," + acTxtJogterulet.getSelectedID() : acTxtJogterulet.getSelectedID();
				   }
				   if(txtBiro.getText().toString().length() > 0) {
					   action += (action.length() > 0) ? "," + "judge" : "judge";
					   label += (label.length() > 0) ? "," + txtBiro.getText().toString() : txtBiro.getText().toString();
				   }
				   if(txtJogiKepviselo.getText().toString().length() > 0) {
					   action += (action.length() > 0) ? "," + "lawyer" : "lawyer";
					   label += (label.length() > 0) ? "," + txtJogiKepviselo.getText().toString() : txtJogiKepviselo.getText().toString();
				   }
				   
				   // No event is sent when nothing was counted, for example when the only list
				   // field set has ID 0.
				   if(action.length() > 0 && label.length() > 0) {
					   Tracker eventTracker = MobijusApplication.getGaTracker();
					   eventTracker.send(MapBuilder
											.createEvent(
			    							 			EVENT_CATEGORY_ITELET_KERESO,	// Event category (required)
			    							 			action,  					    // Event action (required)
			    							 			label,   						// Event label
			    							 			0L)           					// Event value
			    							 	.build());
				   }
				   // Google analytics - end
				   
				   goToJogszabalyList();
			   }
		   }
		});
		
		btnMezokTorlese = (Button)findViewById(R.id.btnMezokTorlese);
		btnMezokTorlese.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearAllFields();
			}
		});
		
		imgvIteletTipus = (ImageView) findViewById(R.id.imgvIteletTipus);
		imgvIteletTipus.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goToIteletList();
			}
		});
		
		imgvBirosag = (ImageView) findViewById(R.id.imgvBirosag);
		imgvBirosag.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goToBirosagList();
			}
		});
		
		imgvKollegium = (ImageView) findViewById(R.id.imgvKollegium);
		imgvKollegium.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goToKollegiumList();
			}
		});
		
		imgvJogterulet = (ImageView) findViewById(R.id.imgvJogterulet);
		imgvJogterulet.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goToJogteruletList();
			}
		});
		
		// fill tipus list
		MobijusApplication.getSession().checkIteletList(this);
		
		// Google Analytics - begin
		MobijusApplication.getGaTracker().set(Fields.SCREEN_NAME, SCREEN_LABEL);
		// Google Analytics - end
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    // Sends an app-view hit for the screen name set on the tracker in onCreate.
	    MobijusApplication.getGaTracker().send(MapBuilder.createAppView()
	            .build());
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * 
	 *     Keresés gombra kattintás legalább egy szűrési feltétel megadása szükséges,
	 *     hogy a keresés funkció működjön, egyébként le kell állítani a műveletet és
	 *     az alábbi felugró figyelmeztetőt kell megjeleníteni:
	 *  
	 *     Az alábbi szűrési feltételeket kell vizsgálni:
	 *     Ítélet típus, Bíróság, Kiadás éve, Döntéshozó kollégium, Jogterület,
	 *     Bíró neve, Jogi képviselő, Szabadszavas szöveges keresés
	 *     
	 * @return
	 */
	private boolean checkBeforeSearch() {
		// Starts true and can only become false: once through the all-empty check, then through
		// each failed list lookup.
		boolean retVal = true;
		// When every field is empty the alert is shown and retVal becomes false, but the method
		// goes on to the checks below, which do nothing because all texts are empty.
		if((acTxtIteletTipus.getText().length() < 1
				&& acTxtBirosag.getText().toString().length() < 1
				&& acTxtKollegium.getText().toString().length() < 1
				&& acTxtJogterulet.getText().toString().length() < 1
				&& txtKiadasEve.getText().length() < 1
				&& txtBiro.getText().length() < 1
				&& txtJogiKepviselo.getText().length() < 1
				&& txtKeresesSzovegben.getText().length() < 1)) {
			
			AlertDialogManager.showAlertDialog(this, null, getString(R.string.alert_toltson_ki_szuro_feltetelt), false);			
			retVal = false;
	   }
		
		// Text with ID -1 means the user typed without picking an entry, so the text is resolved
		// against the stored list. isListContainsElement runs before the && is evaluated, so it
		// runs even when retVal is already false.
		if(acTxtIteletTipus.getText().toString().length() > 0 && acTxtIteletTipus.getSelectedID() == -1) {
			boolean found = isListContainsElement(acTxtIteletTipus, Common.TYPE_ITELET_TIPUS);
			if(found) {
				// On success the lookup has already set the text and ID; the colour is reset to
				// black.
				acTxtIteletTipus.setTextColor(Color.BLACK);
			}
			retVal = retVal && found;
		}
		if(acTxtBirosag.getText().toString().length() > 0 && acTxtBirosag.getSelectedID() == -1) {
			boolean found = isListContainsElement(acTxtBirosag, Common.TYPE_BIROSAG);
			if(found) {
				acTxtBirosag.setTextColor(Color.BLACK);
			}
			retVal = retVal && found;
		}
		if(acTxtKollegium.getText().toString().length() > 0 && acTxtKollegium.getSelectedID() == -1) {
			boolean found = isListContainsElement(acTxtKollegium, Common.TYPE_KOLLEGIUM);
			if(found) {
				acTxtKollegium.setTextColor(Color.BLACK);
			}
			retVal = retVal && found;
		}
		if(acTxtJogterulet.getText().toString().length() > 0 && acTxtJogterulet.getSelectedID() == -1) {
			boolean found = isListContainsElement(acTxtJogterulet, Common.TYPE_JOGTERULET);
			if(found) {
				acTxtJogterulet.setTextColor(Color.BLACK);
			}
			retVal = retVal && found;
		}
		
		return retVal;
	}
	
	/**
	 * 
	 *     Ellenőrzi,hogy van-e olyan elem a listában, amely megegyezik a beírt
	 *     szöveggel, ennek hiányában olyat, amely tartalmazza azt.
	 *     Amennyiben nincs elem, 
	 *     típus, bíróság kiválasztás alert
	 * 	   
	 * 
	 * @param autoComplete
	 * @param listaSelector
	 * @return boolean
	 */
	protected boolean isListContainsElement(AutoCompleteTextViewSoapList autoComplete, int listaSelector) {
		boolean containElement = false;
		// When the list for this selector is null the method returns false and shows no alert.
		LinkedHashMap<Integer, String> list = MobijusApplication.getStoreFileHandler().getList(listaSelector);
		
		if(list != null) {
			// First pass: case-insensitive equality with the trimmed input, in the map's insertion
			// order.
			Iterator<Entry<Integer, String>>itr = list.entrySet().iterator();
			Entry<Integer, String> e;
			while (itr.hasNext()) {
	        	e = itr.next();
	        	if(e.getValue().toLowerCase().equalsIgnoreCase(autoComplete.getText().toString().trim().toLowerCase())) {
	        		// Storing the key sets the field's ID, so later checks treat it as resolved
	        		// and goToJogszabalyList includes it.
	        		autoComplete.setSelectedID(e.getKey());
	        		autoComplete.setText(e.getValue());
	        		autoComplete.dismissDropDown();
	        		containElement = true;
	        		break;
	        	}
	        }
			
			// Second pass: the first entry whose lower-cased value contains the lower-cased input
			// wins. For input "ab" and entries {1:"xab", 2:"abc"}, neither equals "ab", so entry 1
			// is chosen because it comes first.
			if(!containElement) {
				itr = list.entrySet().iterator();
				e = null;
				while (itr.hasNext()) {
					e = itr.next();
		        	if(e.getValue().toLowerCase().contains(autoComplete.getText().toString().trim().toLowerCase())) {
		        		autoComplete.setSelectedID(e.getKey());
		        		autoComplete.setText(e.getValue());
		        		autoComplete.dismissDropDown();
		        		containElement = true;
		        		break;
		        	}
		        }
			}
			
			// Neither pass matched: an alert is shown and focus moves to the field so the user can
			// correct it.
			if(!containElement) {
				AlertDialogManager.showAlertDialog(this, null, getString(R.string.alert_nem_valasztott_kibocsatot_vagy_tipust), false);
				autoComplete.requestFocus();
				containElement = false;
			}
		}
		
		return containElement;
	}

	protected void goToJogszabalyList() {
		// Keys are appended in a fixed order (type, court, dormitory, area, text, year, judge,
		// lawyer). For example, free text "abc" alone gives
		// "search=judgment##text=abc##texttype=description".
		StringBuilder query = new StringBuilder("search=judgment");
		
		// List fields are included when their ID is not -1, and the value sent is the visible
		// text, not the ID.
		if(acTxtIteletTipus.getSelectedID() > -1) {
			query.append("##type=" + acTxtIteletTipus.getEditableText().toString());
		}
		if(acTxtBirosag.getSelectedID() > -1) {
			query.append("##court=" + acTxtBirosag.getEditableText().toString());
		}
		if(acTxtKollegium.getSelectedID() > -1) {
			query.append("##dormitory=" + acTxtKollegium.getEditableText().toString());
		}
		if(acTxtJogterulet.getSelectedID() > -1) {
			query.append("##area=" + acTxtJogterulet.getEditableText().toString());
		}
		if(txtKeresesSzovegben.getText().toString().length() > 0) {
			query.append("##text=" + txtKeresesSzovegben.getText().toString());
			// texttype is appended only together with text.
			query.append("##texttype=description");
		}
		if(txtKiadasEve.getText().toString().length() > 0) {
			query.append("##year=" + txtKiadasEve.getText().toString());
		}
		if(txtBiro.getText().toString().length() > 0) {
			query.append("##judge=" + txtBiro.getText().toString());
		}
		if(txtJogiKepviselo.getText().toString().length() > 0) {
			query.append("##lawyer=" + txtJogiKepviselo.getText().toString());
		}
		
		Intent intent = new Intent(this, JogszabalyListActivity.class);
		intent.putExtra("jogszabalyFilter", query.toString());
		intent.putExtra("listType", JogszabalyListActivity.TYPE_TALALATI);
		startActivity(intent);
	}

	private void goToIteletList() {
		Intent intent = new Intent(this, StaticListActivity.class);
		intent.putExtra("listaTipus", Common.TYPE_ITELET_TIPUS);
		// The list type is used as the request code, so onActivityResult can tell which field the
		// chosen entry belongs to.
		startActivityForResult(intent, Common.TYPE_ITELET_TIPUS);
	}

	private void goToBirosagList() {
		Intent intent = new Intent(this, StaticListActivity.class);
		intent.putExtra("listaTipus", Common.TYPE_BIROSAG);
		startActivityForResult(intent, Common.TYPE_BIROSAG);
	}

	private void goToKollegiumList() {
		Intent intent = new Intent(this, StaticListActivity.class);
		intent.putExtra("listaTipus", Common.TYPE_KOLLEGIUM);
		startActivityForResult(intent, Common.TYPE_KOLLEGIUM);
	}

	private void goToJogteruletList() {
		Intent intent = new Intent(this, StaticListActivity.class);
		intent.putExtra("listaTipus", Common.TYPE_JOGTERULET);
		startActivityForResult(intent, Common.TYPE_JOGTERULET);
	}
 
	@Override
	public void doOnSuccessRespose(Object... params) {
		// The progress dialog is closed before the refill.
		Common.dissmissDialog();
		// params[0] carries the list type of the downloaded list; only the matching autocomplete
		// is refilled, and other values are ignored.
		if(params.length > 0 && params[0] instanceof Integer) {
			if(((Integer) params[0]).intValue() == Common.TYPE_ITELET_TIPUS) {
				acTxtIteletTipus.fillAutoComplete();
			}
			else if(((Integer) params[0]).intValue() == Common.TYPE_BIROSAG) {
				acTxtBirosag.fillAutoComplete();
			}
			else if(((Integer) params[0]).intValue() == Common.TYPE_KOLLEGIUM) {
				acTxtKollegium.fillAutoComplete();
			}
			else if(((Integer) params[0]).intValue() == Common.TYPE_JOGTERULET) {
				acTxtJogterulet.fillAutoComplete();
			}
		}
	}

	@Override
	public void doOnUnsuccessResponse(Object... params) {
		Common.dissmissDialog();
		// Only STATUS_BAD_USER is acted on; every other failure just closes the dialog.
		if(params != null && params.length > 0 && params[0] != null && params[0] instanceof Integer) {
			if(((Integer)params[0]).intValue() == Common.STATUS_BAD_USER) {
				goToLoginBadUser(this);
        	}
		}
	}

	@Override
	public void handleError(int dialogBoxType, int titleResID, int messageResID) {
		super.putErrorDialogBox(dialogBoxType, this, titleResID, messageResID);
	}

	@Override
	public void handleKSOAPFault(String faultString, String faultCode) {
		// Matched by a case-sensitive substring test, unlike onCreate, which compares the whole
		// code ignoring case.
		if(faultCode.contains("ns1:SESSION")) {
        	if (numberOfLoginTry < 1) {
    			Intent i = new Intent(this, DashBoardActivity.class);
    			startActivity(i);
    			numberOfLoginTry++;
    		}else {
    			numberOfLoginTry = 0;
    			Intent i = new Intent(this, LoginActivity.class);
    			startActivityForResult(i, 10000);
    		}
        }
        else if(faultCode.contains("ns1:SERVER")) {
        	// The fault string and code go to LoginActivity for result 10000.
        	Intent i = new Intent(this, LoginActivity.class);
                i.putExtra("soapFaultString", faultString);
                i.putExtra("soapFaultCode", faultCode);
                startActivityForResult(i, 10000);
        }
        else if(faultCode.equalsIgnoreCase("ns1:ACCESS")) {
        	Common.dissmissDialog();
			AlertDialogManager.showAlertDialog(this, null, getString(R.string.alert_nincs_jogosultsaga), false);
        }
        else {
        		// Any other fault restarts this activity with the fault extras, so the new
        		// instance's onCreate shows the alert with the code in its title.
        		Intent i = new Intent(this, IteletkeresoActivity.class);
                i.putExtra("soapFaultString", faultString);
                i.putExtra("soapFaultCode", faultCode);
                startActivity(i);
        }
	}

	/* (non-Javadoc)
	 * @see com.talrilin.mobijus.utils.MobijusRequestHandler#putTitleProgressDialog()
	 */
	@Override
	public void putTitleProgressDialog() {
		Common.showDialog(this, "", getResources().getString(R.string.label_letoltes));
	}

	/* (non-Javadoc)
	 * @see com.talrilin.mobijus.utils.MobijusRequestHandler#handelAlert()
	 */
	@Override
	public void handelAlert(int titleResID, int messageResID, boolean status) {
		// A resource ID of 0 becomes a null title or message instead of being looked up.
		AlertDialogManager.showAlertDialog(this, titleResID==0?null:getString(titleResID), messageResID!=0?getString(messageResID):null, status);
	}
	
	/* (non-Javadoc)
	 * @see com.talrilin.mobijus.utils.MobijusRequestHandler#cleanupTask()
	 */
	@Override
	public void cleanupTask() {
		// Drops the shared reference to the finished task held on MobijusApplication; System.gc
		// only requests a collection.
		if (MobijusApplication.async != null) {
			MobijusApplication.async = null;
			System.gc();
		}
	}
	
	/**
	 * requestCode is the list type passed by goToIteletList and its siblings; results without the
	 * staticListResultID extra are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String[] strs;
		if (data != null && data.getExtras() != null && data.getExtras().containsKey("staticListResultID")) {
			// The result has the form "ID#text", e.g. "12#abc" gives ID 12 and text "abc";
			// Integer.parseInt throws if the part before the first "#" is not an integer.
			strs = data.getStringExtra("staticListResultID").split("#");
			switch (requestCode) {
			case Common.TYPE_ITELET_TIPUS: {
				fillAutoCompleteByID(acTxtIteletTipus, Integer.parseInt(strs[0]), strs[1]);
				break;
			}
			case Common.TYPE_BIROSAG: {
				fillAutoCompleteByID(acTxtBirosag, Integer.parseInt(strs[0]), strs[1]);
				break;
			}
			case Common.TYPE_KOLLEGIUM: {
				fillAutoCompleteByID(acTxtKollegium, Integer.parseInt(strs[0]), strs[1]);
				break;
			}
			case Common.TYPE_JOGTERULET: {
				fillAutoCompleteByID(acTxtJogterulet, Integer.parseInt(strs[0]), strs[1]);
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Setting a real ID marks the field as resolved, so checkBeforeSearch skips its list lookup
	 * and goToJogszabalyList includes its text.
	 */
	private void fillAutoCompleteByID(AutoCompleteTextViewSoapList autoComplete, int itemID, String text) {
		autoComplete.setText(text);
		autoComplete.setSelectedID(itemID);
		autoComplete.dismissDropDown();
	}
	
	/**
	 * Resetting each list field's ID to -1 returns it to the unresolved state; clearing the text
	 * alone would leave a stale ID that goToJogszabalyList would still send.
	 */
	private void clearAllFields()
	{
		txtKiadasEve.setText("");
		txtBiro.setText("");
		txtJogiKepviselo.setText("");
		txtKeresesSzovegben.setText("");
		acTxtIteletTipus.setText("");
		acTxtIteletTipus.setSelectedID(-1);
		acTxtBirosag.setText("");
		acTxtBirosag.setSelectedID(-1);
		acTxtKollegium.setText("");
		acTxtKollegium.setSelectedID(-1);
		acTxtJogterulet.setText("");
		acTxtJogterulet.setSelectedID(-1);
	}
}
