/*
 * Holds the app's shared constants (SOAP fault keys and codes, error tags, short type keys, date
 * markers, status, result and list-type codes, extra keys, page size) and one static loading
 * dialog. The dialog is process-wide state shared by showDialog, dissmissDialog and
 * isDialogShowing: showDialog opens one only when none is tracked or the tracked one is hidden,
 * dissmissDialog closes it and drops the reference, and isDialogShowing reports whether a tracked
 * dialog is visible. Callers are expected to pair each showDialog with a later dissmissDialog so
 * the next showDialog starts a fresh dialog.
 */
package com.talrilin.mobijus.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import java.text.SimpleDateFormat;

/**
 * Small class for commonly used variables, objects and methods
 *
 */
@SuppressLint("SimpleDateFormat")
public class Common {

	/**
	 * These two are key names, while the FAULT_CODE_ values below carry the ns1 namespace prefix,
	 * so a comparison against a fault code must use the prefixed form, not the bare word.
	 */
	public static final String SOAP_FAULT_CODE = "soapFaultCode";
	public static final String SOAP_FAULT_STRING = "soapFaultString";

	public static final String FAULT_CODE_SESSION = "ns1:SESSION";
	public static final String FAULT_CODE_ACCESS = "ns1:ACCESS";
	public static final String FAULT_CODE_PARAMETER = "ns1:PARAMETER";
	public static final String FAULT_CODE_VALUE = "ns1:VALUE";
	public static final String FAULT_CODE_REQUEST = "ns1:REQUEST";
	public static final String FAULT_CODE_SERVER = "ns1:SERVER";
	public static final String FAULT_CODE_OTHERT = "ns1:OTHER";
	/**
	 * Error tags are literal strings, several with accented characters, so any match on them must
	 * keep the exact spelling.
	 */
	public static final String ERROR_TAG_IO_HIBA = "IO HIBA";
	public static final String ERROR_TAG_DATUMFORMAZASI_HIBA = "DÁTUMFORMÁZÁSI HIBA";
	public static final String ERROR_TAG_PULLPARSERXML_HIBA = "PULLPARSERXML HIBA";
	public static final String ERROR_TAG_NULLPOINTER_HIBA = "NULLPOINTER HIBA";
	public static final String ERROR_TAG_FILENOTFOUND_HIBA = "FILENOTFOUND HIBA";
	public static final String ERROR_TAG_LETAROLT_BELEPESI_ADATOK_HIBASAK = "LETÁROLT BELÉPÉSI ADATOK HIBÁSAK";
	/**
	 * Short type keys, one distinct string per content or list type; the EU variants are the base
	 * key with an "eu" suffix.
	 */
	public static final String ADO_TB_MODUL_TIPUS = "tax";
	public static final String BIROSAG_TIPUS = "cccourt";
	public static final String IDEGENYELV_TIPUS = "foreign";
	public static final String ITELET_TIPUS = "cctype";
	public static final String JOGTERULET_TIPUS = "ccarea";
	public static final String KOLLEGIUM_TIPUS = "ccdormitory";
	public static final String LABJEGYZET_TIPUS = "footnote";
	public static final String LABJEGYZET2_TIPUS = "htmlfoot";
	public static final String FILTER_JOGSZABALYSEARCH = "jogszabalyFilter";
	public static final String KOZLONY_TIPUS = "joutyp";
	public static final String KOZLONYSZAM_TIPUS = "joudt";
	public static final String KOZLONYEV_TIPUS = "jouyea";
	public static final String TIPUS_TIPUS = "doctype";
	public static final String TIPUS_TIPUS_EU = "doctypeeu";
	public static final String ROVIDES_TIPUS = "abbr";
	public static final String KIBOCSATO_TIPUS = "emit";
	public static final String KIBOCSATO_TIPUS_EU = "emiteu";
	public static final String TARTALOMJEGYZEK_TIPUS = "doctoc";
	public static final String IDOALLAPOT_TIPUS = "docdates";
	public static final String PTK_NAGYKOMMENTAR_TIPUS = "newptkannot";
	public static final String KOMMENTAROK_TIPUS = "annot";
	// Jogszabály idő tipusa
	public static final String DATUM_KOZLONYALLAPOT = "1920.1.1.";
	/**
	 * These date markers use dotted year.month.day. text with no zero padding, unlike
	 * dateformatYYYY_MM_DD; the open-ended end date falls one day before the open-ended start
	 * date.
	 */
	public static final String DATUM_HATAROZATLAN_KEZDO = "2050.1.1.";
	public static final String DATUM_HATAROZATLAN_VEGE = "2049.12.31.";
	public static final String STR_KOZLONYALLAPOT = "Közlönyállapot";
	public static final String STR_HATAROZATLAN  = "Határozatlan";
	public static final String ERROR = "ERROR";
	/**
	 * The single loading dialog tracked for the whole process; null means none is tracked, and at
	 * most one is tracked at a time.
	 */
	private static ProgressDialog pDialog;
	/**
	 * Alkalmazás státuszok tipusai
	 */
	public static final int STATUS_OK = 0;
	/**
	 * Status codes are not contiguous (5 jumps to 11), so they can't serve as array indices.
	 */
	public static final int STATUS_SESSION_FAULT = 1;
	public static final int STATUS_BAD_USER = 2;
	public static final int STATUS_BAD_PWD = 3;
	public static final int STATUS_DEMO_NOT_ACTIVE_YET = 4;
	public static final int STATUS_DEMO_NOT_ACTIVE_ALREDY = 5;
	public static final int STATUS_DATABASE_ERROR = 11;
	public static final int STATUS_NOT_ACTIVE_YET = 12;
	public static final int STATUS_NOT_ACTIVE_ALREDY = 13;
	/**
	 * Alkalmazás gombokra példányosított tevékenységek visszatérési kódjai
	 */
	public static final int RESULT_RETRY_ACTIVITY = -1;
	/**
	 * RESULT_RETRY_ACTIVITY is -1, the same value as Activity.RESULT_OK; the remaining RESULT_
	 * values overlap the TYPE_ values 1 to 5, so the two sets must not be mixed.
	 */
	public static final int RESULT_KIBOCSATO_LISTA = 1;
	public static final int RESULT_TIPUS_LISTA = 2;
	public static final int RESULT_ROVIDITES_LISTA = 3;
	public static final int RESULT_JOGSZABALY_LISTA = 4;
	public static final int RESULT_IDOALLPOT_LISTA = 5;
	/**
	 * Aktivity listák
	 */
	public static final int TYPE_KIBOCSATO_LISTA = 1;
	public static final int TYPE_TIPUS_LISTA = 2;
	public static final int TYPE_ROVIDITES_LISTA = 3;
	public static final int TYPE_ROVIDITES_FELTOLTES = 4;
	public static final int TYPE_TARTALOMJEGYZEK = 5;
	public static final int TYPE_IDOALLPOT = 6;
	public static final int TYPE_UTOLJARA_NEZETT = 7;
	public static final int TYPE_KOZLONY_TIUPS_LISTA = 8;
	public static final int TYPE_KOZLONY_EV_LISTA = 9;
	public static final int TYPE_KOZLONY_SZAM_LISTA = 10;
	public static final int TYPE_LABJEGYZET = 11;
	public static final int TYPE_LEGUTOBB_VALTOZOTT = 12;
	public static final int TYPE_KIBOCSATO_EU_LISTA = 13;
	public static final int TYPE_TIPUS_EU_LISTA = 14;
	public static final int TYPE_ITELET_TIPUS = 15;
	public static final int TYPE_BIROSAG = 16;
	public static final int TYPE_KOLLEGIUM = 17;
	public static final int TYPE_JOGTERULET = 18;
	public static final int TYPE_IDEGENYNELVU_LISTA = 19;
	public static final int TYPE_KOMMENTAROK = 20;
	public static final int TYPE_PTK_NAGY_KOMMENTAR = 21;
	public static final int TYPE_ADO_TB_MODUL = 22;
	/**
	 * Előző aktivitás továbbadott paramétereinek kulcsai
	 */
	public static final String TARTALOM_RESULT_ID = "tartalomResultID";
	/**
	 * Keys for extras passed from the previous activity.
	 */
	public static final String STATIC_LIST_RESULT_ID = "staticListResultID";
	/**
	 * Találati listák paraméterei
	 */
	public static final int TALALATI_LISTA_ELEMSZAM_OLDALANKENT = 100;

	/**
	 * Produces a four-digit year, two-digit month and two-digit day joined by hyphens.
	 */
	public static SimpleDateFormat dateformatYYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Megnyitja a loading ablakot, ha még nincs megjelenítve.
	 *
	 * @param context activity
	 * @param title   ablak címe
	 * @param message ablak üzenete
	 */
	public static void showDialog(Activity context, String title, String message) {
		//First call pDialog is null
		if (pDialog == null) {
			// With a null context nothing is shown and pDialog stays null, so isDialogShowing
			// keeps returning false.
			if (context != null) {
				try {
					// show is called with cancelable true, which setCancelable(false) then
					// overrides right away.
					pDialog = ProgressDialog.show(context, title, message, true, true);
					pDialog.setCancelable(false);// nem tudja kilőni visszagombot nyomva
				} catch (Exception e) {
					// If show throws, pDialog is never assigned and stays null, so the next call
					// tries again.
					Log.e("ProgressDialog", e.getMessage());
				}
			}
		} else if (!pDialog.isShowing()) {
			// Reached when a dialog is tracked but no longer visible; the stale reference is
			// replaced. A call while one is visible changes nothing, not even its title or
			// message.
			pDialog = ProgressDialog.show(context, title, message, true, true);
			pDialog.setCancelable(false);// nem tudja kilőni visszagombot nyomva
		}
	}

	/**
	 * Loading ablak bezárása, ha éppen nyitva volt.
	 */
	public static void dissmissDialog() {

		// A tracked dialog that is already hidden is left in place here; showDialog replaces it
		// later.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * @return Loading ablak megjelenés. ha az aktuális most fut, akkor true-t ad vissza.
	 */
	public static boolean isDialogShowing() {
		// False both when nothing is tracked and when the tracked dialog is hidden.
		return pDialog != null && pDialog.isShowing();
	}
}
