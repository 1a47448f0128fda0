/*
 * Builds the main screen: a grid of eight labelled image buttons, where each click sends a Google
 * Analytics hit and opens the matching search or list screen. Before building the grid, onCreate
 * checks its launching intent for SOAP fault extras. Depending on the fault, it relaunches the
 * dashboard, shows the login screen, forwards the fault, or shows an alert. The grid's column
 * count follows the screen orientation, both at creation and on later configuration changes. List
 * screens started for a result return a "staticListResultID" extra, which onActivityResult turns
 * into a JogszabalyWebViewActivity launch; the options menu offers logout, leaving to the home
 * screen, and an info screen.
 */
package com.talrilin.mobijus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.talrilin.mobijus.adapters.MainMenuImageAdapter;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This activity shows the main menu
 */
@SuppressLint("SimpleDateFormat")
public class MainMenuActivity extends DefaultActivity {
	
	/**
	 * Google Analytics event action
	 */
	private static final String ACTIVITY_EU_KRERESES = "EU jogszabályok";	
	/**
	 * Google Analytics event action
	 */
	private static final String ACTIVITY_LEGUTOBB_VALTOZOTT = "Legutóbb megváltozott jogszabályok";
	/**
	 * Google Analytics event action
	 */
	private static final String ACTIVITY_ROVIDITES = "Rövidítések, fordítások";
	/**
	 * Google Analytics event action
	 */
	private static final String ACTIVITY_LEGUTOBB_NEZETT = "Legutóbb nézett jogszabályok";
	/**
	 * Google Analytics screen label and event category
	 */
	private static final String SCREEN_LABEL = "Főoldal";
	/**
	 * Google Analytics event action
	 */
	private static final String ACTIVITY_TARGYSZO_KERESES = "Szöveges keresés";
	/**
	 * Google Analytics event action
	 */
	private static final String ACTIVITY_MAGYAR_KERESES = "Magyar jogszabályok";
	/**
	 * Google Analytics event action
	 */
	private static final String ACTIVITY_ITELET_KERESES = "Ítéletkereső";
	/**
	 * Google Analytics event action
	 */
	private static final String ACTIVITY_KOZLONY_KERESES = "Szöveges és közlönykereső";
	/**
	 * Google Analytics event action and label
	 */
	private static final String KILEPES = "Kilépés";
	/**
	 * Google Analytics event action
	 */
	private static final String INFORMACIO = "Információ";
	
	/**
	 * Intent extra key; openTextualAndKozlonySearch passes an empty string under it to
	 * TextualSearchActivity.
	 */
	public static final String EXTRA_MESSAGE = "com.talrilin.mobijus.MESSAGE";
	
	/**
	 * Text that is used when showing the updated date
	 */
	public static final String TEXT_LEGUTOBB = " óta megváltozott";
	
	/**
	 * Intent extra key of the Jogszabály filter
	 */
	public static final String FILTER_JOSZABALY = "jogszabalyFilter";
	
	/**
	 * Intent extra key that carries the request code of the list screen whose selection opened
	 * JogszabalyWebViewActivity.
	 */
	public static final String REQUESTCODE = "requestcode";
	
	/**
	 * Intent extra key that is also set to that request code; the receiving screen must read it
	 * with exactly this literal.
	 */
	public static final String STATIC_LIST_BACK_TYPE = "saticListBackType";
	
	
    
	/**
	 * Counts DashBoardActivity relaunches caused by a session fault. Once it reaches 1, the next
	 * session fault resets it to 0 and opens the login screen instead.
	 */
	private int numberOfLoginTry = 0;
    
    /** This variable refers to the session manager object */ 
	SessionManager session = MobijusApplication.getSession();
	
	
	/** Database version label (*) */
	private TextView txtDBVersion;
	
	/**
	 * Kept as a field so onConfigurationChanged can change the column count after onCreate.
	 */
	GridView gridView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class onCreate runs before the layout is set, so its setup is in place before
        // any view lookup below.
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.activity_main_menu);
        
        //Check for Fault
        Intent i = getIntent();
        // Fault handling only happens when the launching intent carries a "soapFaultCode" extra;
        // otherwise the menu is built straight away.
        if (i != null) {	        	
        	String faultString = i.getStringExtra("soapFaultString");
        	String faultCode = i.getStringExtra("soapFaultCode");
        	if(faultCode != null) {
        		// Codes are compared ignoring case. A SESSION fault first gets one retry through
        		// DashBoardActivity, which is expected to obtain a new session; a second one sends
        		// the user to the login screen.
        		if (faultCode.equalsIgnoreCase("ns1:SESSION")) {
        			//If the session fails try login again to get a new SessionID
        			if(numberOfLoginTry<1){
	        			Intent intent = new Intent(MainMenuActivity.this, DashBoardActivity.class);
	        	        startActivity(intent);
	        	        numberOfLoginTry++;
        			}else{
        				//If the second try with new session also not work then logout and show login form
        				numberOfLoginTry = 0;
        				Intent intent = new Intent(MainMenuActivity.this, LoginActivity.class);        			
        				// Request code 10000 is not one of the cases in onActivityResult, so the
        				// login screen's result falls through to the default branch.
        				startActivityForResult(intent, 10000);
        			}        			        		      
	            } else if (faultCode.equalsIgnoreCase("ns1:ACCESS")) {
	            	// An ACCESS fault closes any progress dialog held by Common before showing the
	            	// no-permission alert, so the two never overlap.
	            	Common.dissmissDialog();
	            	AlertDialogManager.showAlertDialog(MainMenuActivity.this, null, getString(R.string.alert_nincs_jogosultsaga), false);
	            } else if (faultCode.contains("ns1:SERVER")) {
	            	i.putExtra("soapFaultString", faultString);
		        	i.putExtra("soapFaultCode", faultCode);
	            	startActivity(new Intent(MainMenuActivity.this, LoginActivity.class).putExtras(i));
	            } else {
	            	// Any other code is shown with the code in parentheses after the error title
	            	// and the fault string as the message body.
	            	AlertDialogManager.showAlertDialog(MainMenuActivity.this, getString(R.string.alert_hiba)+"("+faultCode+")", faultString, false);
	            }       
        	}
        }
        // The labels are read once and captured by the click listener, which compares against them
        // to decide which screen to open.
        final String jogszabalyKeres = getResources().getString(R.string.label_jogszabaly_kereses);
        final String euJogszabalyKeres = getResources().getString(R.string.label_eu_jogszabaly_kereses);
        final String iteletKeres = getResources().getString(R.string.label_itelet_kereses);
        final String kozlonyKeres = getResources().getString(R.string.label_kozlony_kereses);
        final String kommentarok= getResources().getString(R.string.label_kommentarok);
        final String roviditesek= getResources().getString(R.string.label_roviditesek);
       
        // Calendar.add handles month and year rollover when stepping back 30 days. The result is
        // formatted as year.month.day. with a trailing dot, and TEXT_LEGUTOBB is appended to form
        // the label.
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -30);
        final Date date = cal.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd.");
        String dateToStr = format.format(date);
        final String legutobbMegvaltozott = dateToStr + TEXT_LEGUTOBB;
        final String legutobbNezett = getResources().getString(R.string.label_legutobb_nezettek);
        
        // Labels are listed in the same order as the drawables passed to the adapter below, so
        // label i is paired with image i.
        final String[] MENU_NAMES=new String[] { jogszabalyKeres, euJogszabalyKeres, iteletKeres, 
        								   		 kozlonyKeres, kommentarok, roviditesek,
        								   		 legutobbMegvaltozott, legutobbNezett };        
        
        gridView = (GridView) findViewById(R.id.mainMenugridView);
        // A new adapter is created with the label array and a matching array of eight button
        // images.
        gridView.setAdapter(new MainMenuImageAdapter(this, MENU_NAMES, new int[] { 
		        	R.drawable.button_magyar,	
		        	R.drawable.button_eu,
		        	R.drawable.button_itelet,
		        	R.drawable.button_kozlony,
		        	R.drawable.button_szoveges,
		        	R.drawable.button_lista,
		        	R.drawable.button_valtozott,
		        	R.drawable.button_legutobbi} ));
        
        // Dispatch goes by the clicked cell's label text, not its position, so every label must be
        // distinct. Each branch sets the event category to SCREEN_LABEL and the action to the
        // branch's constant, then sends an app-view hit before opening the screen; a label
        // matching no branch does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if(((TextView)v.findViewById(R.id.grid_item_label)).getText().equals(jogszabalyKeres)) {
					MobijusApplication.getGaTracker().set(Fields.EVENT_CATEGORY, SCREEN_LABEL);
		  			MobijusApplication.getGaTracker().set(Fields.EVENT_ACTION, ACTIVITY_MAGYAR_KERESES);
		  			MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
		  			openJogszabalySearch(false);
				} else if(((TextView)v.findViewById(R.id.grid_item_label)).getText().equals(euJogszabalyKeres)) {
					MobijusApplication.getGaTracker().set(Fields.EVENT_CATEGORY, SCREEN_LABEL);
		  			MobijusApplication.getGaTracker().set(Fields.EVENT_ACTION, ACTIVITY_EU_KRERESES);
		  			MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
		  			openJogszabalySearch(true);
				} else if(((TextView)v.findViewById(R.id.grid_item_label)).getText().equals(kommentarok)) {
					MobijusApplication.getGaTracker().set(Fields.EVENT_CATEGORY, SCREEN_LABEL);
					MobijusApplication.getGaTracker().set(Fields.EVENT_ACTION, ACTIVITY_TARGYSZO_KERESES);
					MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
					openKommentar();
				} else if(((TextView)v.findViewById(R.id.grid_item_label)).getText().equals(kozlonyKeres)) {
					MobijusApplication.getGaTracker().set(Fields.EVENT_CATEGORY, SCREEN_LABEL);
					MobijusApplication.getGaTracker().set(Fields.EVENT_ACTION, ACTIVITY_KOZLONY_KERESES);
					MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
					openTextualAndKozlonySearch();
				} else if(((TextView)v.findViewById(R.id.grid_item_label)).getText().equals(roviditesek)) {
					MobijusApplication.getGaTracker().set(Fields.EVENT_CATEGORY, SCREEN_LABEL);
					MobijusApplication.getGaTracker().set(Fields.EVENT_ACTION, ACTIVITY_ROVIDITES);
					MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
					openRovidites();
				} else if(((TextView)v.findViewById(R.id.grid_item_label)).getText().equals(legutobbNezett)) {
					MobijusApplication.getGaTracker().set(Fields.EVENT_CATEGORY, SCREEN_LABEL);
					MobijusApplication.getGaTracker().set(Fields.EVENT_ACTION, ACTIVITY_LEGUTOBB_NEZETT);
					MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
					openLegutobbNezett();
				} else if(((TextView)v.findViewById(R.id.grid_item_label)).getText().equals(legutobbMegvaltozott)) {
					MobijusApplication.getGaTracker().set(Fields.EVENT_CATEGORY, SCREEN_LABEL);
					MobijusApplication.getGaTracker().set(Fields.EVENT_ACTION, ACTIVITY_LEGUTOBB_VALTOZOTT);
					MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
					openLegutobbValtozott();
				} else if(((TextView)v.findViewById(R.id.grid_item_label)).getText().equals(iteletKeres)) {
					MobijusApplication.getGaTracker().set(Fields.EVENT_CATEGORY, SCREEN_LABEL);
					MobijusApplication.getGaTracker().set(Fields.EVENT_ACTION, ACTIVITY_ITELET_KERESES);
					MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
					openIteletKereses();
				}
			}
		});       
        
      //Set grid column numbers according to screen orientation 
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape shows four columns, so the eight buttons fit in two rows; any other
			// orientation gets two columns, giving four rows.
			gridView.setNumColumns(4);			
		} else {
			gridView.setNumColumns(2);		
		}
        // db version label
        txtDBVersion = (TextView) findViewById(R.id.txtDBVersion);        
        // The version label is overwritten only when a non-empty version is known; otherwise the
        // layout's own text stays.
        if(DefaultActivity.getDbVersion() != null
        		&& DefaultActivity.getDbVersion().length() >0) {
        	txtDBVersion.setText(DefaultActivity.getDbVersion());
        }
        // "&cd" is the tracker's screen-name field. Setting it here, at the end of onCreate, means
        // the app-view hit sent in onStart is attributed to this screen.
        MobijusApplication.getGaTracker().set("&cd", "Főoldal");
    }
    
    @Override
    public void onStart() {
      super.onStart();
      	// Sends an app-view hit each time the screen becomes visible. The hit uses whatever fields
      	// are currently set on the shared tracker, including any event category and action left by
      	// an earlier click.
      	MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Reports the stop to EasyTracker so its activity tracking covers the whole visible
        // period.
        EasyTracker.getInstance(this).activityStop(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	// Request codes not listed here, including those of the dashboard and login launches,
    	// reach the default branch and are ignored.
    	switch(requestCode) {
    		case Common.TYPE_ROVIDITES_LISTA:
    		case Common.TYPE_KOMMENTAROK:
    		case Common.TYPE_PTK_NAGY_KOMMENTAR:
    		case Common.TYPE_ADO_TB_MODUL:    			
    			// For these list types, the returned id is split on '#' and only the first part is
    			// used as the law filter. An id with no '#' is used whole, and "#x" yields an
    			// empty filter.
    			if(data != null && data.getExtras() != null && data.getExtras().containsKey("staticListResultID")) {
	    			//Jogszabály-lista vagy Kommentár-lista - Jogszabály megnyitás
	    			String[] strs = data.getStringExtra("staticListResultID").split("#");
	    			Intent intent = new Intent(MainMenuActivity.this, JogszabalyWebViewActivity.class);
	    			// The request code is sent twice, under REQUESTCODE and under
	    			// STATIC_LIST_BACK_TYPE, so the opened screen knows which list it came from.
	    			intent.putExtra(FILTER_JOSZABALY, strs[0]);
	    			intent.putExtra(REQUESTCODE, requestCode);
	    			intent.putExtra("setDefaultStartDate", 1);
	    			intent.putExtra("callerActivity", "MainMenuActivity");
	    			intent.putExtra(STATIC_LIST_BACK_TYPE, requestCode);
	    			startActivity(intent);     
    			}
    		break;
    		
    		// For the last-viewed list, the id is used unsplit, and neither request-code extra is
    		// set.
    		case Common.TYPE_UTOLJARA_NEZETT:
    			if(data != null && data.getExtras() != null && data.getExtras().containsKey("staticListResultID")) {
    				//Jogszabály-lista - Jogszabály megnyitás
    				String docID = data.getStringExtra("staticListResultID");
    				
    				Intent intent = new Intent(MainMenuActivity.this, JogszabalyWebViewActivity.class);
	    			intent.putExtra(FILTER_JOSZABALY, docID);	    			
	    			intent.putExtra("setDefaultStartDate", 1);
	    			intent.putExtra("callerActivity", "MainMenuActivity");
	    			startActivity(intent);
    			}
    		break;
    		
    		default: //Nothing to do 
    		break;
    	}    	
    }
    
    /**
     * Function to open the textual and kozlony search activity
     */
    private void openTextualAndKozlonySearch() {
    	Intent intent = new Intent(MainMenuActivity.this, TextualSearchActivity.class);
		intent.putExtra(EXTRA_MESSAGE, "");
    	startActivity(intent);
    }
    
    /**
     * Function to open the jogszabaly search activity
     */
    private void openJogszabalySearch(boolean isEUSearch) {
    	// Chooses the EU search screen when isEUSearch is true and the Hungarian one otherwise;
    	// neither gets extras.
    	Intent intent = null;
    	
    	if(isEUSearch) {
    		intent =new Intent(MainMenuActivity.this, JogszabalyEUSearchActivity.class);
    	} else {
    		intent =new Intent(MainMenuActivity.this, JogszabalyHUNSearchActivity.class);
    	}
    	
    	startActivity(intent);
    }
    
    /**
     * Function to open the Kommentár activity
     */
    private void openKommentar() {
    	Intent intent = new Intent(MainMenuActivity.this, KommentarActivity.class);
    	// listaTipus tells KommentarActivity which list to show. The screen is started without a
    	// result request, so its choice does not come back through onActivityResult.
    	intent.putExtra("listaTipus", Common.TYPE_KOMMENTAROK);
    	startActivity(intent);    	
    }

    /**
     * Function to open the Static list activity - Roviditesek
     */
    private void openRovidites() {
    	Intent intent = new Intent(MainMenuActivity.this, StaticListActivity.class);
    	intent.putExtra("listaTipus", Common.TYPE_ROVIDITES_LISTA);
    	intent.putExtra("listaTipusHun", true);
    	// The request code equals the list type, which lets onActivityResult match the returned
    	// selection to this list. listaTipusHun marks the Hungarian variant.
    	startActivityForResult(intent,Common.TYPE_ROVIDITES_LISTA);
    }
    
    /**
     * Function to open the Static list activity - Legutóbb nézett jogszabályok
     */
    private void openLegutobbNezett() {
    	Intent intent = new Intent(MainMenuActivity.this, StaticListActivity.class);
    	intent.putExtra("listaTipus", Common.TYPE_UTOLJARA_NEZETT);
    	// Started for a result so the chosen document id comes back under TYPE_UTOLJARA_NEZETT.
    	startActivityForResult(intent,Common.TYPE_UTOLJARA_NEZETT);
    }
    
    /**
     * Function to open the Legutóbb változott jogszabály lista
     */
    private void openLegutobbValtozott() {
    	Intent intent = new Intent(MainMenuActivity.this, JogszabalyListActivity.class);
    	// listType uses JogszabalyListActivity's own constant, while the request code comes from
    	// Common.
    	intent.putExtra("listType", JogszabalyListActivity.TYPE_LEGUTOBB_VALTOZOTT);        		
    	startActivityForResult(intent,Common.TYPE_LEGUTOBB_VALTOZOTT);
    }
    
    private void openIteletKereses() {
    	Intent intent = new Intent(MainMenuActivity.this, IteletkeresoActivity.class);
    	startActivity(intent);
    }
    
    /**
     * Logout the user, clear session and return to LoginActivity
     */
    private void logoutUser() {    	
    	// The exit event is logged with value 0 before the session is cleared.
    	MobijusApplication.getGaTracker().send(MapBuilder.createEvent(SCREEN_LABEL, KILEPES, KILEPES, 0L).build()); 
    	session.logoutUser();
    	
    	Intent i = new Intent(this, LoginActivity.class);
    	// Uses the same request code 10000 as the repeated session-fault path in onCreate.
    	startActivityForResult(i, 10000);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.activity_main_menu, menu);		
		// Returning true makes the inflated menu appear.
		return(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Stays false for the close item and for unknown items, so those are reported as not
	    // consumed.
	    boolean retVal = false;
	    switch (item.getItemId()) {
	    	case R.id.menu_logout:
	    		logoutUser();
	    		retVal = true;
	            break;
	        case R.id.menu_close:
	        	//There is no exit from an activity, instruct the phone to go to the home screen
	        	Intent startMain = new Intent(Intent.ACTION_MAIN);
	        	// Starting the home screen with NEW_TASK moves the app to the background; this
	        	// activity is not finished.
	        	startMain.addCategory(Intent.CATEGORY_HOME);
	        	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	startActivity(startMain);
	            break;
	        case R.id.menu_info:
	        	showInfo();
	        	retVal = true;
	        	break;
	        default:
	        	break;
	    }
	    return retVal;
	}
    
	/**
	 *Back button disabled 
	*/
	@Override
   public void onBackPressed() {

 }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only called for configuration changes the activity declares it handles itself.
		// Orientations other than portrait and landscape keep the current column count.
		super.onConfigurationChanged(newConfig);
		
		//Set grid column numbers according to screen orientation 
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			gridView.setNumColumns(2);			
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gridView.setNumColumns(4);			
		}
	}

	/**
	 * When the shared async task exists, it is detached from this instance and handed to the next
	 * instance across the configuration change; otherwise the default retained object is returned.
	 */
	@Override
    public Object onRetainNonConfigurationInstance() {
        final Object async;
        if (MobijusApplication.async != null) {
            MobijusApplication.async.detach();
            async = MobijusApplication.async;
        } else {
            async = super.onRetainNonConfigurationInstance();
        }
        return async;
    }
	
	private void showInfo() {
		MobijusApplication.getGaTracker().set(Fields.EVENT_CATEGORY, SCREEN_LABEL);
  		MobijusApplication.getGaTracker().set(Fields.EVENT_ACTION, INFORMACIO);
  		MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
  		Intent i = new Intent(this, InfoActivity.class);
  		
  		// A negative request code means no result is delivered, so this behaves like
  		// startActivity.
  		startActivityForResult(i, -2);
	}
}
