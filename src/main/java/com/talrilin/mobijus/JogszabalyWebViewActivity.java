/*
 * Shows one legal document's HTML in a zoomable WebView, loaded from the server page by page
 * through OpenDocumentRequest, and handles in-text links, text search, paragraph jumps, time-state
 * changes, translations and footnotes. Every server load is an asynchronous request whose result
 * comes back to doOnSuccessRespose. That method updates the shared page, title, line and date
 * state, wraps the returned body in an HTML shell that may carry a jump script, and loads it. Most
 * state lives in static fields, so the static link handlers called from
 * MyWebViewClient.shouldOverrideUrlLoading can reach the current view, request and handler.
 * onPause and onRestart save and reclaim that state when several viewers are stacked. SOAP faults
 * and failed responses are routed to login, the dashboard or the calling list screen.
 */
package com.talrilin.mobijus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.talrilin.mobijus.requests.ChoiceListRequest;
import com.talrilin.mobijus.requests.GetDocumentInfoRequest;
import com.talrilin.mobijus.requests.OpenDocumentRequest;
import com.talrilin.mobijus.requests.OpenDocumentRequest.OpenDocumentParams;
import com.talrilin.mobijus.responses.ChoiceListResponse;
import com.talrilin.mobijus.responses.ChoiceListResponse.ListItemElement;
import com.talrilin.mobijus.responses.OpenDocumentResponse;
import com.talrilin.mobijus.responses.OpenDocumentResponse.OpenDocumentParamsElement;
import com.talrilin.mobijus.utils.AlertDialogManager;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.DialogBoxManager;
import com.talrilin.mobijus.utils.Labjegyzet;
import com.talrilin.mobijus.utils.MobijusDialogBoxHandler;
import com.talrilin.mobijus.utils.MobijusRequestHandler;
import com.talrilin.mobijus.utils.RomanNumberFormatter;
import com.talrilin.mobijus.utils.StoredFileHandler.Joganyag;
import com.talrilin.mobijus.utils.forms.ScrolledWebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The jump scripts embedded in the HTML shells need JavaScript, which is switched on before those
 * loads. The activity receives request results as a MobijusRequestHandler and dialog input as a
 * MobijusDialogBoxHandler.
 */
@SuppressLint("SetJavaScriptEnabled")
public class JogszabalyWebViewActivity extends DefaultActivity implements MobijusRequestHandler, MobijusDialogBoxHandler {

	public static final String CALLER_ACTIVITY = "callerActivity";
	private static final String SCREEN_LABEL = "Joganyag szöveg";
	public static final String TARTALOM_DOCID = "tartalomDocID";
	public static final String STARTDATE = "startDate";
	public static final String TITLE1 = "title1";
	public static final String TITLE2 = "title2";
	public static final String STARTDATE_ENDATE = "startDate_endDate";
	public static final String PARENT = "parent";
	public static final String SUPID = "supID";
	/**
	 * Int intent extra. A value of 1 clears the shared start date in onCreate, unless the screen
	 * is returning from contents, so later page, footnote and contents requests are built without
	 * the previous date.
	 */
	public static final String STARTDATE_SET_DEFAULT = "setDefaultStartDate";
	public static final String INTENT_BACK_FROM_IDOALLAPOT = "backFromIdoallpot";

	public static final int REQUEST_CODE_TARTALOM = 1001;
	public static final int REQUEST_CODE_KAPCSOLT = 1002;

	/**
	 * Language codes passed to openForeign to pick engVersionID, gerVersionID or hunVersionID.
	 */
	public static final int LANGUAGAE_HUN = 0;
	public static final int LANGUAGAE_ENG = 1;
	public static final int LANGUAGAE_GER = 2;

	/**
	 * Placeholders that String.replaceAll substitutes into the jump templates before the page body
	 * is appended.
	 */
	private static final String PATTERN_PARAGRAPH_NUMBER = "##paraNumber##";
	private static final String PATTERN_DIV_ID = "##divID##";

	private static final String HTML_BEGIN_STIRNG = "<html><head>"
			+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
			+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"torvtar.css\" />"
			+ "</head><body>";

	/**
	 * On body load, jump() sets the hash to 'para' followed by the paragraph text. Example:
	 * paragraph '12' gives hash 'para12', matching the name="para12" test in openParagraph.
	 */
	private static final String HTML_BEGIN_STRING_WITH_JUMP_PARAGRAPH = "<html><head>" 
			+ "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
			+ "\t<link rel=\"stylesheet\" type=\"text/css\" href=\"torvtar.css\" />" 
			+ "\t<script type=\"text/javascript\">" 
			+ "\tfunction jump() {"
			+ "\t\twindow.location.hash =\t'para##paraNumber##'; "
			+ "\t} " 
			+ "\t</script>"
			+ "</head><body onload=\"jump()\">";

	private static final String HTML_BEGIN_STRING_WITH_JUMP_DIV = "<html><head>" 
			+ "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
			+ "\t<link rel=\"stylesheet\" type=\"text/css\" href=\"torvtar.css\" />" 
			+ "\t<script type=\"text/javascript\">" 
			+ "\tfunction jump() {"
			+ "\twindow.location.hash =\t'sid##divID##'; "
			+ "\t} " + "\t</script>"
			+ "</head><body onload=\"jump()\">";

	/**
	 * Used after a new text search. The hash is always the fixed anchor 'ws0_0', whatever was
	 * searched.
	 */
	private static final String HTML_BEGIN_STRING_WITH_JUMP_SEARCHTEXT = "<html><head>" 
			+ "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
			+ "\t<link rel=\"stylesheet\" type=\"text/css\" href=\"torvtar.css\" />" 
			+ "\t<script type=\"text/javascript\">" + "\tfunction jump() {"
			+ "\twindow.location.hash =\t'ws0_0'; " + "\t} "
			+ "\t</script>" + "</head><body onload=\"jump()\">";

	private static final String HTML_END_STIRNG = "</body></html>";

	/**
	 * The most recently created or restarted viewer. The static handlers start activities and show
	 * dialogs from it.
	 */
	private static Activity activity;

	private Context _context;
	/**
	 * This instance's own document ID. It survives when another viewer overwrites the static
	 * actualDocID, and is used by onRestart and by the time-state reopen.
	 */
	private int actDoc;
	/** This viewer's page, page count, time state and search text, kept while another viewer holds the statics. */
	private int ownPage;
	private int ownPageCount;
	private Date ownStartDate;
	private String ownSearchText;
	/**
	 * These statics are shared by every instance, so static link handlers called from the WebView
	 * act on the most recently created activity, or on one that came back to the front (onRestart).
	 */
	private static OpenDocumentRequest openDocumentRequest;
	/**
	 * Shared WebView reference. onRestart looks it up again so it points back at this instance's
	 * view.
	 */
	private static ScrolledWebView wv;
	/**
	 * Receives the results of requests started from static methods. Set in onCreate and onRestart.
	 */
	private static MobijusRequestHandler handler;
	private static MobijusDialogBoxHandler dialogHandler;

	/**
	 * Process-wide footnote cache, tagged with a document ID and a start-date string; see
	 * openJogszabalyBySup and setLabjegyzet.
	 */
	private static Labjegyzet labjegyzet = Labjegyzet.getInstance();
	/**
	 * The document on screen, its page count and its zero-based page index. All three are
	 * overwritten by each open-document response that carries params.
	 */
	private static int actualDocID;
	private static int actualDocumentPageCount;
	private static int actualPageIndex;
	/**
	 * Titles from the last response. goToTartalom and openDocumentInfo do nothing while either is
	 * null.
	 */
	private static String actualTitle1;
	private static String actualTitle2;
	/**
	 * Time state of the shown text. Null means no date was chosen: request builders then omit the
	 * start date, or use today's date for footnotes and references.
	 */
	private static Date actualStartDate;
	/**
	 * Target line of the pending or last load. A positive value makes doOnSuccessRespose jump to
	 * anchor sid<lineID>.
	 */
	public static int lineID = 0;
	/**
	 * Paragraph text from openParagraph. It stays non-null while a section request is pending and
	 * is cleared once the jump is made.
	 */
	public static String paragraphNumber = null;
	/**
	 * Footnote number to show once the footnote list arrives; 0 shows nothing.
	 */
	private static int searchSupID = 0;
	/**
	 * Current search text including its asterisks, e.g. '*word*'. It is re-sent as the highlight
	 * on page changes and saved across recreation.
	 */
	private static String oldSearchText = "";
	/**
	 * True after a new search, so the next loaded page jumps to the 'ws0_0' anchor. Set false when
	 * the search text is restored after recreation.
	 */
	private static boolean isNewTextSearch = false;
	/**
	 * Search text read back from saved state (MSTRING). openJogszabalyByLink consumes it once and
	 * then empties it.
	 */
	private static String searchTextOnRotation = "";
	private GetDocumentInfoRequest getDocumentInfoRequest;
	/**
	 * Body HTML of the current page as sent, without the shell. Links and searches check it for an
	 * anchor, so the same page can be reloaded locally instead of requested again.
	 */
	private static String strResponseHtml;
	/**
	 * Name of the calling screen, read from the intent only while null. It is cleared after the
	 * first successful load, so routing an access fault back to that screen only applies until
	 * then.
	 */
	private static String callerActivity;
	/**
	 * Translation version IDs from the last response. onPrepareOptionsMenu shows a language item
	 * only for a positive ID that differs from actualDocID.
	 */
	private static Integer engVersionID = null;
	private static Integer gerVersionID = null;
	private static Integer hunVersionID = null;
	/**
	 * The last footnote request and its response. setLabjegyzet reads the response from the
	 * request after it succeeds.
	 */
	private static ChoiceListRequest choiceListRequest;
	private static ChoiceListResponse choiceListResponse;

	/**
	 * Set by other screens before returning here. onCreate and onActivityResult clear them.
	 * backFromTartalom also stops onCreate from opening a document and makes the scroll restore
	 * skip once.
	 */
	public static boolean backFromIdoallapot = false;
	public static boolean backFromTartalom = false;
	
	/**
	 * Validity range of the shown time state. The first form uses Roman month numerals, shows open
	 * ends as '----.--.--.' and is passed to DocumentInfoActivity. The ForInf form keeps numeric
	 * months, leaves open ends empty and goes into the info line.
	 */
	private static String idoallapotKezdeteEsVege;
	private static String idoallapotKezdeteEsVegeForInf;

	/**
	 * Sent as maxdocsize in each open-document request built in this class.
	 */
	private static final int PAGESIZE_IN_KB = 25;

	/**
	 * Info line showing title1 followed by the time-state range.
	 */
	private TextView infoView;
	/**
	 * Status stored with each visited document. Nothing in this class changes it from the empty
	 * string.
	 */
	private String status = "";
	private boolean isFormOneHitList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jogszabaly_web_view);
		// A new instance claims the shared statics, so links and responses act on it from now on.
		handler = this;
		dialogHandler = this;
		_context = this;
		activity = this;

		wv = (ScrolledWebView) this.findViewById(R.id.scorllableWebview);
		wv.getSettings().setBuiltInZoomControls(true);

		// Scrolling past the top or bottom asks the user whether to move to the previous or next
		// page.
		wv.setOnOverScrollListener(new ScrolledWebView.OnOverScrollListener() {
			@Override
			public void OnOverScroll(boolean elore) {
				openJogszabalyByPage(elore, true);
			}
		});

		wv.setWebViewClient(new MyWebViewClient());

		// After recreation, keep the scroll fraction and the search text.
		// MyWebViewClient.onPageFinished applies the fraction and openJogszabalyByLink applies the
		// text.
		if (savedInstanceState != null) {
			mHasToRestoreState = true;

			if (savedInstanceState.getFloat("MPROGRESS") != 0) {
				mProgressToRestore = savedInstanceState.getFloat("MPROGRESS");
			}

			if (savedInstanceState.getString("MSTRING") != null) {
				searchTextOnRotation = savedInstanceState.getString("MSTRING");
			}
		}

		Intent i = getIntent();
		// Only the first caller is kept; doOnSuccessRespose and openParagraphDialog reset it to
		// null.
		if (callerActivity == null) {
			callerActivity = i.getStringExtra("callerActivity");
		}

		String strDocID = i.getStringExtra("jogszabalyFilter");

		String strLineID = i.getExtras().getString("lineID");
		String strTextualSearch = i.getStringExtra("textualSearch");

		Integer setDefaultStartDate = i.getIntExtra(STARTDATE_SET_DEFAULT, -1);
		if(setDefaultStartDate == 1 && backFromTartalom == false) {
			actualStartDate = null;
		}
		 		
		// back from Idoallapot
		if (backFromIdoallapot == true && strDocID != null) {
			backFromIdoallapot = false;
			actualDocID = Integer.parseInt(strDocID);
			actDoc = Integer.parseInt(strDocID);

			// intent from staticlist
			if (getIntent().getExtras().containsKey("staticListResultID")) {
				// The result ID is split on '#'; the second part is turned into the request's
				// start date by getKezdoDatumForRequest.
				String[] strs = getIntent().getStringExtra("staticListResultID")
						.split("#");	
				openDocumentByIdoallapot(actDoc, ChoiceListResponse.getKezdoDatumForRequest(strs[1]));
			}		
		} else { 
			if (strDocID != null) {
				actualDocID = Integer.parseInt(strDocID);
				actDoc = Integer.parseInt(strDocID);

				// Without a line, the document opens at its start with the intent's search text.
				// When backFromTartalom is set, no load starts here.
				if (strLineID == null) {
					if(backFromTartalom == false) {
						openJogszabalyByLink(actualDocID, -1, strTextualSearch);
						lineID = 0;
					}
				} else {
						openJogszabalyByLink(actualDocID, Integer.parseInt(strLineID), strTextualSearch);
				}
			}		
		}

		// Names the screen for the analytics hits sent later, starting with onStart.
		MobijusApplication.getGaTracker().set("&cd", SCREEN_LABEL);
	}

	/**
	 * Counts session faults on this instance. The first fault opens the dashboard; the next one
	 * opens login and resets the count to 0.
	 */
	private int numberOfLoginTry = 0;

	@Override
	protected void onStart() {
		super.onStart();
		MobijusApplication.getGaTracker().send(MapBuilder.createAppView().build());
		// handle app call
		Intent i = this.getIntent();

		if (i != null) {

			// Fault extras are put on the intent by another screen, or by handleKSOAPFault, which
			// restarts this activity with them.
			String faultString = i.getStringExtra("soapFaultString");
			String faultCode = i.getStringExtra("soapFaultCode");

			if (faultCode != null) {
				if (faultCode.equalsIgnoreCase("ns1:SESSION")) {

					if (this.numberOfLoginTry < 1) {
						Intent intent = new Intent(this, DashBoardActivity.class);
						this.startActivity(intent);
						this.numberOfLoginTry++;
					} else {
						this.numberOfLoginTry = 0;
						Intent intent = new Intent(this, LoginActivity.class);
						// Start new Activity
						startActivityForResult(intent, 10000);
					}

				} else if (faultCode.equalsIgnoreCase("ns1:ACCESS")) {
					// Access denied: return to the calling list or the main menu with the fault,
					// clearing the activities above it. With no known caller, show the no-right
					// alert instead.
					if (this.callerActivity != null && this.callerActivity.length() > 0) {
						if (this.callerActivity.equals("JogszabalyListActivity")) {
							i = new Intent(this, JogszabalyListActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("soapFaultString", faultString);
							i.putExtra("soapFaultCode", faultCode);
							i.putExtra("listType", JogszabalyListActivity.TYPE_TALALATI);
						} else if (this.callerActivity.equals("MainMenuActivity") || 
								this.callerActivity.equals("KommentarActivity")) {
							i = new Intent(this, MainMenuActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("soapFaultString", faultString);
							i.putExtra("soapFaultCode", faultCode);
						}
						startActivity(i);
					} else {
						Common.dissmissDialog();
						AlertDialogManager.showAlertDialog(_context, null, getString(R.string.alert_nincs_jogosultsaga), false);
					}
				} else if (faultCode.contains("ns1:SERVER")) {
					// Server faults go to login, carrying all of this intent's extras plus the
					// fault.
					i.putExtra("soapFaultString", faultString);
					i.putExtra("soapFaultCode", faultCode);
					startActivity(new Intent(this, LoginActivity.class).putExtras(i));
				} else {
					// Any other fault is shown with its code in the alert title, e.g. the error
					// label followed by '(ns1:X)'.
					AlertDialogManager.showAlertDialog(this, getString(R.string.alert_hiba) + "("
							+ faultCode + ")",
							faultString, false);
				}
				// Handled once: a return to this screen does not handle the fault again.
				getIntent().removeExtra("soapFaultCode");
			}

		}
	}

	@Override
	protected void onPause() {
		// Copies the shared page state into this instance before a newer viewer can overwrite it;
		// onRestart reads it back.
		super.onPause();
		ownPage = actualPageIndex;
		ownPageCount = actualDocumentPageCount;
		ownStartDate = actualStartDate;
		ownSearchText = oldSearchText;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Another viewer opened meanwhile has taken the statics: they point back at this viewer,
		// which reopens its own document and page.
		if (activity != this) {
			handler = this;
			dialogHandler = this;
			activity = this;
			wv = (ScrolledWebView) findViewById(R.id.scorllableWebview);
			actualDocID = actDoc;
			actualDocumentPageCount = ownPageCount;
			actualStartDate = ownStartDate;
			oldSearchText = ownSearchText;
			// Reloads the saved page from the server with the restored count, date and highlight.
			// The response then refreshes strResponseHtml and the shared view for this viewer.
			changePage(ownPage);
		}
	}

	public static void openJogszabalyByLink(int docID, int line,
			String... searchText) {

		if (docID == actualDocID && strResponseHtml != null
				&& strResponseHtml.contains("id=\"sid" + line + "\"")) {

			// open document by link in same document
			String strHtml = HTML_BEGIN_STRING_WITH_JUMP_DIV.replaceAll(
					PATTERN_DIV_ID, "" + line)
					+ strResponseHtml + HTML_END_STIRNG;

			wv.getSettings().setJavaScriptEnabled(true);
			wv.loadDataWithBaseURL("file:///android_asset/", strHtml,
					"text/html", "utf-8", null);
			wv.loadUrl("javascript:jump();");

		} else {

			MobijusApplication
					.getGaTracker()
					.send(MapBuilder.createEvent("Dokumentum", "Átugrás", "" + docID, 0L)
							.build());
			
			String sessionID = MobijusApplication.getSessionID();
			// OpenDocumentParams is an inner class, so a request object is needed first just to
			// create the params. The request that is actually sent is built again with them below.
			openDocumentRequest = new OpenDocumentRequest(sessionID, docID,
					null);
			OpenDocumentParams params = openDocumentRequest.new OpenDocumentParams();
			params.setMaxdocsize(PAGESIZE_IN_KB);
			// -1 means no target line, so lineid is left unset in that case.
			if (line != -1) {
				params.setLineid(line);
			} else {
				if (line == 0) {
					params.setLineid(256);		
				}
			}

			// Search text only arrives through the varargs; links from the page pass none, so they
			// keep no highlight.
			if (searchText != null && searchText.length > 0) {
				// repaint search
				if (searchTextOnRotation != null && searchTextOnRotation.length() > 0) {
					// After recreation the saved text wins over the intent's. isNewTextSearch is
					// set false, so the page does not jump to the first hit and the saved scroll
					// fraction decides the position.
					params.setSearchtext(searchTextOnRotation);
					params.setHighlighttext(searchTextOnRotation);
					oldSearchText = searchTextOnRotation;
					isNewTextSearch = false;
					searchTextOnRotation = "";
				} else {
					params.setSearchtext(searchText[0]);
					params.setHighlighttext(searchText[0]);
					oldSearchText = searchText[0];
					isNewTextSearch = true;
				}
			}

			// Remembered so doOnSuccessRespose can jump to the line once the page arrives.
			lineID = line;
			openDocumentRequest = new OpenDocumentRequest(sessionID, docID, params);
			openDocumentRequest.runRequest(openDocumentRequest, handler);
		}
	}

	/**
	 * Shows the text of the footnote numbered supID, called from a page link. Example: after one
	 * footnote of a page has been fetched, opening another on the same document and date needs no
	 * second htmlfoot request.
	 */
	public static void openJogszabalyBySup(String supID) {

		MobijusApplication
				.getGaTracker()
				.send(MapBuilder.createEvent("Dokumentum", "Lábjegyzet", "" + actualDocID, 0L)
						.build());

		labjegyzet = Labjegyzet.getInstance();
		searchSupID = Integer.parseInt(supID);

		// Footnotes are cached in the Labjegyzet singleton per document and time state. A cache
		// built for another document or state, or an empty one, triggers a fresh "htmlfoot"
		// request. setLabjegyzet then fills the cache and shows searchSupID.
		if (labjegyzet.getLabjegyzetek().size() > 0 && labjegyzet.getDocID() == actualDocID
				&& labjegyzet.getStrStartDate().equals(actualStartDate == null ? "" : Common.dateformatYYYY_MM_DD.format(actualStartDate))) {

			// footnotes of this document are already loaded
			DialogBoxManager dbm = new DialogBoxManager();
			// An empty footnote text is replaced by the no-result message.
			dbm.handleSup(DialogBoxManager.DIALOG_OK, activity,
					labjegyzet.getLabjegyzetek().get(Integer.parseInt(supID)).length() > 0
							? labjegyzet.getLabjegyzetek().get(Integer.parseInt(supID))
							: activity.getString(R.string.alert_nincs_talalat));
		} else {

			String sessionID = MobijusApplication.getSessionID();

			// Without a chosen time state, footnotes are requested for today's date, while the
			// cache tag stays an empty string (see setLabjegyzet).
			if (actualStartDate != null) {
				choiceListRequest = new ChoiceListRequest(Common.TYPE_LABJEGYZET, sessionID, "htmlfoot", actualDocID,
						"validdate=" + ChoiceListResponse
								.getFormatStartDateForTartalom(Common.dateformatYYYY_MM_DD
										.format(actualStartDate)), 0);
			} else {
				choiceListRequest = new ChoiceListRequest(Common.TYPE_LABJEGYZET, sessionID, "htmlfoot", actualDocID,
						"validdate=" + ChoiceListResponse
								.getFormatStartDateForTartalom(Common.dateformatYYYY_MM_DD
										.format(Calendar.getInstance().getTime())), 0);
			}

			choiceListRequest.runRequest(choiceListRequest, handler);
		}
	}

	/**
	 * Reopens a document at another time state. Only the start date and page size are set, so it
	 * opens without a target line, and doOnSuccessRespose receives the new range and page count.
	 * It needs an earlier openDocumentRequest to supply fresh params.
	 */
	public void openDocumentByIdoallapot(int docID, String idoallapot) {

		MobijusApplication
				.getGaTracker()
				.send(MapBuilder
						.createEvent("Dokumentum", "Időállapot váltás",
								docID + "," + idoallapot, 0L).build());

		String sessionID = MobijusApplication.getSessionID();

		OpenDocumentParams params = openDocumentRequest.getNewParams();
		params.setMaxdocsize(PAGESIZE_IN_KB);
		params.setStartDate(idoallapot);

		openDocumentRequest = new OpenDocumentRequest(sessionID, docID, params);
		openDocumentRequest.runRequest(openDocumentRequest, handler);
	}

	public static synchronized void goToJogszabalyListFullinc(String docID,
			String lineID) {

		StringBuilder query = new StringBuilder("search=reference");
		query.append("##docid=" + docID);
		query.append("##lineid=" + lineID);

		if (actualStartDate != null) {
			query.append("##validdate="
					+ ChoiceListResponse
							.getFormatStartDateForTartalom(Common.dateformatYYYY_MM_DD
									.format(actualStartDate)));
		} else {
			query.append("##validdate="
					+ ChoiceListResponse
							.getFormatStartDateForTartalom(Common.dateformatYYYY_MM_DD
									.format(Calendar.getInstance().getTime())));
		}

		MobijusApplication
				.getGaTracker()
				.send(MapBuilder.createEvent("Dokumentum", "Kapcsolódó anyagok",
						docID + "," + lineID, 0L).build());

		// jumping to jogszabalyListActivity
		Intent intent = new Intent(activity, JogszabalyListActivity.class);
		intent.putExtra("jogszabalyFilter", query.toString());
		intent.putExtra("listType", JogszabalyListActivity.TYPE_TALALATI);
		activity.startActivity(intent);
	}

	public static void openDocumentByPartinc(int docID, int lineID) {

		MobijusApplication
				.getGaTracker()
				.send(MapBuilder
						.createEvent("Dokumentum", "Kommentár / Törvény indoklás", docID
								+ "," + lineID, 0L).build());

		// Opens the related material for a line in a separate viewer. Document ID and line go as
		// int extras; the current time state is added only when one is set.
		Intent intent = new Intent(activity, KapcsAnyagWebViewActivity.class);
		intent.putExtra("docID", docID);
		intent.putExtra("lineID", lineID);
		intent.putExtra("callerActivity", "JogszabalyWebViewActivity");

		if (actualStartDate != null) {
			intent.putExtra(
					"startDate",
					Common.dateformatYYYY_MM_DD.format(actualStartDate));
		}

		activity.startActivityForResult(intent, REQUEST_CODE_KAPCSOLT);
	}

	/**
	 * Moves one page back or forward. Overscroll calls it with hasToAsk: it then needs more than
	 * one page and a neighbour in that direction, and asks for confirmation. loading stays true
	 * until the user says no or a response arrives, so further overscrolls show no second dialog.
	 * From the menu the page changes at once; onPrepareOptionsMenu disables those items at the
	 * ends.
	 */
	synchronized public void openJogszabalyByPage(boolean isForward,
			boolean hasToAsk) {
		if (loading == false) {
			if (hasToAsk) {
				if (actualDocumentPageCount > 1
						&& ((!isForward && actualPageIndex > 0)
						|| (isForward && actualPageIndex < actualDocumentPageCount - 1))) {
					loading = true;
					// Building Dialog
					AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this);
					if (isForward) {
						alertbuilder.setMessage(getString(R.string.label_elore_lapoz)).setCancelable(false);
					} else {
						alertbuilder.setMessage(getString(R.string.label_hatra_lapoz)).setCancelable(false);
					}

					// Fixed before the dialog shows. Example: 4 pages on index 1, forward, asks
					// for page 2.
					final int newpage = isForward ? actualPageIndex + 1 : actualPageIndex - 1;

					alertbuilder.setPositiveButton(getString(R.string.btnLabel_igen),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									changePage(newpage);

								}
							});
					alertbuilder.setNegativeButton(getString(R.string.btnLabel_nem),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									loading = false;
									dialog.cancel();
								}
							});

					AlertDialog alertDialog = alertbuilder.create();

					// show it
					alertDialog.show();
				}
			} else { 
				changePage(isForward ? actualPageIndex + 1 : actualPageIndex - 1);
			}
		}
	}

	/**
	 * Follows the next-hit link of a search, where strNext is the line of the next hit. 0 shows
	 * the last-hit alert. A positive value jumps locally when the current page has anchor
	 * sid<next>; otherwise the same page, count, highlight and date are requested with that line.
	 * An empty value does nothing.
	 */
	public static synchronized void openJogszabalyBySearchText(String strPrev, String strNext) {
		MobijusApplication
				.getGaTracker()
				.send(MapBuilder
						.createEvent("Dokumentum", "Következő megtalált szó",
								strNext, 0L).build());
		
		if(strNext.length() > 0 && Integer.parseInt(strNext) > 0) {

			if (strResponseHtml != null
					&& strResponseHtml.contains("id=\"sid" + strNext + "\"")) {
	
				// open document by link in same document
				String strHtml = HTML_BEGIN_STRING_WITH_JUMP_DIV.replaceAll(PATTERN_DIV_ID, "" + strNext)
						+ strResponseHtml
						+ HTML_END_STIRNG;
	
				wv.getSettings().setJavaScriptEnabled(true);
				wv.loadDataWithBaseURL("file:///android_asset/", strHtml, "text/html", "utf-8", null);
			} else {
				openDocumentRequest = new OpenDocumentRequest(MobijusApplication.getSessionID(), 
						actualDocID, null);
	
				OpenDocumentParams params = openDocumentRequest.new OpenDocumentParams();
				params.setHighlighttext(oldSearchText);
				params.setMaxdocsize(PAGESIZE_IN_KB);
				params.setPagecount(actualDocumentPageCount);
				params.setActpage(actualPageIndex);
				params.setLineid(Integer.parseInt(strNext));
	
				if (actualStartDate != null) {
					params.setStartDate(Common.dateformatYYYY_MM_DD.format(actualStartDate));
				}
	
				openDocumentRequest = new OpenDocumentRequest(MobijusApplication.getSessionID(), actualDocID,
						params);
				openDocumentRequest.runRequest(openDocumentRequest, handler);
			}
		} else if(strNext.length() > 0 && Integer.parseInt(strNext) == 0) {
			AlertDialogManager.showAlertDialog(activity, null, activity.getString(R.string.alert_elerte_az_utolso_talalatot), false);
		}
	}

	/**
	 * Requests the zero-based page newpage of the current document, keeping the highlight, page
	 * count and time state. The result goes to this instance, and doOnSuccessRespose then takes
	 * actualPageIndex from the response.
	 */
	private void changePage(int newpage) {
		openDocumentRequest = new OpenDocumentRequest(MobijusApplication.getSessionID(), actualDocID, null);

		OpenDocumentParams params = openDocumentRequest.new OpenDocumentParams();
		params.setActpage(newpage);

		// restore search text if needed
		if (oldSearchText != null && oldSearchText.length() > 0) {
			params.setHighlighttext(oldSearchText);
		}

		params.setPagecount(actualDocumentPageCount);
		params.setMaxdocsize(PAGESIZE_IN_KB);

		if (actualStartDate != null) {
			params.setStartDate(Common.dateformatYYYY_MM_DD.format(actualStartDate));
		}

		openDocumentRequest = new OpenDocumentRequest(MobijusApplication.getSessionID(), actualDocID, params);
		openDocumentRequest.runRequest(openDocumentRequest, this);
	}

	/**
	 * Searches in the current document. The text is wrapped in asterisks unless it already starts
	 * with one: 'tax' becomes '*tax*', while '*tax' stays as is. Repeating the last search,
	 * ignoring case, sends the current page so the search goes on from there. A different text
	 * becomes oldSearchText and marks a new search. Empty input shows an alert.
	 */
	private void searchText(String toSearch) {

		if (toSearch != null && toSearch.length() > 0) {

			if (!toSearch.startsWith("*")) {
				toSearch = "*" + toSearch + "*";
			}

			openDocumentRequest = new OpenDocumentRequest(MobijusApplication.getSessionID(), actualDocID,
					null);

			OpenDocumentParams params = openDocumentRequest.new OpenDocumentParams();

			// same search same start page
			if (oldSearchText != null && oldSearchText.equalsIgnoreCase(toSearch)) {
				params.setActpage(actualPageIndex);
			} else {
				oldSearchText = toSearch;
				isNewTextSearch = true;
			}

			params.setSearchtext(toSearch);
			params.setHighlighttext(toSearch);
			params.setMaxdocsize(PAGESIZE_IN_KB);
			params.setPagecount(actualDocumentPageCount);

			if (actualStartDate != null) {
				params.setStartDate(Common.dateformatYYYY_MM_DD.format(actualStartDate));
			}

			MobijusApplication
					.getGaTracker()
					.send(MapBuilder.createEvent("Dokumentum", "Keresés a szövegben",
							actualDocID + "," + toSearch, 0L).build());

			openDocumentRequest = new OpenDocumentRequest(MobijusApplication.getSessionID(), actualDocID,
					params);
			openDocumentRequest.runRequest(openDocumentRequest, this);

		} else {
			AlertDialogManager.showAlertDialog(_context, null, getString(R.string.alert_nem_adott_meg_kereses_szoveget), false);
		}
	}

	/**
	 * Opens the English, German or Hungarian version as a new document, without a line, date or
	 * search. The Integer IDs are unboxed, so this relies on onPrepareOptionsMenu showing a
	 * language item only when its ID is non-null and positive.
	 */
	private void openForeign(int langugeID) {
		int foreignID = 0;

		if (langugeID == LANGUAGAE_ENG) {

			MobijusApplication
					.getGaTracker()
					.send(MapBuilder.createEvent("Dokumentum", "Angol fordítás", engVersionID + "", 0L).build());
			foreignID = engVersionID;

		} else if (langugeID == LANGUAGAE_GER) {

			MobijusApplication
					.getGaTracker()
					.send(MapBuilder.createEvent("Dokumentum", "Német fordítás", gerVersionID + "", 0L)	.build());
			foreignID = gerVersionID;

		} else if (langugeID == LANGUAGAE_HUN) {

			MobijusApplication
					.getGaTracker()
					.send(MapBuilder.createEvent("Dokumentum", "Magyar eredeti", hunVersionID + "", 0L).build());
			foreignID = hunVersionID;
		}

		String sessionID = MobijusApplication.getSessionID();
		openDocumentRequest = new OpenDocumentRequest(sessionID, foreignID, null);

		OpenDocumentParams params = openDocumentRequest.new OpenDocumentParams();
		params.setMaxdocsize(PAGESIZE_IN_KB);

		openDocumentRequest = new OpenDocumentRequest(sessionID, foreignID, params);
		openDocumentRequest.runRequest(openDocumentRequest, handler);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_jogszabaly_web_view,
				menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.itemTartalom:
			goToTartalom();
			break;
		case R.id.itemIdoallapot:
			goToIdoallapot();
			break;
		case R.id.itemKeres:
			openSearchDialog();
			break;
		case R.id.itemPara:
			openParagraphDialog();
			break;
		case R.id.menu_info:
			openDocumentInfo();
			break;
		case R.id.itemElso:
			// Set to 1 so the backward step in openJogszabalyByPage lands on page 0.
			actualPageIndex = 1;
			openJogszabalyByPage(false, false);
			break;
		case R.id.itemElozo:
			openJogszabalyByPage(false, false);
			break;
		case R.id.itemKovetkezo:
			openJogszabalyByPage(true, false);
			break;
		case R.id.itemUtolso:
			// Set to the second-to-last index so the forward step lands on the last page. Example:
			// with 5 pages the index becomes 3, then page 4 is requested.
			actualPageIndex = actualDocumentPageCount - 2;
			openJogszabalyByPage(true, false);
			break;
		case R.id.menuEng:
			openForeign(LANGUAGAE_ENG);
			break;
		case R.id.menuGer:
			openForeign(LANGUAGAE_GER);
			break;
		case R.id.menuHun:
			openForeign(LANGUAGAE_HUN);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Runs before the menu shows. It places the four main items by screen rotation, enables the
	 * paging items by the current page, and shows translation items.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// manage rotation
		int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();

		// Rotations 0 and 180 always keep all four main items in the bar. Rotation 90 keeps
		// contents and time state there, and search and paragraph only if there is room. Rotation
		// 270 shows all four in the bar only if there is room.
		switch (rotation) {
		// portrait
		case Surface.ROTATION_0:
			if (menu.findItem(R.id.itemTartalom) != null)
				menu.findItem(R.id.itemTartalom).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			if (menu.findItem(R.id.itemIdoallapot) != null)
				menu.findItem(R.id.itemIdoallapot).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			if (menu.findItem(R.id.itemKeres) != null)
				menu.findItem(R.id.itemKeres).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			if (menu.findItem(R.id.itemPara) != null)
				menu.findItem(R.id.itemPara).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			break;

		// landscape
		case Surface.ROTATION_90:
			if (menu.findItem(R.id.itemTartalom) != null)
				menu.findItem(R.id.itemTartalom).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			if (menu.findItem(R.id.itemIdoallapot) != null)
				menu.findItem(R.id.itemIdoallapot).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			if (menu.findItem(R.id.itemKeres) != null)
				menu.findItem(R.id.itemKeres).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			if (menu.findItem(R.id.itemPara) != null)
				menu.findItem(R.id.itemPara).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			break;

		// 180 from portrait
		case Surface.ROTATION_180:
			if (menu.findItem(R.id.itemTartalom) != null)
				menu.findItem(R.id.itemTartalom).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			if (menu.findItem(R.id.itemIdoallapot) != null)
				menu.findItem(R.id.itemIdoallapot).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			if (menu.findItem(R.id.itemKeres) != null)
				menu.findItem(R.id.itemKeres).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			if (menu.findItem(R.id.itemPara) != null)
				menu.findItem(R.id.itemPara).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			break;

		// default works for 270 from portrait
		default:
			if (menu.findItem(R.id.itemTartalom) != null)
				menu.findItem(R.id.itemTartalom).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			if (menu.findItem(R.id.itemIdoallapot) != null)
				menu.findItem(R.id.itemIdoallapot).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			if (menu.findItem(R.id.itemKeres) != null)
				menu.findItem(R.id.itemKeres).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			if (menu.findItem(R.id.itemPara) != null)
				menu.findItem(R.id.itemPara).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			break;
		}

		// set nav button enabled/disabled
		// status
		if (actualDocumentPageCount <= 1) {
			menu.findItem(R.id.itemElso).setEnabled(false);
			menu.findItem(R.id.itemElozo).setEnabled(false);
			menu.findItem(R.id.itemKovetkezo).setEnabled(false);
			menu.findItem(R.id.itemUtolso).setEnabled(false);
		} else if (actualDocumentPageCount > 1) {
			if (actualPageIndex == 0) {
				menu.findItem(R.id.itemElso).setEnabled(false);
				menu.findItem(R.id.itemElozo).setEnabled(false);
				menu.findItem(R.id.itemKovetkezo).setEnabled(true);
				menu.findItem(R.id.itemUtolso).setEnabled(true);
			} else if (actualPageIndex == actualDocumentPageCount - 1) {
				menu.findItem(R.id.itemElso).setEnabled(true);
				menu.findItem(R.id.itemElozo).setEnabled(true);
				menu.findItem(R.id.itemKovetkezo).setEnabled(false);
				menu.findItem(R.id.itemUtolso).setEnabled(false);
			} else {
				menu.findItem(R.id.itemElso).setEnabled(true);
				menu.findItem(R.id.itemElozo).setEnabled(true);
				menu.findItem(R.id.itemKovetkezo).setEnabled(true);
				menu.findItem(R.id.itemUtolso).setEnabled(true);
			}
		}

		if (engVersionID != null && engVersionID > 0 && engVersionID != actualDocID) {
			menu.findItem(R.id.menuEng).setVisible(true);
		} else {
			menu.findItem(R.id.menuEng).setVisible(false);
		}

		if (gerVersionID != null && gerVersionID > 0 && gerVersionID != actualDocID) {
			menu.findItem(R.id.menuGer).setVisible(true);
		} else {
			menu.findItem(R.id.menuGer).setVisible(false);
		}

		if (hunVersionID != null && hunVersionID > 0 && hunVersionID != actualDocID) {
			menu.findItem(R.id.menuHun).setVisible(true);
		} else {
			menu.findItem(R.id.menuHun).setVisible(false);
		}

		return true;
	}

	/**
	 * Handles each successful request started with this handler. An Integer first parameter marks
	 * a choice-list response, of which only the footnote type is handled. Otherwise the
	 * open-document response is read from the shared openDocumentRequest. It copies paging,
	 * titles, line and translation IDs, formats the time-state range, records the document, wraps
	 * the body in the shell fitting the pending jump, loads it, and alerts when a paragraph or
	 * search term is missing.
	 */
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "SimpleDateFormat" })
	public void doOnSuccessRespose(Object... params) {
		
		loading = false;
		
		if (openDocumentRequest != null) {
			
			if (params.length > 0 && params[0] instanceof Integer) {
				// choice list response: footnotes
				if((Integer) params[0] == Common.TYPE_LABJEGYZET) { 
					 setLabjegyzet();
				}
			} else {
				
				if (openDocumentRequest.getOpenDocumentResponse() != null) {
					
					OpenDocumentResponse response = openDocumentRequest.getOpenDocumentResponse();
	
					if (response.getDocumentElement() != null && response.getDocumentElement().getParams() != null) {
						
						OpenDocumentParamsElement paramsElement = response.getDocumentElement().getParams();
									
						// These are static fields written through this, so they become the shared
						// state of every viewer.
						this.actualDocumentPageCount = paramsElement.getPagecount();
						this.actualPageIndex = paramsElement.getActpage();
						this.actualTitle1 = paramsElement.getTitle1();
						this.actualTitle2 = paramsElement.getTitle2();
						this.lineID = response.getDocumentElement().getParams().getLineid();
	
						this.engVersionID = paramsElement.getEngid();
						this.gerVersionID = paramsElement.getGerid();
						this.hunVersionID = paramsElement.getHunid();
	
						SimpleDateFormat format;
						// Dates are formatted as 'yyyy.MM.dd.' (11 characters). The month digits
						// at positions 5–7 are then replaced by Roman numerals, keeping 'yyyy.' in
						// front and '.dd.' behind.
						format = new SimpleDateFormat("yyyy.MM.dd.");
	
						if (response.getDocumentElement().getParams().getStartDate() != null) {
							String formattedEndtDateForInf = "";
							String formattedEndtDate = "";
							String formattedStratDateForInf = "";
	
							Date startD;
							Date endD;
							String formattedStratDate;
	
							if (response.getDocumentElement().getParams().getStartDate() != null) {
								startD = response.getDocumentElement().getParams().getStartDate();
	
								formattedStratDate = format.format(startD);
								formattedStratDateForInf = formattedStratDate;
								
								formattedStratDate = formattedStratDate.substring(0,5)
										+ RomanNumberFormatter.convertToRoman(formattedStratDate.substring(5, 7))
										+ formattedStratDate.substring(7, 11);
							} else { 
								formattedStratDate = "----.--.--.";
							}
	
							if (response.getDocumentElement().getParams().getEndDate() != null) {
	
								endD = response.getDocumentElement().getParams().getEndDate();
								
								formattedEndtDate = format.format(endD);
								formattedEndtDateForInf = formattedEndtDate;
								
								formattedEndtDate = formattedEndtDate.substring(0,5)
										+ RomanNumberFormatter.convertToRoman(formattedEndtDate.substring(5, 7))
										+ formattedEndtDate.substring(7, 11);
	
							} else {
								formattedEndtDate = "----.--.--.";
							}
	
							idoallapotKezdeteEsVege = formattedStratDate + " - " + formattedEndtDate;
							idoallapotKezdeteEsVegeForInf = formattedStratDateForInf + " - " + formattedEndtDateForInf;
							
							// Fixed start or end dates are replaced by labels. One fixed start
							// date gives Közlönyállapot; another gives Határozatlan with an open
							// end; a fixed end date is shown as Határozatlan in both texts.
							if(formattedStratDate.startsWith("1920.I.01.")) {
								this.idoallapotKezdeteEsVege = "Közlönyállapot";
								this.idoallapotKezdeteEsVegeForInf = "Közlönyállapot";
							} else if(formattedStratDate.startsWith("2050.I.01.")) {
								this.idoallapotKezdeteEsVege = "Határozatlan - ----.--.--.";
								this.idoallapotKezdeteEsVegeForInf = "Határozatlan - ----.--.--.";
							} else if(formattedEndtDate.endsWith("2049.XII.31.")) {
								this.idoallapotKezdeteEsVege = this.idoallapotKezdeteEsVege.replace("2049.XII.31.","Határozatlan");
								this.idoallapotKezdeteEsVegeForInf = formattedStratDate + " - " + "Határozatlan";
							}
						}
	
						// The info line gets title1 and, once a range exists, the numeric-month
						// range.
						infoView = (TextView) findViewById(R.id.textViewInfo);
	
						String infoViewText = "";
	
						if (actualTitle1 != null && actualTitle1.length() > 0) {
							infoViewText += actualTitle1;
						}
	
						if (idoallapotKezdeteEsVege != null && idoallapotKezdeteEsVege.length() > 0) {
							infoViewText += (" " + idoallapotKezdeteEsVegeForInf);
						}
	
						infoView.setText(infoViewText);
					}
	
					// Only a successful response updates the document ID, start date and page HTML
					// and reloads the view. The paging and title fields above are updated either
					// way.
					if (response.isResponseSuccess()) {
	
						actualDocID = response.getDocumentElement().getDocID();
						actDoc = response.getDocumentElement().getDocID();
	
						// Records the shown document in the user's last-visited list.
						Joganyag joganyag  = MobijusApplication.getStoreFileHandler().new Joganyag(actualDocID, response.getDocumentElement()
										.getParams().getTitle1(), response
										.getDocumentElement().getParams()
										.getTitle2(), status);
	
						MobijusApplication.getStoreFileHandler()
								.storeUserLastVisitedList(joganyag);
	
						actualStartDate = response.getDocumentElement()
								.getParams().getStartDate();
	
						strResponseHtml = response.getDocumentElement().getHtml();
						// The caller is forgotten after the first successful load, so later access
						// faults show the no-right alert instead of returning to it.
						callerActivity = null;
						boolean notFound = false;
						String strHtml;
						// go to paragraph
						if (paragraphNumber != null && paragraphNumber.length() > 0) {
	
							// A section request returns the paragraph's line. If that anchor is
							// not on the page, the page still loads and an alert follows.
							if (response.getDocumentElement().getParams().getLineid() > 0) {
								lineID = response.getDocumentElement().getParams().getLineid();
							}
	
							if (!strResponseHtml.contains("id=\"sid"+ lineID+ "\"")) {
								notFound = true;
							}
	
							// open document by link in same document
							strHtml = HTML_BEGIN_STRING_WITH_JUMP_DIV.replaceAll(
									PATTERN_DIV_ID, "" + lineID)
									+ strResponseHtml + HTML_END_STIRNG;
	
							paragraphNumber = null;
	
						} else if (lineID > 0) {
	
							// open document by link in same document
							strHtml = HTML_BEGIN_STRING_WITH_JUMP_DIV.replaceAll(PATTERN_DIV_ID, "" + lineID)
									+ strResponseHtml + HTML_END_STIRNG;
	
						} else if (isNewTextSearch) {
	
							// New search without a target line: jump to the fixed hit anchor.
							strHtml = HTML_BEGIN_STRING_WITH_JUMP_SEARCHTEXT
									+ strResponseHtml
									+ HTML_END_STIRNG;
	
						} else {
	
							strHtml = HTML_BEGIN_STIRNG
									+ strResponseHtml
									+ HTML_END_STIRNG;
						}
	
						// Enabled here so the onload jump() in the shell runs.
						wv.getSettings().setJavaScriptEnabled(true);
						wv.loadDataWithBaseURL("file:///android_asset/",
								strHtml, "text/html", "utf-8", null);
	
						if (notFound == true) {
							AlertDialogManager.showAlertDialog(_context, null, getString(R.string.alert_keresett_paragrafus_nincs), false);
						}
	
					}
	
					// A search reporting -1 with a positive line shows the not-in-text alert.
					if (response.getDocumentElement().getParams().getSearchText() != null
							&& response.getDocumentElement().getParams()
									.getSearchText().length() > 0
							&& response.getDocumentElement().getParams()
									.getSearchResult() == -1
							&& response.getDocumentElement().getParams()
									.getLineid() > 0) {
	
						AlertDialogManager.showAlertDialog(_context, null, getString(R.string.alert_nincs_a_joganyagban_szovegeben_a_keresett_szo), false);
	
					}
	
					if (response.getDocumentElement().getParams().getSearchText() != null
							&& response.getDocumentElement().getParams()
									.getSearchText().length() > 0
							&& response.getDocumentElement().getParams()
									.getSearchResult() == 0
							&& response.getDocumentElement().getParams()
									.getLineid() == 0) {
	
						String parentName = getIntent().getStringExtra("callerActivity");
						if("JogszabalyListActivity".equals(parentName)) { 
							
							AlertDialogManager.showAlertDialog(_context, null, getString(R.string.alert_nincs_az_idoallapotban_a_keresett_szo), false);
						
						} else { 
							
							AlertDialogManager.showAlertDialog(_context, null, getString(R.string.alert_nincs_a_joganyagban_sehol_a_keresett_szo), false);		
						}
					}
				} 
			}
		}
	}
	
	/**
	 * Fills the footnote cache from the htmlfoot response, tags it with the current document and
	 * date string, and shows the footnote asked for in openJogszabalyBySup. Entries are added to
	 * the existing map without clearing it, and an empty response leaves the tag unchanged.
	 */
	private void setLabjegyzet() { 
		
		Common.dissmissDialog();
		
		choiceListResponse = choiceListRequest.getChoiceListResponse();
		
		if (choiceListResponse != null) {
	
			labjegyzet = Labjegyzet.getInstance();
	
			Iterator<ListItemElement> itr = choiceListResponse.getListItems().iterator();
	
			while (itr.hasNext()) {
	
				ListItemElement element = itr.next();
	
				labjegyzet.setDocID(actualDocID);
				// With no validity date set, the footnotes are kept under an empty date.
				labjegyzet.setStrStartDate(actualStartDate == null ? "" : Common.dateformatYYYY_MM_DD.format(actualStartDate));
				labjegyzet.getLabjegyzetek().put(element.getItemid(), element.getText());
	
			}
	
			// Only a positive footnote number is shown, looked up by that number in the map.
			if (searchSupID > 0) {
	
				DialogBoxManager dbm = new DialogBoxManager();
				dbm.handleSup(DialogBoxManager.DIALOG_OK, activity, labjegyzet.getLabjegyzetek().get(searchSupID));
			}
		}
	}

	/**
	 * Any failure clears the paging lock and the progress dialog; only a bad-user status goes on
	 * to login.
	 */
	@Override
	public void doOnUnsuccessResponse(Object... params) {
	
		loading = false;
		
		Common.dissmissDialog();

		// login request failed
		if (params != null && params.length > 0 && params[0] != null
				&& params[0] instanceof Integer
				&& (Integer) params[0] == Common.STATUS_BAD_USER) {			
			goToLoginBadUser(this);
		}
	}

	@Override
	public void putTitleProgressDialog() {
		// title & progress dialog
		Common.showDialog(this, "", this.getResources().getString(R.string.label_letoltes));
	}

	public static int getActualDocID() {
		return actualDocID;
	}

	public static void setActualDocID(int actualID) {
		actualDocID = actualID;
	}

	/**
	 * Instance getters and setters read and write the shared static fields, so they change the
	 * state of every viewer.
	 */
	public int getactualPageIndex() {
		return actualPageIndex;
	}

	public void setactualPageIndex(int actualPageIndex) {
		this.actualPageIndex = actualPageIndex;
	}

	public int getActualDocumentPageCount() {
		return actualDocumentPageCount;
	}

	public void setActualDocumentPageCount(int actualDocumentPageCount) {
		this.actualDocumentPageCount = actualDocumentPageCount;
	}

	/**
	 * Opens the time-state list (list type 6) for the current document, unless the user only has
	 * light rights. The choice returns through onActivityResult as staticListResultID.
	 */
	private void goToIdoallapot() {

		if (LoginActivity.isOnlyLightRight()) {
			DialogBoxManager dbm = new DialogBoxManager();
			dbm.hanleError(5, this, null, this.getString(R.string.alert_no_right_for_idoallapot));
		} else {
			
			if (actualDocID > 0) {

				Intent intent = new Intent(this, StaticListActivity.class);
				intent.putExtra("listaTipus", 6);
				intent.putExtra("tartalomDocID", actualDocID);

				startActivityForResult(intent, 6);
			}
		}
	}

	/**
	 * Opens the contents of the current document and time state once both titles are known. With
	 * no time state set, today's date is stored in actualStartDate, so later page, search and
	 * footnote requests carry it too.
	 */
	private void goToTartalom() {

		MobijusApplication
				.getGaTracker()
				.send(MapBuilder.createEvent("Dokumentum", "Tartalomjegyzék",
						actualDocID + "", 0L).build());

		if (actualDocID > 0 && actualTitle1 != null && actualTitle2 != null) {
			
			Intent intent = new Intent(this, TartalomActivity.class);
	
			intent.putExtra("tartalomDocID", actualDocID + "");
	
			if (actualStartDate == null) {
				actualStartDate = Calendar.getInstance().getTime();
			}
	
			intent.putExtra("startDate",
					Common.dateformatYYYY_MM_DD.format(actualStartDate));
	
			intent.putExtra("title1", actualTitle1);
			intent.putExtra("title2", actualTitle2);
	
			startActivityForResult(intent, 5);
		}
	}

	/**
	 * Needs a set time state as well as both titles. The range with Roman months is passed along
	 * for display when present.
	 */
	private void openDocumentInfo() {

		MobijusApplication
				.getGaTracker()
				.send(MapBuilder.createEvent("Dokumentum", "Információ",
						actualDocID + "", 0L).build());

		if (actualDocID > 0 && actualStartDate != null && actualTitle1 != null
				&& actualTitle2 != null) {

			Intent intent = new Intent(this, DocumentInfoActivity.class);
			if (idoallapotKezdeteEsVege != null && idoallapotKezdeteEsVege.length() > 0) {
				intent.putExtra(STARTDATE_ENDATE, idoallapotKezdeteEsVege);
			}
			intent.putExtra("tartalomDocID", actualDocID);

			startActivityForResult(intent, 20000);
		}
	}

	private void openParagraphDialog() {

		// Clears the caller, so an access fault from the paragraph request shows the alert rather
		// than returning to the caller; the answer comes back in handleTextFromDialog.
		JogszabalyWebViewActivity.callerActivity = null;
		DialogBoxManager.getStringFromDialog(dialogHandler, _context,
				getString(R.string.hint_paragrafus),
				DialogBoxManager.TYPE_PARAGRAPH,
				InputType.TYPE_CLASS_PHONE);
	}

	private void openSearchDialog() {
		DialogBoxManager.getStringFromDialog(dialogHandler, _context,
				getString(R.string.hint_keresendo_szoveg),
				DialogBoxManager.TYPE_KERESES, InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * Jumps to a paragraph. If the current page has an anchor named para<text>, the page is
	 * reloaded locally with the paragraph jump script. Otherwise the section is requested and
	 * doOnSuccessRespose jumps to the returned line. Nothing happens before a page has been
	 * loaded.
	 */
	private void openParagraph(String paragraphString) {

		paragraphNumber = paragraphString;

		if (strResponseHtml != null && strResponseHtml.length() > 0) {

			// For document 219454 the anchors use '_' where the input uses ':', and a paragraph
			// without ':' gets '_1'. Example: '5:2' looks for para5_2, and '5' for para5_1.
			if (actualDocID == 219454 && paragraphString.contains(":")) {
				paragraphString = paragraphString.replace(":", "_");
			} else {
				if (actualDocID == 219454 && !paragraphString.contains(":")) {
					paragraphString = paragraphString + "_1";
				}
			}

			if (strResponseHtml.contains("name=\"para" + paragraphString + "\"")) {

				// open document by link in same document
				String strHtml = HTML_BEGIN_STRING_WITH_JUMP_PARAGRAPH
						.replaceAll(PATTERN_PARAGRAPH_NUMBER, paragraphString)
						+ strResponseHtml + HTML_END_STIRNG;
				wv.loadDataWithBaseURL("file:///android_asset/", strHtml,
						"text/html", "utf-8", null);

				MobijusApplication
						.getGaTracker()
						.send(MapBuilder.createEvent("Dokumentum",
								"§-ra ugrás", actualDocID + ","	+ paragraphString, 0L).build());
				
				// Cleared so doOnSuccessRespose does not treat a later load as a paragraph jump.
				paragraphNumber = null;
			} else {

				// The request uses the ':' form, so the anchor form is turned back, e.g. '5_1' is
				// sent as '5:1'.
				paragraphString = paragraphString.replace("_", ":");
				openDocumentRequest = new OpenDocumentRequest(
						MobijusApplication.getSessionID(), actualDocID, null);

				OpenDocumentParams params = openDocumentRequest.new OpenDocumentParams();

				params.setSection(paragraphString);
				params.setMaxdocsize(PAGESIZE_IN_KB);

				if (actualStartDate != null) {
					params.setStartDate(Common.dateformatYYYY_MM_DD.format(actualStartDate));
				}

				MobijusApplication
						.getGaTracker()
						.send(MapBuilder
								.createEvent("Dokumentum", "§-ra ugrás",
										actualDocID + "," + paragraphString, 0L)
								.build());

				openDocumentRequest = new OpenDocumentRequest(MobijusApplication.getSessionID(),
						actualDocID, params);
				openDocumentRequest.runRequest(openDocumentRequest, this);
			}
		}
	}

	/**
	 * Handles two results. A time-state choice ('…#date') reopens the document at that date when
	 * the second part exists. A contents choice (document and line) opens through
	 * openJogszabalyByLink. Each clears its matching back-from flag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null && data.getExtras() != null) {
			if (data.getExtras().containsKey("staticListResultID")) {
				String[] strs = data.getStringExtra("staticListResultID")
						.split("#");
				backFromIdoallapot = false;

				if (strs.length > 1) {
					openDocumentByIdoallapot(actDoc, ChoiceListResponse.getKezdoDatumForRequest(strs[1]));
				}
			} else if (data.getExtras().containsKey("tartalomResultID")) {

				Integer docID = data.getIntExtra("jogszabalyFilter", -1);
				Integer lineid = data.getIntExtra("lineID", -1);

				backFromTartalom = false;
				if (docID != -1 && lineid != -1) {

					lineID = lineid;

					// No search text is passed, so the request carries no search or highlight.
					JogszabalyWebViewActivity.openJogszabalyByLink(docID,lineID);
				}

			}

		}
	}

	@Override
	public void handleError(int dialogBoxType, int titleResID, int messageResID) {
		super.putErrorDialogBox(dialogBoxType, this, titleResID, messageResID);
	}

	/**
	 * Routes SOAP faults from a request. Session faults alternate between the dashboard and login
	 * as in onStart, and server faults go to login with the fault. Access faults return to the
	 * caller or show an alert. Any other fault restarts this screen with the fault in its intent,
	 * where onStart shows it.
	 */
	@Override
	public void handleKSOAPFault(String faultString, String faultCode) {
		// handle soap session errors
		if (faultCode.contains("ns1:SESSION")) {

			if (this.numberOfLoginTry < 1) {
				Intent i = new Intent(this, DashBoardActivity.class);
				this.startActivity(i);
				this.numberOfLoginTry++;
			} else {
				this.numberOfLoginTry = 0;
				Intent i = new Intent(this, LoginActivity.class);
				// Start new Activity
				startActivityForResult(i, 10000);
			}

		}
		// handle soap server errors
		else if (faultCode.contains("ns1:SERVER")) {

			// go to loginActivity
			Intent i = new Intent(this, LoginActivity.class);
			i.putExtra("soapFaultString", faultString);
			i.putExtra("soapFaultCode", faultCode);
			// Start new Activity
			startActivityForResult(i, 10000);

		}

		// handle access rights
		else if (faultCode.equals("ns1:ACCESS")) {
			if (callerActivity != null && callerActivity.length() > 0) {
				Intent i = null;
				if (callerActivity.equals("JogszabalyListActivity")) {
					i = new Intent(this, com.talrilin.mobijus.JogszabalyListActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("soapFaultString", faultString);
					i.putExtra("soapFaultCode", faultCode);

					// jogszabaly list
					i.putExtra("listType", JogszabalyListActivity.TYPE_TALALATI);

				} else if (callerActivity.equals("MainMenuActivity") ||  callerActivity.equals("KommentarActivity")) {
					i = new Intent(this, com.talrilin.mobijus.MainMenuActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("soapFaultString", faultString);
					i.putExtra("soapFaultCode", faultCode);
				}

				startActivity(i);
			} else {
				Common.dissmissDialog();
				AlertDialogManager.showAlertDialog(_context, null, getString(R.string.alert_nincs_jogosultsaga), false);
			}
		} else {
			// handle ordinary exception
			Intent i = new Intent(this, JogszabalyWebViewActivity.class);
			i.putExtra("soapFaultString", faultString);
			i.putExtra("soapFaultCode", faultCode);
			// Start new Activity
			startActivity(i);
		}

	}

	@Override
	public void handelAlert(int titleResID, int messageResID, boolean status) {
		// A zero resource ID means no title or no message.
		AlertDialogManager.showAlertDialog(this, titleResID == 0 ? null : this.getString(titleResID), messageResID != 0 ? this.getString(messageResID) : null, status);
	}

	@Override
	public void handleTextFromDialog(String resultstring, Integer type) {
		// 101: paragraph dialog, 102: search dialog
		if (type == DialogBoxManager.TYPE_PARAGRAPH) {
			if (resultstring.length() > 0) {
				this.openParagraph(resultstring);
			}
		} else if (type == DialogBoxManager.TYPE_KERESES) {
			if (resultstring.length() > 0) {
				this.searchText(resultstring);
			}
		}
	}

	public int getLineID() {
		return lineID;
	}

	// THIS METHOD IS NOT NEEDED FOR NOW
	private void getDocumentInfo(int documentID) {

		String sessionID = MobijusApplication.getSessionID();

		String responseNeededParams = "emitdate##startdate##enddate##title1##title2##gazettes##langeng##langger";

		getDocumentInfoRequest = new GetDocumentInfoRequest(sessionID,
				documentID, responseNeededParams);

		getDocumentInfoRequest.runRequest(getDocumentInfoRequest, this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismisses any open progress dialog and ends the analytics activity when the screen stops
		// being visible.
		Common.dissmissDialog();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Set when recreated from saved state; the first finished page load then scrolls to
	 * mProgressToRestore, the saved scroll position as a fraction of content height.
	 */
	private boolean mHasToRestoreState = false;
	private float mProgressToRestore;

	/**
	 * Saves the intent extras, the scroll fraction (MPROGRESS), the search text (MSTRING) and the
	 * WebView state. onCreate reads the fraction and the text back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Intent i = this.getIntent();
		Bundle extras = i.getExtras();
		outState.putAll(extras);

		final float mProgress = calculateProgression(this.wv);

		outState.putFloat("MPROGRESS", mProgress);
		outState.putString("MSTRING", oldSearchText);

		super.onSaveInstanceState(outState);

		this.wv.saveState(outState);
	}

	/**
	 * Merges the saved values into the current intent's extras, so later getIntent() reads see
	 * them, and restores the WebView state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// restore positions
		Intent i = this.getIntent();
		Bundle extras = i.getExtras();
		extras.putAll(savedInstanceState);

		this.wv.restoreState(savedInstanceState);
	}

	/**
	 * On a configuration change, the running background task is detached from this instance and
	 * handed to the next one.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		if(MobijusApplication.async != null) {
			MobijusApplication.async.detach();
			return MobijusApplication.async;
		} else { 
			return super.onRetainNonConfigurationInstance();
		}
		
	}

	/**
	 * Scroll position as a fraction of content height, after subtracting the view's top offset.
	 * Example: scrollY 1500, top 0 and content height 3000 give 0.5.
	 */
	private float calculateProgression(WebView content) {
		float positionTopView = content.getTop();
		float contentHeight = content.getContentHeight();
		float currentScrollPosition = content.getScrollY();
		return (currentScrollPosition - positionTopView) / contentHeight;
	}

	/**
	 * Intercepts every link in the document text and finishes the scroll restore after recreation.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			if (mHasToRestoreState) {
				mHasToRestoreState = false;
				// Waits 300 ms before reading the content height, then scrolls to the same
				// fraction. Example: content height 3000, top 0 and 0.5 saved give a scroll to
				// 1500. After returning from contents, the restore is skipped and the flag is
				// cleared instead.
				view.postDelayed(new Runnable() {

					@Override
					public void run() {
						if(backFromTartalom == false) { 
							float webviewsize = wv.getContentHeight() - wv.getTop();
							float positionInWV = webviewsize * mProgressToRestore;
							int positionY = Math.round(wv.getTop() + positionInWV);
							wv.scrollTo(0, positionY);
							
						} else { 
							backFromTartalom = false;
						}
					}
				}, 300);

			}
			// Each finished load closes the progress dialog opened for its request.
			Common.dissmissDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the WebView never follows a link itself; each link becomes
			// one of the actions below.
			String strDocID = "";
			String strLineID = "";
			String strSup = "";

			String strPrev = "";
			String strNext = "";

			// All patterns run on every URL. The branches below give precedence to fullinc, then
			// partinc, then the search "next" link, then footnotes, then plain document links. A doc
			// parameter is captured wherever it stands, at the very end of the URL too.
			Pattern pDocID = Pattern.compile("doc=([0-9]*)");
			Matcher matcher = pDocID.matcher(url);
			if (matcher.find()) {
				strDocID = matcher.group(1);
			}

			Pattern pLineID = Pattern.compile("line=([0-9]*)");
			matcher = pLineID.matcher(url);
			if (matcher.find()) {
				strLineID = matcher.group(1);
			}

			// Footnote links need '?sup=' with the question mark; e.g. '?sup=4' gives '4'.
			Pattern pSupID = Pattern.compile("\\?sup=([0-9]*)");
			matcher = pSupID.matcher(url);
			if (matcher.find()) {
				strSup = matcher.group(1);
			}

			// Example: 'wslink/?prev=3&next=7' gives prev '3' and next '7'.
			Pattern pSearchText = Pattern.compile("wslink/\\?prev=(\\d*).*next=(\\d*)");
			matcher = pSearchText.matcher(url);
			if (matcher.find()) {
				strPrev = matcher.group(1);
				strNext = matcher.group(2);
			}

			Pattern pattFullinc = Pattern.compile("fullinc\\/");
			boolean isFullinc;
			if (pattFullinc.matcher(url).find()) {
				isFullinc = true;
			} else {
				isFullinc = false;
			}

			Pattern pattPartinc = Pattern.compile("partinc\\/");
			boolean isPartinc;
			if (pattPartinc.matcher(url).find()) {
				isPartinc = true;
			} else {
				isPartinc = false;
			}

			if (isFullinc == true) {
				JogszabalyWebViewActivity.goToJogszabalyListFullinc(strDocID, strLineID);
			} else if (isPartinc == true) {
				// Related material needs both doc and line numbers; a link without them opens nothing.
				if (strDocID.length() > 0 && strLineID.length() > 0)
					JogszabalyWebViewActivity.openDocumentByPartinc(Integer.parseInt(strDocID),Integer.parseInt(strLineID));
			} else if (strPrev.length() > 0 && strNext.length() > 0) {
				JogszabalyWebViewActivity.openJogszabalyBySearchText(strPrev,strNext);
			} else if (strSup.length() > 0) {
				JogszabalyWebViewActivity.openJogszabalyBySup(strSup);
			} else if (strDocID.length() > 0) {
				// A plain document link without a line number opens with no target line (-1).
				JogszabalyWebViewActivity.openJogszabalyByLink(Integer.parseInt(strDocID),strLineID.length() > 0 ? Integer.parseInt(strLineID) : -1);
			}

			return true;

		}
	}

	@Override
	public void cleanupTask() {
		// Detaches and drops the shared background task, if one is set.
		if (MobijusApplication.async != null) {
			MobijusApplication.async.detach();
			MobijusApplication.async = null;
			System.gc();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from a screen opened by KommentarActivity with a list type starts that list again
		// with the same type. Otherwise pending requests are cancelled and the activity finishes.
		// The key is still passed to the default handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
			if(keyCode == KeyEvent.KEYCODE_BACK && "KommentarActivity".equals(getIntent().getStringExtra("callerActivity")) && getIntent().hasExtra("listaTipus")) { 
				Intent intent = new Intent(this, KommentarActivity.class);
				intent.putExtra("listaTipus", getIntent().getIntExtra("listaTipus", Common.TYPE_KOMMENTAROK));
				this.startActivity(intent);
			} else { 
				MobijusApplication.cancelAsyncs(this);
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Lets other screens set the shared time state used by later requests from this viewer.
	 */
	public static void setActualStartDate(Date actualStartDate) {
		JogszabalyWebViewActivity.actualStartDate = actualStartDate;
	}
	
	/**
	 * Set when the page-change dialog opens; cleared on 'no' and on any response, success or
	 * failure.
	 */
	private boolean loading = false;

	/**
	 * @return the isFormOneHitList
	 */
	public boolean isFormOneHitList() {
		return isFormOneHitList;
	}

	/**
	 * @param isFormOneHitList the isFormOneHitList to set
	 */
	public void setFormOneHitList(boolean isFormOneHitList) {
		this.isFormOneHitList = isFormOneHitList;
	}
}
