/*
 * Collects a search text and search options and opens JogszabalyListActivity with them encoded as
 * a "##"-separated filter string. The button handler first checks that the text is not empty. It
 * then sends a Google Analytics event built from the same options and calls goToJogszabalyList,
 * which reads the widgets again to build the extras. The options menu switches to
 * KozlonySearchActivity, and back goes to MainMenuActivity.
 */
package com.talrilin.mobijus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.talrilin.mobijus.requests.RequestObject.AndroidServerResponse;
import com.talrilin.mobijus.utils.AlertDialogManager;

public class TextualSearchActivity extends DefaultActivity 
{
	private static final String SCREEN_LABEL 			  = "Szöveges kereső";
	private static final String EVENT_CATEGORY_TEXT_SEARCH = "Szöveges keresés"; 
	
	TextView txtSzoveg;
	Button   btnKereses;
	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Same key that goToJogszabalyList writes as a literal.
	 */
	public static final String FILTER_JOGSZABALYSEARCH = "jogszabalyFilter";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_textual_search);
				
		txtSzoveg = (TextView)findViewById(R.id.txtTextual);
		btnKereses = (Button)findViewById(R.id.btnTextualSearchButton);
		
		btnKereses.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On empty text checkBeforeSearch shows an alert and returns false, so no event is
				// sent and no navigation happens.
				if( checkBeforeSearch() )
				{
					String action = "";
					String label  = "";
					// This is always true here, because checkBeforeSearch has already rejected
					// empty text.
					if(txtSzoveg.getText().toString().length() > 0)
					{
						action += txtSzoveg.getText().toString();
						label  += "search=text" + "##" + "txt=" +txtSzoveg.getText().toString() + "##" + "match=";
					}

					CheckBox cbPontosKif = (CheckBox)findViewById(R.id.chkBoxPontosKifejezes);
					
					// Parts of action are joined with no separator. For text "abc" with exact
					// match and search anywhere, action is "abcPontos kifejezésTeljes szövegben".
					action += cbPontosKif.isChecked() ? "Pontos kifejezés" : "Nem pontos kifejezés";						
					label  += (cbPontosKif.isChecked() ? "1##find=" : "0##find=");
					
					RadioButton rBarHolSearch =	(RadioButton)findViewById(R.id.radioBarhol);
					//Keresés helye
					action += rBarHolSearch.isChecked() ? "Teljes szövegben" : "Csak címben";
					label  += rBarHolSearch.isChecked() ? "all" : "title";
					
					RadioButton rHuEu =	(RadioButton)findViewById(R.id.radioMagyar);
					// With Hungarian selected, the label for "abc" ends
					// "match=1##find=all##ltype=Magyar joganyagban##ltype=HU", which carries two
					// ltype fields.
					label  += "##" + "ltype=" + (rHuEu.isChecked() ? "Magyar joganyagban" : "EU joganyagban");
					label  += "##" + "ltype=" + (rHuEu.isChecked() ? "HU" : "EU");
					
					if(action.length() >0 && label.length() > 0)
					{
						MobijusApplication.getGaTracker().send(MapBuilder
							    .createEvent(EVENT_CATEGORY_TEXT_SEARCH,action, label, (long) 0)
							    .build()
							   );
					}
					// Navigation happens even when no event was sent.
					goToJogszabalyList();
				}
			}
		});
		MobijusApplication.getGaTracker().set( Fields.SCREEN_NAME, SCREEN_LABEL );
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
	    MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
	}
	 
	@Override
	public void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu);
		getSupportMenuInflater().inflate(R.menu.activity_textual_search,
				menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) 
		{
			case R.id.menu_kozlony:
				goToKozlony();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}	
	
	@SuppressLint("DefaultLocale")
	private boolean checkBeforeSearch()
	{
		// Only the length is checked, so text made only of spaces passes.
		if(txtSzoveg.getText().toString().length() < 1) 
		{
			AlertDialogManager.showAlertDialog(this, getString(R.string.alert_toltson_ki_szuro_feltetelt), getString(R.string.alert_toltson_ki_szuro_feltetelt), false);
			return false;
		}
		
		return true;
	}
	
	private void goToJogszabalyList(){
		
		StringBuilder strParams = new StringBuilder();

		// Example filter for text "abc", exact match unchecked, search in title only and EU
		// selected: "search=text##txt=abc##match=0##find=title##ltype=EU". The text is inserted as
		// typed, so any "#" in it stays in the filter.
		strParams.append("search=text" + "##" +
				"txt=" +txtSzoveg.getText().toString() + "##" +
				"match=");
		
		CheckBox cbPontosKif = (CheckBox)findViewById(R.id.chkBoxPontosKifejezes);
		strParams.append(cbPontosKif.isChecked() ? "1##find=" : "0##find="); //ez csak boolean tag típusu...
		
		RadioButton rBarHolSearch =	(RadioButton)findViewById(R.id.radioBarhol);
		//Keresés helye
		strParams.append(rBarHolSearch.isChecked() ? "all" : "title");
		
		RadioButton rHuEu =	(RadioButton)findViewById(R.id.radioMagyar);
		strParams.append("##"+"ltype="+(rHuEu.isChecked() ? "HU" : "EU"));
		
		Intent jogszabalyListIntent = new Intent(this, JogszabalyListActivity.class);
		jogszabalyListIntent.putExtra("jogszabalyFilter", strParams.toString());
		// A copy of the text with every "#" removed is sent separately, for example "a#b" becomes
		// "ab".
		jogszabalyListIntent.putExtra("textualSearch", txtSzoveg.getText().toString().replaceAll("#", ""));
		// listType 1 is the same value that TartalomActivity returns when an entry is chosen.
		jogszabalyListIntent.putExtra("listType", JogszabalyListActivity.TYPE_TALALATI);
		startActivity(jogszabalyListIntent);
	}
	
	private void goToKozlony(){
		Intent intent = new Intent(this,KozlonySearchActivity.class);
		// CLEAR_TOP finishes any activities above an existing KozlonySearchActivity in the task
		// and brings that instance to the front.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{    
	    // Only the home key is handled here; back is handled by onBackPressed.
	    if (keyCode == KeyEvent.KEYCODE_HOME)
	    {
	        MobijusApplication.cancelAsyncs(this);
	        this.finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	@Override
    public void onBackPressed() 
    {
		MobijusApplication.cancelAsyncs(this);
		// Starts MainMenuActivity after cancelling tasks, without calling finish on this activity.
		Intent intent = new Intent(this,MainMenuActivity.class);
		startActivity(intent);
    }
	@Override
	public Object onRetainNonConfigurationInstance() 
    {
        // Keeps a running task across a configuration change in the same way as TartalomActivity.
        final AndroidServerResponse async = MobijusApplication.async;
               
        if (async != null) 
        {
            async.detach();
            return async;
        } 
        else 
        {
            return super.onRetainNonConfigurationInstance();
        }
    }
	

}
