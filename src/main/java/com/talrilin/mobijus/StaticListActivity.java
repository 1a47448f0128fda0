/*
 * Shows a single-choice list whose kind comes from the int intent extra listaTipus, and hands the
 * chosen entry back to the caller as the staticListResultID extra with RESULT_OK. Most kinds are
 * built from integer-to-string maps held by the stored file handler. The document-date and
 * foreign-language kinds are fetched with a ChoiceListRequest whose answer arrives in
 * doOnSuccessRespose, and the last-viewed kind is rebuilt from stored Joganyag records in onStart.
 * The launching intent acts as shared state: menu items and successful responses rewrite its list
 * type, and onItemClick reads it to choose the adapter and the result format. SOAP faults are
 * handled both when passed in as extras and through handleKSOAPFault.
 */
package com.talrilin.mobijus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.talrilin.mobijus.adapters.ForeignListAdapter;
import com.talrilin.mobijus.adapters.IntegerStringPairsAdapter;
import com.talrilin.mobijus.adapters.UtoljaraNezettAdapter;
import com.talrilin.mobijus.adapters.elements.ForeignListElement;
import com.talrilin.mobijus.adapters.elements.IntegerStringPairs;
import com.talrilin.mobijus.adapters.elements.UtoljaraListItemElement;
import com.talrilin.mobijus.requests.ChoiceListRequest;
import com.talrilin.mobijus.responses.ChoiceListResponse;
import com.talrilin.mobijus.responses.ChoiceListResponse.ListItemElement;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.MobijusRequestHandler;
import com.talrilin.mobijus.utils.StoredFileHandler.Joganyag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

/**
 * Acts as its own request handler and list click listener, so every ChoiceListRequest started here
 * and every list it shows reports back to this instance.
 */
public class StaticListActivity extends DefaultActivity implements MobijusRequestHandler, OnItemClickListener {

	/**
	 * Adapter for the stored lists and the document-date list; onItemClick reads the chosen pair
	 * from it, and fillStaticList treats it being null or empty as the signal to fetch dates.
	 */
	private IntegerStringPairsAdapter adapter = null;
	/**
	 * Holds the foreign-language entries once that request succeeds; onItemClick reads it for the
	 * foreign list type.
	 */
	private ForeignListAdapter foreignAdapter = null;
	private ListView listvStatic;
	
	/**
	 * Kept after a request starts because the response callbacks read the answer from this field
	 * rather than from their parameters.
	 */
	private ChoiceListRequest choiceListRequest;
	/**
	 * Captured once in onCreate from the intent and not rewritten by menu choices, so the options
	 * menu keeps matching the list type the screen was opened with; -1 means no type was given.
	 */
	private int actualListType = -1;
	/**
	 * Backs the last-viewed list built in onStart.
	 */
	private UtoljaraNezettAdapter simpleAdapter;
	/**
	 * Counts session faults: the first one sends the user to the dashboard, and the next one
	 * resets the count to 0 and opens login for a result. Shared by onCreate and handleKSOAPFault.
	 */
	private int numberOfLoginTry = 0;
	
	/**
	 * Analytics event actions that onItemClick sends for the abbreviation-style lists and for the
	 * foreign list.
	 */
	private static final String ROVIDITES = "Rövidítés kiválasztása";
	private static final String IDEGEN_NYELVU = "Fordítás kiválasztása";
	
	private static final String SCREEN_LABEL = "Választólista";
		
	/**
	 * Intent extra keys: the list type as an int, read as -1 when missing, and whether the
	 * Hungarian rather than the EU variant is wanted, read as false when missing.
	 */
	public static final String VIEW_LIST_TYPE = "listaTipus";
	public static final String VIEW_LIST_TYPE_ISHUN = "listaTipusHun";
	
	/**
	 * Screen titles loaded from string resources in onCreate, so they stay null until an instance
	 * has been created; onStart compares the current title with TITLE_UTOLJARA_NEZETT to decide
	 * whether to build the last-viewed list.
	 */
	public static String TITLE_KIBOCSATO_LISTA;
	public static String TITLE_KIBOCSATO_LISTA_EU;
	public static String TITLE_TIPUS_LISTA;
	public static String TITLE_TIPUS_LISTA_EU;
	public static String TITLE_ROVIDITES_LISTA;
	public static String TITLE_KOZLONY_TIPUS_LISTA;
	public static String TITLE_UTOLJARA_NEZETT;
	public static String TITLE_ITELET_TIPUS;
	public static String TITLE_BIROSAG;
	public static String TITLE_KOLLEGIUM;
	public static String TITLE_JOGTERULET;
	public static String TITLE_IDEGENNYELVU_LISTAK;
	public static String TITLE_KOMMENTAROK;
	public static String TITLE_PTK_NAGYKOMMENTAR;
	public static String TITLE_ADO_TB_MODUL;
	
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_static_list);
		
		// Handle SOAP faults passed in by the launching intent
		Intent i = getIntent();
		// A fault arrives here when handleKSOAPFault relaunches this activity with the
		// soapFaultString and soapFaultCode extras; the rest of setup still runs afterwards.
		if(i != null){
			String faultString = i.getStringExtra("soapFaultString");
			String faultCode = i.getStringExtra("soapFaultCode");
			
			
			if(faultCode != null){
				
				// Exact, case-insensitive match here, whereas the SERVER check below uses a plain
				// substring test.
				if(faultCode.equalsIgnoreCase("ns1:SESSION")){
					
					// Same two-step session handling as in handleKSOAPFault; login is started for
					// a result with request code 10000 in both places.
					if(numberOfLoginTry < 1){
						Intent intent = new Intent(StaticListActivity.this, DashBoardActivity.class);
						startActivity(intent);
						numberOfLoginTry++;
					}else{
						numberOfLoginTry = 0;
						Intent intent = new Intent(StaticListActivity.this, LoginActivity.class);				
						startActivityForResult(intent, 10000);
					}

				}else if(faultCode.equalsIgnoreCase("ns1:ACCESS")){
					Common.dissmissDialog();
					AlertDialogManager.showAlertDialog(StaticListActivity.this, null, getString(R.string.alert_nincs_jogosultsaga), false);
				}else if (faultCode.contains("ns1:SERVER")) {
					// The fault extras are written into the launching intent, and then all of its
					// extras, including the list type, are copied onto the login intent.
					i.putExtra("soapFaultString", faultString);
					i.putExtra("soapFaultCode", faultCode);
					startActivity(new Intent(StaticListActivity.this, LoginActivity.class).putExtras(i));
				}else{
					// Any other code shows a generic error alert whose title carries the code in
					// parentheses and whose body is the fault string.
					AlertDialogManager.showAlertDialog(StaticListActivity.this, getString(R.string.alert_hiba)+"("+faultCode+")", faultString, false);
				}

			}
			
			
		}
		
		
		
		listvStatic = (ListView) findViewById(R.id.listvStatic);
		
		TITLE_KIBOCSATO_LISTA = getString(R.string.label_kibocsato_lista);
		TITLE_KIBOCSATO_LISTA_EU =getString(R.string.label_kibocsato_lista_eu) ;
		TITLE_TIPUS_LISTA = getString(R.string.label_tipus_lista);
		TITLE_TIPUS_LISTA_EU = getString(R.string.label_tipus_lista_eu);
		TITLE_ROVIDITES_LISTA = getString(R.string.label_rovidites_lista);
		TITLE_KOZLONY_TIPUS_LISTA = getString(R.string.label_kozlony_tipus_lista);
		TITLE_UTOLJARA_NEZETT = getString(R.string.label_utoljara_nezett_lista);
		TITLE_ITELET_TIPUS =  getString(R.string.label_itelet_tipusok);
		TITLE_BIROSAG = getString(R.string.label_birosagok);
		TITLE_KOLLEGIUM = getString(R.string.label_kollegiumok); 
		TITLE_JOGTERULET =	getString(R.string.label_jogteruletek); 
		TITLE_IDEGENNYELVU_LISTAK = getString(R.string.label_jogteruletek);
		TITLE_KOMMENTAROK = getString(R.string.label_kommentarok);
		TITLE_PTK_NAGYKOMMENTAR = getString(R.string.label_ptk_nagykommentar);
		TITLE_ADO_TB_MODUL = getString(R.string.label_ado_tb_modul);
		setTitleColor(getResources().getColor(android.R.color.white));
		
		// The rest of setup keys off this extra. Each branch below sets the title, and the
		// abbreviation and commentary kinds also call a session check with this activity as
		// handler before fillStaticList reads storage.
		actualListType = getIntent().getIntExtra(VIEW_LIST_TYPE, -1);
		if(getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_ROVIDITES_LISTA){
			// Without the boolean extra, the EU variant's check runs.
			if(getIntent().getBooleanExtra(VIEW_LIST_TYPE_ISHUN, false)){
				session.checkKibocsatoListAndTipusList(this);
			}else{
				session.checkEUKibocsatoListAndEUTipusList(this);
			}

			
			setTitle(TITLE_ROVIDITES_LISTA);
		}else if(getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_KIBOCSATO_LISTA || getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_KIBOCSATO_EU_LISTA){
			if(getIntent().getBooleanExtra(VIEW_LIST_TYPE_ISHUN, false)){
				setTitle(TITLE_KIBOCSATO_LISTA);
			}else{
				setTitle(TITLE_KIBOCSATO_LISTA_EU);
			}
		}else if(getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_TIPUS_LISTA || getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_TIPUS_EU_LISTA){
			if(getIntent().getBooleanExtra(VIEW_LIST_TYPE_ISHUN, false)){
				setTitle(TITLE_TIPUS_LISTA);
			}else{
				setTitle(TITLE_TIPUS_LISTA_EU);
			}
		}else if(getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_KOZLONY_TIUPS_LISTA){
			setTitle(TITLE_KOZLONY_TIPUS_LISTA);
		}else if(getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_UTOLJARA_NEZETT){
			setTitle(TITLE_UTOLJARA_NEZETT);
		}else if(getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_ITELET_TIPUS){
			setTitle(TITLE_ITELET_TIPUS);
		}else if(getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_BIROSAG){
			setTitle(TITLE_BIROSAG);
		}else if(getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_KOLLEGIUM){
			setTitle(TITLE_KOLLEGIUM);
		}else if(getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_JOGTERULET){
			setTitle(TITLE_JOGTERULET);
		} else if (getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_KOMMENTAROK) {
			setTitle(TITLE_KOMMENTAROK);
			session.checkKommentarokAndAdoTBList(this);
		}
		else if (getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_PTK_NAGY_KOMMENTAR) {
			setTitle(TITLE_PTK_NAGYKOMMENTAR);
			session.checkKommentarokAndAdoTBList(this);
		}else if (getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_ADO_TB_MODUL) {
			setTitle(TITLE_ADO_TB_MODUL);
			session.checkKommentarokAndAdoTBList(this);
		}
		
		
		
		
		// With no list type, nothing is filled here. The last-viewed list is not handled by
		// fillStaticList at all and is built in onStart instead.
		if(getIntent().getIntExtra(VIEW_LIST_TYPE, -1) != -1){
			fillStaticList();
		}
		
		
		// Google Analytics
		MobijusApplication.getGaTracker().set(Fields.SCREEN_NAME, SCREEN_LABEL);
	}

	
	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Google Analytics
		MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
		
		// The last-viewed mode is detected by title rather than by the list type extra, and it is
		// rebuilt on each start from the stored records.
		if (getTitle()!= null && getTitle().equals(TITLE_UTOLJARA_NEZETT)) {

			LinkedHashMap<Integer, Joganyag> utoljaraNezetts = null;
			Iterator<Entry<Integer, Joganyag>> itr = null;

			// The list is keyed by username when one is stored and by device ID otherwise; with
			// neither, itr stays null and an empty list is shown.
			if (session.getUserDetails().get("username") != null	&& session.getUserDetails().get("username").length() > 0) {
				utoljaraNezetts = MobijusApplication.getStoreFileHandler()	.getUserLatVisitedList(session.getUserDetails().get("username"));
				itr = utoljaraNezetts.entrySet().iterator();
			} else if (session.getUserDetails().get("deviceid") != null && session.getUserDetails().get("deviceid").length() > 0) {
				utoljaraNezetts = MobijusApplication.getStoreFileHandler().getUserLatVisitedList(session.getUserDetails().get("deviceid"));	
				itr = utoljaraNezetts.entrySet().iterator();
			}
			
			ArrayList<UtoljaraListItemElement> list = new ArrayList<UtoljaraListItemElement>();
			
			if(itr != null){
				while (itr.hasNext()) {
					Entry<Integer, Joganyag> entry = itr.next();
					Joganyag joganyag = entry.getValue();
					
					// Only the document ID, the status and the two title lines are carried into
					// the row.
					UtoljaraListItemElement ulie = new UtoljaraListItemElement();
					ulie.setDocid(joganyag.getDocID());
					ulie.setStatus(joganyag.getStatus());
					ulie.setTitle1(joganyag.getTitle1());
					ulie.setTitle2(joganyag.getTitle2());
					
					list.add(ulie);
				}
			}
			
			simpleAdapter = new UtoljaraNezettAdapter(StaticListActivity.this, R.layout.jogszabaly_list_simpleelement, list);
			listvStatic.setAdapter(simpleAdapter);
			listvStatic.setOnItemClickListener(StaticListActivity.this);
		}
	}
	
	/**
	 * Dispatches on the current list type in the intent, which menu items and responses may have
	 * rewritten since onCreate. Types outside these branches, such as the last-viewed and foreign
	 * lists, do nothing here.
	 */
	private void fillStaticList() {
		
		if (getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_KIBOCSATO_LISTA
				|| getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_KIBOCSATO_EU_LISTA
				|| getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_TIPUS_LISTA
				|| getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_TIPUS_EU_LISTA
				|| getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_ROVIDITES_LISTA
				|| getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_ITELET_TIPUS
				|| getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_BIROSAG
				|| getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_KOLLEGIUM
				|| getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_JOGTERULET
				|| getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_KOMMENTAROK
				|| getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_PTK_NAGY_KOMMENTAR
				|| getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_ADO_TB_MODUL) {
			   fillListAdapter();
		} else if (getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_IDOALLPOT	&& (adapter == null || adapter.getCount() < 1)	&& getIntent().getIntExtra("tartalomDocID", -1) != -1) {
				getIdoAllapot(getIntent().getIntExtra("tartalomDocID", -1));
		} else if (getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_KOZLONY_TIUPS_LISTA) {
				// The session check for the gazette list is called before storage is read for that
				// type.
				session.checkKozlonyList(this);
			 	fillListAdapter();
		}
	}
	
	/**
	 * Builds the IntegerStringPairs list from the stored map for the current type in the map's own
	 * iteration order, with each key becoming the item ID. A missing or empty map leaves the
	 * current adapter untouched, so an earlier list stays on screen.
	 */
	private void fillListAdapter() {
		if (MobijusApplication.getStoreFileHandler().getList(getIntent().getIntExtra(VIEW_LIST_TYPE, -1)) != null
				&& MobijusApplication.getStoreFileHandler().getList(getIntent().getIntExtra(VIEW_LIST_TYPE, -1)).size() > 0) {
			LinkedHashMap<Integer, String> storedList = MobijusApplication.getStoreFileHandler().getList(getIntent().getIntExtra(VIEW_LIST_TYPE, -1));
			Iterator<Entry<Integer, String>> itr = storedList.entrySet().iterator();
			ArrayList<IntegerStringPairs> list = new ArrayList<IntegerStringPairs>();
			while (itr.hasNext()) {
				Entry<Integer, String> entry = itr.next();
				IntegerStringPairs k = new IntegerStringPairs();
				k.setItemID(entry.getKey());
				k.setText(entry.getValue());
				list.add(k);
			}
			adapter = new IntegerStringPairsAdapter(StaticListActivity.this, R.layout.integer_string_pairs_list_element, R.id.txtvIntegerStingPairsElement, list);
			listvStatic.setAdapter(adapter);
			listvStatic.setOnItemClickListener(StaticListActivity.this);
		}
	}
	
	/**
	 * Starts a request for the dates of document docID under the current session ID. The request
	 * is kept in choiceListRequest and reports to this activity, and the rows are built in
	 * doOnSuccessRespose.
	 */
	private void getIdoAllapot(int docID) {
		String sessionID = MobijusApplication.getSessionID();
		choiceListRequest = new ChoiceListRequest(Common.TYPE_IDOALLPOT, sessionID,
						"docdates", docID, null, 0);
		choiceListRequest.runRequest(choiceListRequest, this);
	}
	/**
	 * Works like getIdoAllapot for the foreign-language list, which needs no document ID; the list
	 * type in the intent only switches once the answer succeeds.
	 */
	private void getForeignList(){
		String sessionID = MobijusApplication.getSessionID();
		choiceListRequest = new ChoiceListRequest(Common.TYPE_IDEGENYNELVU_LISTA, sessionID,
						"foreign", null, null, 0);
		choiceListRequest.runRequest(choiceListRequest, this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Picks the menu from the type the screen was opened with: the commentary kinds get the
		// commentary menu, the last-viewed list gets the default menu, and all others, including
		// -1, get the static list menu.
		if(actualListType > 0 && (actualListType == Common.TYPE_KOMMENTAROK || actualListType == Common.TYPE_PTK_NAGY_KOMMENTAR || actualListType == Common.TYPE_ADO_TB_MODUL)){
			getSupportMenuInflater().inflate(R.menu.activity_static_list_kommentar, menu);
		}else if(actualListType > 0 && actualListType == Common.TYPE_UTOLJARA_NEZETT){
			getSupportMenuInflater().inflate(R.menu.activity_default, menu);
		}else {
			getSupportMenuInflater().inflate(R.menu.activity_static_list, menu);
		}
		
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = true;
	    switch (item.getItemId()) {
	    
	    // Each list-switching item rewrites the list type in the intent before calling
	    // fillStaticList, because that method and onItemClick both read the type from the intent
	    // rather than from a field.
	    case R.id.menu_kommentar:
			getIntent().putExtra(VIEW_LIST_TYPE, Common.TYPE_KOMMENTAROK);
			fillStaticList();
			break;
		case R.id.menu_ptknagykommentar:
			getIntent().putExtra(VIEW_LIST_TYPE, Common.TYPE_PTK_NAGY_KOMMENTAR);
			fillStaticList();
			break;
		case R.id.menu_adotbmodul:
			getIntent().putExtra(VIEW_LIST_TYPE, Common.TYPE_ADO_TB_MODUL);
			fillStaticList();
			break;
	    // The foreign list loads through a request, so the intent's list type is left unchanged
	    // here and is set in doOnSuccessRespose.
	    case R.id.menu_foreign:
			getForeignList();
			break;
	    case R.id.menu_normalList:
	    	getIntent().putExtra(VIEW_LIST_TYPE, Common.TYPE_ROVIDITES_LISTA);
			fillStaticList();
			break;
	    default:
	      // Other items go to the base activity, and its return value is passed on.
	      result = super.onOptionsItemSelected(item);
	      break;
	    }
	    return result;
	  }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// These items exist only in some of the inflated menus, hence the null checks; when
		// present they are always shown in the action bar with their text.
		if(menu.findItem(R.id.menu_foreign) != null){
			menu.findItem(R.id.menu_foreign).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		if(menu.findItem(R.id.menu_normalList) != null){
			menu.findItem(R.id.menu_normalList).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}	    
		return true;
	}
	


	@Override
	public void doOnSuccessRespose(Object... params) {
		// The progress dialog is closed first, whatever the outcome.
		Common.dissmissDialog();
		if (choiceListRequest != null && choiceListRequest.getChoiceListResponse() != null) {
			// The response's request type decides how its items become rows; an unsuccessful
			// response builds nothing here.
			if (choiceListRequest.getChoiceListResponse().isResponseSuccess()
					&& choiceListRequest.getChoiceListResponse().getRequestType() == Common.TYPE_IDOALLPOT) {
				Iterator<ListItemElement> itr = choiceListRequest.getChoiceListResponse().getListItems().iterator();
				ArrayList<IntegerStringPairs> list = new ArrayList<IntegerStringPairs>();
				while (itr.hasNext()) {
					ListItemElement element = itr.next();
					IntegerStringPairs isp = new IntegerStringPairs();
					isp.setItemID(element.getItemid());
					// Item IDs are kept as returned, while the text goes through the response's
					// date formatting.
					isp.setText(ChoiceListResponse.getFullFormattedDatumText(element.getText()));
					list.add(isp);
				}

				adapter = new IntegerStringPairsAdapter(StaticListActivity.this, R.layout.integer_string_pairs_list_element, R.id.txtvIntegerStingPairsElement, list);
				listvStatic.setAdapter(adapter);
				listvStatic.setOnItemClickListener(StaticListActivity.this);
				// Switching the intent's list type makes onItemClick read this adapter and treat
				// the choice as coming from the date list.
				getIntent().putExtra(VIEW_LIST_TYPE, Common.TYPE_IDOALLPOT);
			}else if(choiceListRequest.getChoiceListResponse().isResponseSuccess()&& choiceListRequest.getChoiceListResponse().getRequestType() == Common.TYPE_IDEGENYNELVU_LISTA){
				Iterator<ListItemElement> itr = choiceListRequest.getChoiceListResponse().getListItems().iterator();
				ArrayList<ForeignListElement> list = new ArrayList<ForeignListElement>();
				boolean lightBGColor = true;
				while (itr.hasNext()) {
					ListItemElement element = itr.next();
					ForeignListElement fElement = new ForeignListElement();
					fElement.setDocID(element.getItemid());
					// Each text must be at least three characters long: the first two are the
					// language code and the title starts after the third. For example, DE:Foo
					// gives language DE and title Foo.
					fElement.setTitle(element.getText().substring(3));
					fElement.setLanguageID(element.getText().substring(0, 2));
					
					
					
					
					// Each Hungarian entry starts a new group with the other shading
					if(element.getText().substring(0, 2).equals("HU")){
						if(lightBGColor){
							lightBGColor = false;
						}else{
							lightBGColor = true;
						}
					}
					// The value passed is the group flag after any flip: starting from true, the
					// entries HU, EN, HU, DE get false, false, true, true.
					fElement.setDarkLine(lightBGColor);
					list.add(fElement);
				}

				
				foreignAdapter =  new ForeignListAdapter(StaticListActivity.this, R.layout.foreign_list_element,list);
				listvStatic.setAdapter(foreignAdapter);
				listvStatic.setOnItemClickListener(StaticListActivity.this);
				foreignAdapter.notifyDataSetChanged();
				getIntent().putExtra(VIEW_LIST_TYPE, Common.TYPE_IDEGENYNELVU_LISTA);
			}
			
		}

		// After any response, a non-empty stored list for the current type is reloaded through
		// fillStaticList, except after a successful foreign list, so the foreign adapter set above
		// is not replaced. The adapter check in fillStaticList keeps a filled date list from being
		// fetched again.
		if (MobijusApplication.getStoreFileHandler().getList(getIntent().getIntExtra(VIEW_LIST_TYPE, -1)) != null
				&& MobijusApplication.getStoreFileHandler().getList(getIntent().getIntExtra(VIEW_LIST_TYPE, -1)).size() > 0
				
				&&  !(choiceListRequest != null && choiceListRequest.getChoiceListResponse() != null
						&& choiceListRequest.getChoiceListResponse().isResponseSuccess()
						&& choiceListRequest.getChoiceListResponse().getRequestType() == Common.TYPE_IDEGENYNELVU_LISTA
				)) {
			fillStaticList();
		}
	}

	@Override
	public void doOnUnsuccessResponse(Object... params) {

		Common.dissmissDialog();
		// Only a STATUS_BAD_USER code as the first parameter sends the user to login; any other
		// failure just closes the progress dialog.
		if (params != null && params.length > 0 && params[0] != null && params[0] instanceof Integer
				&& ((Integer)params[0]) == Common.STATUS_BAD_USER) {
			goToLoginBadUser(StaticListActivity.this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The result format depends on the current list type. The last-viewed list returns the
		// document ID alone, the foreign list returns docID#title, and every other list returns
		// itemID#text; for example, item 42 with text Foo gives 42#Foo.
		if(getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_UTOLJARA_NEZETT){
			Intent i = getIntent();
			if(simpleAdapter != null){
				// With no adapter the extra is not added, but the activity still finishes with
				// RESULT_OK.
				i.putExtra("staticListResultID", ""+simpleAdapter.getItem(position).getDocid());
			}
		
			setResult(Activity.RESULT_OK, i);
			finish();
		}else if (getIntent().getIntExtra(VIEW_LIST_TYPE, -1) == Common.TYPE_IDEGENYNELVU_LISTA) {
			// Google Analytics Event tracking
			MobijusApplication.getGaTracker().set(Fields.EVENT_CATEGORY, "Dokumentum betöltése");
			MobijusApplication.getGaTracker().set(Fields.EVENT_ACTION, IDEGEN_NYELVU);
			MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
			
			Intent i = getIntent();
			if(foreignAdapter != null){
				i.putExtra("staticListResultID", foreignAdapter.getItem(position).getDocID()+"#"+foreignAdapter.getItem(position).getTitle());
			}
		
			setResult(Activity.RESULT_OK, i);
			finish();
		} else {
			MobijusApplication.getGaTracker().set(Fields.EVENT_CATEGORY, "Dokumentum betöltése");
			MobijusApplication.getGaTracker().set(Fields.EVENT_ACTION, ROVIDITES);
			MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
			
			Intent i = getIntent();
			if(adapter != null){
				if(Common.TYPE_IDOALLPOT == getIntent().getIntExtra(VIEW_LIST_TYPE, -1)){
					JogszabalyWebViewActivity.backFromIdoallapot = true;
				}
				
				i.putExtra("staticListResultID", adapter.getItem(position).getItemID()+"#"+adapter.getItem(position).getText());
			}
		
			setResult(Activity.RESULT_OK, i);
			finish();
		}

		

	}

	@Override 
	public void onBackPressed () { 
		
		// Back also returns RESULT_OK with the launching intent, but no staticListResultID is
		// added here, so a caller can tell a back press from a choice by that extra.
		Intent i = getIntent();
		
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	@Override
	public void handleError(int dialogBoxType, int titleResID, int messageResID) {
		super.putErrorDialogBox(dialogBoxType, StaticListActivity.this, titleResID, messageResID);
	}

	@Override
	public void handleKSOAPFault(String faultString, String faultCode) {


		// Unlike onCreate, SESSION and SERVER are matched here as case-sensitive substrings.
		if(faultCode.contains("ns1:SESSION")){
			
			if(numberOfLoginTry < 1){
				Intent i = new Intent(StaticListActivity.this, DashBoardActivity.class);
				startActivity(i);
				numberOfLoginTry++;
			}else{
				numberOfLoginTry = 0;
				Intent i = new Intent(StaticListActivity.this, LoginActivity.class);				
				startActivityForResult(i, 10000);
			}
			

		}
		else if (faultCode.contains("ns1:SERVER")){
			
			// Server faults open login for a result, with the fault text and code as extras;
			// onCreate starts login without waiting for a result.
			Intent i = new Intent(StaticListActivity.this, LoginActivity.class);
			i.putExtra("soapFaultString", faultString);
			i.putExtra("soapFaultCode", faultCode);
			startActivityForResult(i, 10000);
			
		}
		
		else if (faultCode.equalsIgnoreCase("ns1:ACCESS")){
			Common.dissmissDialog();
			AlertDialogManager.showAlertDialog(StaticListActivity.this, null, getString(R.string.alert_nincs_jogosultsaga), false);

			}
		else{
			// Unrecognised codes relaunch this activity with only the fault extras. Its onCreate
			// then shows the generic error alert, and with no list type no list is filled.
			Intent i = new Intent(StaticListActivity.this, StaticListActivity.class);
			i.putExtra("soapFaultString", faultString);
			i.putExtra("soapFaultCode", faultCode);
			startActivity(i);
		}
	}

	@Override
	public void putTitleProgressDialog() {
		// Shows an empty title with the download label as the message; the response callbacks
		// close it again through Common.dissmissDialog.
		Common.showDialog(StaticListActivity.this, "", getResources().getString(R.string.label_letoltes));
	}
	
	@Override
	public void handelAlert(int titleResID,int messageResID,boolean status) {
		// A resource ID of 0 means no text, so the title or message is passed as null.
		AlertDialogManager.showAlertDialog(StaticListActivity.this, titleResID == 0 ?null:getString(titleResID),messageResID!=0 ?getString(messageResID):null, status);
	}

	@Override
	public void cleanupTask() {
		// Drops the shared task reference and asks for a garbage collection; nothing happens when
		// the reference is already null.
		if(MobijusApplication.async != null){
			MobijusApplication.async = null;
			System.gc();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Back and Home both cancel this activity's pending tasks before finishing, and the key is
		// still passed to the base class afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MobijusApplication.cancelAsyncs(this);
				finish();
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			MobijusApplication.cancelAsyncs(this);
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {

		// A running shared task is detached and returned as the retained object so that it
		// survives the configuration change; the platform hands it to the new instance through
		// getLastNonConfigurationInstance.
		if (MobijusApplication.async != null) {
			MobijusApplication.async.detach();
			return MobijusApplication.async;
		}

		return super.onRetainNonConfigurationInstance();
	}
}
