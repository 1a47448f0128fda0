/*
 * Shows a paged list of search hits from the remote search service and opens the chosen document
 * in JogszabalyWebViewActivity. onCreate sends the first page request, either for the intent's
 * filter query or, for list type 2, for a query of changes in the last 30 days. The scroll
 * listener asks for the next page when the end of the list is reached. Results come back through
 * doOnSuccessRespose, which fills or extends the adapter, and SOAP faults arrive through
 * handleKSOAPFault or, when this screen is relaunched with fault extras, through onStart. The
 * searchDBRequest field, the isJogosultsagHiba flag and the session's stored last query link these
 * steps.
 */
package com.talrilin.mobijus;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.talrilin.mobijus.adapters.JogszabalyListSimpleAdapter;
import com.talrilin.mobijus.requests.SearchDBRequest;
import com.talrilin.mobijus.responses.SearchDBResponse;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.DialogBoxManager;
import com.talrilin.mobijus.utils.MobijusRequestHandler;

import java.util.Calendar;
import java.util.Iterator;

public class JogszabalyListActivity extends DefaultActivity implements MobijusRequestHandler , AdapterView.OnItemClickListener {
	/**
	 * Intent extra keys read by this screen; goToJogszabalyWebView writes the same two strings,
	 * "textualSearch" and "jogszabalyFilter", as literals for the document screen.
	 */
	public static final String FILTER_JOSZABALY = "jogszabalyFilter";
	public static final String FILTER_TEXTUAL_SEARCH = "textualSearch";
	public static final String FILTER_LINEID = "lineID";
	public static final String FILTER_LIST_TYPE = "listType";
	
	/**
	 * Values for FILTER_LIST_TYPE; getJogszabalyList builds a different query for each and sends
	 * no request for any other value.
	 */
	public static final int TYPE_TALALATI = 1;
	public static final int TYPE_LEGUTOBB_VALTOZOTT = 2;

	/**
	 * HITS_TEXT prefixes the hit count in the header, the next two are analytics event actions,
	 * and SCREEN_LABEL is the tracked screen name.
	 */
	private final static String HITS_TEXT = "Találatok száma";
	private final static String EGY_ELEMU_LISTA = "Egyelemű listából ugrás";
	private final static String KIVALASZTAS_LISTABOL = "Kiválasztás listából";
	private final static String SCREEN_LABEL = "Találatlista";
	
	private JogszabalyListSimpleAdapter adapter;
	/**
	 * Holds the latest request sent; the success callback reads its response, so each page request
	 * replaces the previous one.
	 */
	private SearchDBRequest searchDBRequest;
	private TextView hits;
	private ListView listvJogszabalyList;
	private String searchText = "";
	private static final String HAS_SAVED_BUNDLE = "hasSavedBundle";
	private boolean isNeedToDownload = true;
	/**
	 * Set by onStart on an access fault; it makes getJogszabalyList take the session's stored
	 * query and makes doOnSuccessRespose skip the single-hit jump and show an alert, after which
	 * it is cleared.
	 */
	private boolean isJogosultsagHiba = false; 
	// A query without a list type extra is a hit list, as the first page runs it.
	private int listType = JogszabalyListActivity.TYPE_TALALATI;
	
	private boolean isLoadMore;
	/**
	 * Item count at the moment the last page was requested, so that repeated scroll events at the
	 * same list size do not send the same request again.
	 */
	private int totalLoadedCount;
	
	private String lastQuery="";
	/**
	 * Set when a single hit opens its document directly, so goToJogszabalyWebView also finishes
	 * this screen.
	 */
	private boolean isOneHit = false;
	/**
	 * The first session fault sends the user to the dashboard; the second opens login and resets
	 * this count to 0.
	 */
	private int numberOfLoginTry = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState!=null && savedInstanceState.containsKey(HAS_SAVED_BUNDLE)) {
			isNeedToDownload = savedInstanceState.getBoolean(HAS_SAVED_BUNDLE);
		}
                
        setContentView(R.layout.activity_jogszabaly_list);
        
        // Loading more lines when scrolled to the bottom
        
        totalLoadedCount = 0;
        isLoadMore = false;
        listvJogszabalyList = (ListView) findViewById(R.id.listvJogszabalyList);
        listvJogszabalyList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With a page size of P, the first page gives totalItemCount P while
				// totalLoadedCount is still 0; once the last row is visible, a request from item P
				// is sent and totalLoadedCount becomes P, so no further request is made until the
				// list grows.
				isLoadMore = totalItemCount != totalLoadedCount && firstVisibleItem + visibleItemCount >= totalItemCount;
				
				// A list shorter than one page is treated as complete, so no further page is
				// requested for it.
				if (isLoadMore && totalItemCount >= Common.TALALATI_LISTA_ELEMSZAM_OLDALANKENT) {

					// A list type in the intent overrides the field, so later pages of the changed
					// list repeat the change query and not the hit query.
					if (getIntent() != null && getIntent().getIntExtra(
							JogszabalyListActivity.FILTER_LIST_TYPE, -1) > 0) 
						listType = getIntent().getIntExtra(
									JogszabalyListActivity.FILTER_LIST_TYPE, -1);

				// Recorded before the request so that scroll events arriving while it runs see an
				// unchanged count and do not send it again.
				totalLoadedCount = totalItemCount;

				getJogszabalyList(totalLoadedCount, Common.TALALATI_LISTA_ELEMSZAM_OLDALANKENT, listType);
				}				
			}
		});
        listvJogszabalyList.setOnItemClickListener(this);
               
        // The hit list loads only when the intent carries a filter query.
        if (!isJogosultsagHiba && (
        		(getIntent().getStringExtra(JogszabalyListActivity.FILTER_JOSZABALY) != null))) {
        		
        		this.getJogszabalyList(0, Common.TALALATI_LISTA_ELEMSZAM_OLDALANKENT,JogszabalyListActivity.TYPE_TALALATI);
        }
        	
        if (getIntent() != null && getIntent().getIntExtra(
				JogszabalyListActivity.FILTER_LIST_TYPE, -1) > 0
				&& getIntent().getIntExtra(JogszabalyListActivity.FILTER_LIST_TYPE, -1) == JogszabalyListActivity.TYPE_LEGUTOBB_VALTOZOTT)
        	this.getJogszabalyList(0, Common.TALALATI_LISTA_ELEMSZAM_OLDALANKENT,JogszabalyListActivity.TYPE_LEGUTOBB_VALTOZOTT);
        
        // Sets the screen name before onStart sends the app view hit, so that hit carries this
        // label.
        MobijusApplication.getGaTracker().set(Fields.SCREEN_NAME,
				JogszabalyListActivity.SCREEN_LABEL);
    }
  
    @Override
    protected void onStart() {
		super.onStart();
		MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
		Intent i = getIntent();
        if (i!=null) {
			// These extras are present when handleKSOAPFault relaunched this screen, or when
			// another screen passed them on.
			String faultString = i.getStringExtra("soapFaultString");
			String faultCode = i.getStringExtra("soapFaultCode");
			String textualSearch = i.getStringExtra(JogszabalyListActivity.FILTER_TEXTUAL_SEARCH);
			if (textualSearch != null && textualSearch.length() > 0)
				this.searchText = textualSearch;

			if (faultCode != null) {

				if (faultCode.equalsIgnoreCase("ns1:SESSION")) {
					// The dashboard is tried first; only a second session fault opens login for a
					// result.
					if (numberOfLoginTry < 1) {
						Intent intent = new Intent(this,
								DashBoardActivity.class);
						startActivity(intent);
						numberOfLoginTry++;
					} else {
						numberOfLoginTry = 0;
						Intent intent = new Intent(this,
								LoginActivity.class);
						startActivityForResult(
								intent,
								1000);
					}
				} else if (faultCode.equalsIgnoreCase("ns1:ACCESS")) {
					Common.dissmissDialog();
					// Reruns the stored last query from item 0; with the flag set, the success
					// callback shows the no-right alert instead of jumping to a single hit.
					isJogosultsagHiba = true;
					String sessionID = MobijusApplication.getSessionID();
					SearchDBRequest req = new SearchDBRequest();
					SearchDBRequest.SearcDBParams par = req.new SearcDBParams();
					par.setStartitem(0);
					par.setMaxitems(Common.TALALATI_LISTA_ELEMSZAM_OLDALANKENT);
					searchDBRequest = new SearchDBRequest(sessionID,
							session.getLastQuery(), par);
					searchDBRequest.runRequest(searchDBRequest, this);
				} else if (faultCode.contains("ns1:SERVER")) {
					i.putExtra("soapFaultString", faultString);
					i.putExtra("soapFaultCode", faultCode);
					startActivity(new Intent(this, LoginActivity.class).putExtras(i));
				} else {
					AlertDialogManager
							.showAlertDialog(
									this,
									getString(R.string.alert_hiba) + "("
											+ faultCode + ")", faultString,
									false);
				}
				// Handled once: a return to this screen does not handle the fault again.
				i.removeExtra("soapFaultCode");
			}
			// Keeps listType in line with the intent, because the scroll listener pages with it.
			if (i != null
					&& i.getIntExtra(JogszabalyListActivity.FILTER_LIST_TYPE, -1) > 0)
								this.listType = i
										.getIntExtra(
												JogszabalyListActivity.FILTER_LIST_TYPE,
												-1);
		}
    }
    
    @Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

    private void getJogszabalyList(int from, int maxItems, int type){

		String sessionID = MobijusApplication.getSessionID();

		// After an access fault the query comes from the session store, since the intent may not
		// hold the query that failed.
		if (this.isJogosultsagHiba) lastQuery = session.getLastQuery();
		else {
			lastQuery = getIntent().getStringExtra(
					JogszabalyListActivity.FILTER_JOSZABALY);
		}

		SearchDBRequest req = new SearchDBRequest();
		SearchDBRequest.SearcDBParams par = req.new SearcDBParams();
		par.setStartitem(from);
		par.setMaxitems(maxItems);
		if (type == JogszabalyListActivity.TYPE_TALALATI) {
			// Stored so that an access-fault rerun in onStart can repeat this query.
			session.storeLastQuery(lastQuery);
			searchDBRequest = new SearchDBRequest(sessionID, lastQuery,
					par);
			searchDBRequest.runRequest(searchDBRequest, this);
		} else if (type == JogszabalyListActivity.TYPE_LEGUTOBB_VALTOZOTT) {
			Calendar cal = Calendar.getInstance();
			// Start date is 30 days before now. The month and day are written without zero
			// padding, and the date ends with a dot before the next "##" part.
			cal.add(Calendar.DATE, -30);
			// Calendar.MONTH is zero-based
			lastQuery = "search=change##startdate="
					+ cal.get(Calendar.YEAR) + "." + (cal.get(Calendar.MONTH) + 1)
					+ "." + cal.get(Calendar.DAY_OF_MONTH)
					+ ".##emitted=1" + "##new=1" + "##modified=1"
					+ "##closed=1";
			// The change query, not the intent's query, is stored here, so an access rerun repeats
			// the change list.
			session.storeLastQuery(lastQuery);
			searchDBRequest = new SearchDBRequest(sessionID, lastQuery,
					par);
			searchDBRequest.runRequest(searchDBRequest, this);
		}
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
    	getSupportMenuInflater().inflate(R.menu.activity_jogszabaly_list, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    return super.onOptionsItemSelected(item);
	}
   
	@Override
	public void putTitleProgressDialog() {
		// Shown while a request runs; both response callbacks dismiss it.
		Common.showDialog(this, "", getString(R.string.label_letoltes));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchDBResponse.ListItemElement element = adapter.getItem(position);

		// Users with light rights only cannot open items with status "2"; they get an error dialog
		// instead of the document.
		if (LoginActivity.isOnlyLightRight() && element.getStatus().equals("2")) {
			DialogBoxManager dbm = new DialogBoxManager();
			dbm.hanleError(5, this, null, getString(R.string.alert_no_right_for_nem_hatalyos));
		} else {				
		    MobijusApplication.getGaTracker()
					.send(MapBuilder
				    .createEvent("Dokumentum betöltése", // category
						KIVALASZTAS_LISTABOL, // action
						""+element.getDocid(), // label
						0l) // value
				    .build());	

			goToJogszabalyWebView(element.getDocid());
		}
		}
	
	@Override
	public void doOnSuccessRespose(Object... params) {
		// A single-hit response opens that document directly; the list is still filled first so it
		// exists if the user comes back. The rerun after an access fault only shows the list.
		if (searchDBRequest.getSearchDBResponse() != null) {
			Common.dissmissDialog();
			if (searchDBRequest.getSearchDBResponse().getHitList().getListItems().size() == 1 && !this.isJogosultsagHiba) {
				int docID = searchDBRequest.getSearchDBResponse().getHitList().getListItems().get(0).getDocid();

				this.setList();
				isOneHit = true;
				  MobijusApplication.getGaTracker().set(Fields.EVENT_CATEGORY, "Dokumentum betöltése");
				  MobijusApplication.getGaTracker().set(Fields.EVENT_ACTION, EGY_ELEMU_LISTA);
					MobijusApplication.getGaTracker().send(
							MapBuilder.createAppView().build());

				this.goToJogszabalyWebView(docID);
			} else
				this.setList();
		}

		// This runs even when there is no response, and clearing the flag makes later page
		// requests read the intent's query again.
		if (this.isJogosultsagHiba) {
			Common.dissmissDialog();
			AlertDialogManager.showAlertDialog(this, null, getString(R.string.alert_nincs_jogosultsaga), false);
			this.isJogosultsagHiba = false;
		}
	}

	private void setList() {
		SearchDBResponse response = searchDBRequest.getSearchDBResponse();
		// The hit count comes from the response parameters, not from the size of the item list;
		// zero hits shows a dialog that leads back.
		if (response.getHitList().getParams().getHitcount() > 0) {
			hits = (TextView) findViewById(R.id.textViewHits);
			hits.setText(HITS_TEXT + " ("+ response.getHitList().getParams().getHitcount() + ")");

			if (response.getHitList() != null
					&& response.getHitList().getListItems() != null) {

				// Later pages are appended to the existing adapter; the first page creates the
				// adapter from the response's own list.
				if (adapter != null) {
					Iterator<SearchDBResponse.ListItemElement> itr = response.getHitList()
							.getListItems().iterator();
					while (itr.hasNext()) {
						SearchDBResponse.ListItemElement element = itr.next();
						adapter.addElement(element);
					}
					adapter.notifyDataSetChanged();
					// Cleared once a page is appended; the scroll listener sets it again from the
					// scroll position.
					isLoadMore = false; 
				} else{
					adapter = new JogszabalyListSimpleAdapter(JogszabalyListActivity.this,R.layout.jogszabaly_list_simpleelement, response.getHitList().getListItems());
					listvJogszabalyList.setAdapter(adapter);
					listvJogszabalyList.setOnItemClickListener(this);
					adapter.notifyDataSetChanged();	        			        
				}
			}
		} else {
			DialogBoxManager dbm = new DialogBoxManager();
			dbm.hanleError(DialogBoxManager.DIALOG_BACK, this, 
							getString(R.string.alert_nincs_talalat), null);
		}
	}

	@Override
	public void doOnUnsuccessResponse(Object... params) {
		Common.dissmissDialog();

		// Only a bad-user status leads to the login screen; any other failure just closes the
		// progress dialog.
		if (params != null
				&& params.length > 0
				&& (params[0] != null && params[0] instanceof Integer)
				&& ((Integer) params[0]).intValue() == Common.STATUS_BAD_USER)
			DefaultActivity.goToLoginBadUser(this);
	}

	private void goToJogszabalyWebView(int docID) {
		Intent intent = new Intent(this, JogszabalyWebViewActivity.class);
		if (searchText!=null && searchText.length()>0)
			intent.putExtra("textualSearch",searchText);
		// The document id is sent as a string under the filter key, and the search text is passed
		// on so the document screen can use it.
		intent.putExtra("jogszabalyFilter",""+docID);
		intent.putExtra("setDefaultStartDate", 1);
		intent.putExtra("callerActivity", "JogszabalyListActivity");
		
		startActivity(intent);
		// A single hit that opened its document directly also closes this one-item list, so it
		// does not remain behind the document screen.
		if (isOneHit){
			isOneHit = false;
			finish();
		}
	}
	   
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isNeedToDownload = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A recreated activity reads this false into isNeedToDownload, both in onCreate and in
		// onRestoreInstanceState.
		outState.putBoolean(HAS_SAVED_BUNDLE, false);
		outState.putAll(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isNeedToDownload = savedInstanceState.getBoolean(HAS_SAVED_BUNDLE);
	}
	
	@Override
	public void handleError(int dialogBoxType, int titleResID,int messageResID) {
		super.putErrorDialogBox(dialogBoxType, this, titleResID, messageResID);
	}

	@Override
	public void handleKSOAPFault(String faultString,String faultCode) {
		// Matched with contains, while onStart matches the session code exactly; after the
		// dashboard, the second fault opens login with request code 10000.
		if (faultCode.contains("ns1:SESSION")) {
			if (numberOfLoginTry < 1) {
				Intent i = new Intent(JogszabalyListActivity.this,
						DashBoardActivity.class);
				startActivity(i);
				numberOfLoginTry++;
			}else{
				numberOfLoginTry = 0;
				Intent i = new Intent(JogszabalyListActivity.this,
						LoginActivity.class);
				startActivityForResult(i,10000);
			}
		} else if (faultCode.contains("ns1:SERVER")) {
			Intent i = new Intent(JogszabalyListActivity.this, LoginActivity.class);
	       	i.putExtra("soapFaultString", faultString);
			i.putExtra("soapFaultCode", faultCode);
			startActivityForResult(i, 10000);
		} else if (faultCode.equalsIgnoreCase("ns1:ACCESS")) {
			Common.dissmissDialog();
			AlertDialogManager.showAlertDialog(this, null, getString(R.string.alert_nincs_jogosultsaga),false);
		} else {
			// Unknown fault codes relaunch this screen with the fault extras, and its onStart then
			// shows them in an error alert.
			Intent i = new Intent(JogszabalyListActivity.this,JogszabalyListActivity.class);
			i.putExtra("soapFaultString", faultString);
			i.putExtra("soapFaultCode", faultCode);
			i.putExtra(JogszabalyListActivity.FILTER_LIST_TYPE, JogszabalyListActivity.TYPE_TALALATI);
			startActivity(i);
		}
	}

	@Override
	public void handelAlert(int titleResID, int messageResID, boolean status) {
		// A resource id of 0 means no title or message.
		String title = titleResID == 0 ? null : getString(titleResID);
		String message = messageResID == 0 ? null
				: getString(messageResID);
		AlertDialogManager.showAlertDialog(this, title, message, status);

	}

	@Override
	public void cleanupTask() {
		// Drops the app-wide reference to the finished background task.
		if (MobijusApplication.async != null) {
			MobijusApplication.async = null;
			System.gc();
		}
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Keeps a running background task across a configuration change, detached from this
		// instance so the new one can take it.
		if (MobijusApplication.async != null) {
			MobijusApplication.async.detach();
			return MobijusApplication.async;
		}
		return super.onRetainNonConfigurationInstance();
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
    	if ( keyCode == KeyEvent.KEYCODE_BACK ||
    	        keyCode == KeyEvent.KEYCODE_HOME){
    		// Back or home cancels running requests and records the current time as the document
    		// screen's start date before this screen finishes; the key event still goes on to the
    		// superclass.
    		MobijusApplication.cancelAsyncs(this);
    		
    		JogszabalyWebViewActivity.setActualStartDate(Calendar.getInstance().getTime());
    		finish();
        }
    	
	    return super.onKeyDown(keyCode, event);
	}
}
