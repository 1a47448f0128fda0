/*
 * Keeps the app's small persistent state in private SharedPreferences stores: the login flag and
 * credentials, an anonymous device ID, one pending marketing message and one suppressed message
 * ID, the last query, one cached content document, and a last-update date for each server-fetched
 * choice list. The check methods compare each list's stored date with the last second of the
 * previous day. For any list that is stale or has no date, they send a ChoiceListRequest through
 * the caller's MobijusRequestHandler, and storeListaLasUpdate later records the new date. The list
 * contents live in files reached through StoredFileHandler, which getList and the delete methods
 * use. logoutUser wipes the files, the dates and the login stores together, then opens
 * LoginActivity. Every store has a single editor, created in the constructor and reused by each
 * write.
 */
package com.talrilin.mobijus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.talrilin.mobijus.LoginActivity;
import com.talrilin.mobijus.MobijusApplication;
import com.talrilin.mobijus.requests.ChoiceListRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SessionManager {

    /**
     * Handles to the preference files, one per kind of data. The constructor opens each one in
     * private mode, and the getters and check methods read through them.
     */
    SharedPreferences kibocsatoListPref;
    SharedPreferences tipusListPref;
    SharedPreferences roviditesListPref;
    SharedPreferences kibocsatoEUListPref;
    SharedPreferences tipusEUListPref;
    SharedPreferences iteletTipusPref;
    SharedPreferences kozlonyPref;

    SharedPreferences marketingMessagesPref;
    SharedPreferences marketingNoMorePref;

    SharedPreferences tartalomPref;
    SharedPreferences queryPref;

    SharedPreferences loginpref;
    SharedPreferences loginAnonymouspref;

    SharedPreferences birosagPref;
    SharedPreferences kollegiumPref;
    SharedPreferences jogteruletPref;
    SharedPreferences kommentarPref;
    SharedPreferences ptknagykommentarPref;
    SharedPreferences adotbmodulPref;

    /**
     * One editor per store, created once in the constructor and kept for the object's lifetime. A
     * put stays pending in its editor until commit, so each write method commits before it
     * returns; an uncommitted put would otherwise be written by whichever later call commits the
     * same editor.
     */
    SharedPreferences.Editor kibocsatoListEditor;
    SharedPreferences.Editor tipusListEditor;
    SharedPreferences.Editor roviditesListEditor;
    SharedPreferences.Editor kibocsatoEUListEditor;
    SharedPreferences.Editor tipusEUListEditor;
    SharedPreferences.Editor iteletTipusEditor;
    SharedPreferences.Editor kozlonyEditor;

    SharedPreferences.Editor marketingMessagesEditor;
    SharedPreferences.Editor marketingNoMoreEditor;

    SharedPreferences.Editor tartalomEditor;
    SharedPreferences.Editor queryEditor;

    SharedPreferences.Editor loginAnonymousEditor;
    SharedPreferences.Editor loginEditor;

    SharedPreferences.Editor birosagEditor;
    SharedPreferences.Editor kollegiumEditor;
    SharedPreferences.Editor jogteruletEditor;
    SharedPreferences.Editor kommentarEditor;
    SharedPreferences.Editor ptknagykommentarEditor;
    SharedPreferences.Editor adotbmodulEditor;

    Context _context;
    /**
     * Passed to every getSharedPreferences call, so the stores are readable only by this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    //SessionManager shared pref names
    private static final String PREF_NAME_LOGIN = "MobijusLogin";
    /**
     * The constructor opens the stores with its own string literals, not with these constants. The
     * file names actually used are the ones written there.
     */
    private static final String PREF_NAME_LOGIN_ANONYMOUS = "MobijusLoginAnonymous";
    private static final String PREF_NAME_KIBOCSATOLIST = "MobijusKibocsatoList";
    private static final String PREF_NAME_TIPUSLIST = "MobijusTipusList";
    private static final String PREF_NAME_ROVIDITESLIST = "MobijusTipusList";
    private static final String PREF_NAME_EU_KIBOCSATOLIST = "MobijusEUKibocsatoList";
    private static final String PREF_NAME_EU_TIPUSLIST = "MobijusEUTipusList";
    private static final String PREF_NAME_ITELET_TIUS = "MobijusIteletList";
    private static final String PREF_NAME_BIROSAG = "MobijusBirosagList";
    private static final String PREF_NAME_KOLLEGIUM = "MobijusKollegiumList";
    private static final String PREF_NAME_JOGTERULET = "MobijusJogteruletList";
    private static final String PREF_NAME_KOZLONYLIST = "MobijusKozlonyList";
    private static final String PREF_NAME_KOMMENTAROK = "MobijusKommentarokList";
    private static final String PREF_NAME_PTK_NAGYKOMMENTAR = "MobijusPtkNagykommentarList";
    private static final String PREF_NAME_ADO_TB_MODUL = "MobijusAdoTBModulList";
    private static final String PREF_NAME_TARTALOM = "Tartalom";
    private static final String PREF_NAME_LAST_QUERY = "lastQuery";

    private static final String PREF_NAME_MARKETING_MESSAGE = "marketingMessage";
    private static final String PREF_NAME_MARKETING_NO_MORE_MESSAGE = "marketingNoMoreMessage";

    //SharedPref fieldnames
    private static final String IS_LOGIN = "IsLoggedIn";

    /**
     * Keys of the per-list date stamps, stored as yyyy-MM-dd text. Each key lives in its own
     * store, and getListLastUpdate uses the key both to choose that store and to read from it.
     * Keep each key paired with the same store that storeListaLasUpdate writes it to.
     */
    public static final String KEY_KIBOCSATO_LASTUPD = "kibocsLUPD";
    public static final String KEY_TIPUS_LASTUPD = "tipusLUPD";
    public static final String KEY_ROVIDITES_LASTUPD = "roviditesLUPD";
    public static final String KEY_KIBOCSATO_EU_LASTUPD = "kibocsEULUPD";
    public static final String KEY_TIPUS_EU_LASTUPD = "tipusEULUPD";
    public static final String KEY_ITELET_TIPUS_LASTUPD = "iteletTipusLUPD";
    public static final String KEY_BIROSAG_LASTUPD = "birosagLUPD";
    public static final String KEY_KOLLEGIUM_LASTUPD = "kollegiumLUPD";
    public static final String KEY_JOGTERULET_LASTUPD = "jogteruletLUPD";
    public static final String KEY_KOMMENTAR_LASTUPD = "kommentarLUPD";
    public static final String KEY_PTK_NAGYKOMMENTAR_LASTUPD = "ptknagykommentarLUPD";
    public static final String KEY_ADO_TB_MODUL_LASTUPD = "adoTbModulLUPD";
    public static final String KEY_KOZLONY_LASTUPD = "kozlonyLUPD";

    /**
     * Username and password go in the login store, and the device ID goes in the anonymous-login
     * store. getUserDetails merges all three into one map.
     */
    public static final String KEY_USRNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_DEVICE_ID = "deviceid";
    /**
     * Cache for one content document: its HTML, its docID and a start-date string. getTartalom
     * returns the HTML only when both the ID and the date match.
     */
    public static final String KEY_TARTALOM = "tartalom";
    public static final String KEY_TARTALOM_DOCID = "tartalomDocID";
    public static final String KEY_STARTDATE = "startDate";
    public static final String KEY_LAST_QUERY = "querySTR";

    /**
     * Fields of the single stored marketing message. A new message overwrites the previous one, so
     * only one is kept at a time.
     */
    public static final String KEY_MARKETING_MESSAGE_ID = "mmID";
    public static final String KEY_MARKETING_MESSAGE_TYPE = "mmType";
    public static final String KEY_MARKETING_MESSAGE_CONTENT = "mmContent";

    public static final String KEY_MARKETING_MESSAGE_NO_MORE_ID = "mmNoMoreID";

    /**
     * Shared by storeListaLasUpdate and getListLastUpdate. The round trip drops the time of day,
     * so a stamp written at any hour parses back as 00:00 local time of that day.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateformatYYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd");

    //MARKETING MESSSAGE TYPE IDs
    public static final int ID_MARKETING_MESSAGE_TYPE_EMPTY = 0;
    public static final int ID_MARKETING_MESSAGE_TYPE_ONCE = 1;
    public static final int ID_MARKETING_MESSAGE_TYPE_UNTIL = 2;
    public static final int ID_MARKETING_MESSAGE_TYPE_ALWAYS = 3;

    /**
     * Opens all stores and their editors at once, so every other method can assume both are set.
     * The context is also used later to start LoginActivity and to build the StoredFileHandler in
     * logoutUser.
     */
    public SessionManager(Context context) {
        _context = context;
        loginpref = _context.getSharedPreferences("MobijusLogin", PRIVATE_MODE);
        loginEditor = loginpref.edit();

        loginAnonymouspref = _context.getSharedPreferences("MobijusLoginAnonymous", PRIVATE_MODE);
        loginAnonymousEditor = loginAnonymouspref.edit();

        marketingMessagesPref = _context.getSharedPreferences("marketingMessage", PRIVATE_MODE);
        marketingMessagesEditor = marketingMessagesPref.edit();
        marketingNoMorePref = _context.getSharedPreferences("marketingNoMoreMessage", PRIVATE_MODE);
        marketingNoMoreEditor = marketingNoMorePref.edit();

        kibocsatoListPref = _context.getSharedPreferences("MobijusKibocsatoList", PRIVATE_MODE);
        kibocsatoListEditor = kibocsatoListPref.edit();
        tipusListPref = _context.getSharedPreferences("MobijusTipusList", PRIVATE_MODE);
        tipusListEditor = tipusListPref.edit();
        roviditesListPref = _context.getSharedPreferences("MobijusRoviditesList", PRIVATE_MODE);
        roviditesListEditor = roviditesListPref.edit();
        kozlonyPref = _context.getSharedPreferences("MobijusKozlonyList", PRIVATE_MODE);
        kozlonyEditor = kozlonyPref.edit();
        tartalomPref = _context.getSharedPreferences("Tartalom", PRIVATE_MODE);
        tartalomEditor = tartalomPref.edit();
        queryPref = _context.getSharedPreferences("lastQuery", PRIVATE_MODE);
        queryEditor = queryPref.edit();

        kibocsatoEUListPref = _context.getSharedPreferences("MobijusEUKibocsatoList", PRIVATE_MODE);
        kibocsatoEUListEditor = kibocsatoEUListPref.edit();
        tipusEUListPref = _context.getSharedPreferences("MobijusEUTipusList", PRIVATE_MODE);
        tipusEUListEditor = tipusEUListPref.edit();
        iteletTipusPref = _context.getSharedPreferences("MobijusIteletList", PRIVATE_MODE);
        iteletTipusEditor = iteletTipusPref.edit();
        birosagPref = _context.getSharedPreferences("MobijusBirosagList", PRIVATE_MODE);
        birosagEditor = birosagPref.edit();
        kollegiumPref = _context.getSharedPreferences("MobijusKollegiumList", PRIVATE_MODE);
        kollegiumEditor = kollegiumPref.edit();
        jogteruletPref = _context.getSharedPreferences("MobijusJogteruletList", PRIVATE_MODE);
        jogteruletEditor = jogteruletPref.edit();
        kommentarPref = _context.getSharedPreferences("MobijusKommentarokList", PRIVATE_MODE);
        kommentarEditor = kommentarPref.edit();
        ptknagykommentarPref = _context.getSharedPreferences("MobijusPtkNagykommentarList", PRIVATE_MODE);
        ptknagykommentarEditor = ptknagykommentarPref.edit();
        adotbmodulPref = _context.getSharedPreferences("MobijusAdoTBModulList", PRIVATE_MODE);
        adotbmodulEditor = adotbmodulPref.edit();
    }

    /**
     * Sets the logged-in flag and saves both credentials in one commit, so isLogInStored turns
     * true together with them.
     */
    public void createLoginSession(String usrName, String pwd) {
        loginEditor.putBoolean(IS_LOGIN, true);
        loginEditor.putString(KEY_USRNAME, usrName);
        loginEditor.putString(KEY_PASSWORD, pwd);

        loginEditor.commit();
    }

    /**
     * The flag goes into the login store and the device ID into the anonymous store, so the two
     * editors need separate commits. Afterwards isLogInStored is true, while getUserDetails
     * returns null for username and password unless a named login left them there.
     */
    public void createLoginAnonymousSession(String deviceID) {
        loginEditor.putBoolean(IS_LOGIN, true);
        loginAnonymousEditor.putString(KEY_DEVICE_ID, deviceID);
        loginAnonymousEditor.commit();

        loginEditor.commit();
    }

    /**
     * Replaces any stored message with these three values in one commit. getMarketingMessage reads
     * them back as strings.
     */
    public void createMarketingMessageSession(int messageID, int type, String content) {
        marketingMessagesEditor.putInt(KEY_MARKETING_MESSAGE_ID, messageID);
        marketingMessagesEditor.putInt(KEY_MARKETING_MESSAGE_TYPE, type);
        marketingMessagesEditor.putString(KEY_MARKETING_MESSAGE_CONTENT, content);
        marketingMessagesEditor.commit();
    }

    /**
     * Removes only the three message keys. The suppressed ID kept by setNoMoreMarketingMessageID
     * is in another store and stays.
     */
    public void removeMarketingMessageSession() {
        marketingMessagesEditor.remove(KEY_MARKETING_MESSAGE_ID);
        marketingMessagesEditor.remove(KEY_MARKETING_MESSAGE_TYPE);
        marketingMessagesEditor.remove(KEY_MARKETING_MESSAGE_CONTENT);
        marketingMessagesEditor.commit();
    }

    /**
     * getMarketingNoMoreID reports this value only when it is positive. Storing 0 or a negative ID
     * reads back as -1, the same as not storing it.
     */
    public void setNoMoreMarketingMessageID(int id){
        marketingNoMoreEditor.putInt(KEY_MARKETING_MESSAGE_NO_MORE_ID, id);
        marketingNoMoreEditor.commit();
    }

    public void removeNoMoreMarketingMessageID(){
        marketingNoMoreEditor.remove(KEY_MARKETING_MESSAGE_NO_MORE_ID);
        marketingNoMoreEditor.commit();
    }

    /**
     * Overwrites the single stored query. getLastQuery returns it, or null after deleteQuery or
     * before the first store.
     */
    public void storeLastQuery(String strLastQuery) {
        queryEditor.putString(KEY_LAST_QUERY, strLastQuery);
        queryEditor.commit();
    }

    /**
     * One document at a time: a new call overwrites the HTML, ID and date of the previous one.
     */
    public void storeTartalom(int docID, String startDate, String tartalomHTML) {
        tartalomEditor.putString(KEY_TARTALOM, tartalomHTML);
        tartalomEditor.putInt(KEY_TARTALOM_DOCID, docID);
        tartalomEditor.putString(KEY_STARTDATE, startDate);
        tartalomEditor.commit();
    }

    /**
     * Clears every key in the Tartalom store. The next getTartalom then sees docID 0 and returns
     * null.
     */
    public void clearTartalom() {
        tartalomEditor.clear();
        tartalomEditor.commit();
    }

    /**
     * Writes today's-style yyyy-MM-dd stamp for the list named by requestType, dropping the time
     * of day. A type with no matching case is silently ignored. A null date would fail in format
     * before anything is written.
     */
    public void storeListaLasUpdate(int requestType, Date date) {

        switch (requestType) {
            case Common.TYPE_KIBOCSATO_LISTA:
                kibocsatoListEditor.putString(KEY_KIBOCSATO_LASTUPD, dateformatYYYY_MM_DD.format(date));
                kibocsatoListEditor.commit();
                break;

            case Common.TYPE_TIPUS_LISTA:
                tipusListEditor.putString(KEY_TIPUS_LASTUPD, dateformatYYYY_MM_DD.format(date));
                tipusListEditor.commit();
                break;

            case Common.TYPE_ROVIDITES_LISTA:
                roviditesListEditor.putString(KEY_ROVIDITES_LASTUPD, dateformatYYYY_MM_DD.format(date));
                roviditesListEditor.commit();
                break;

            case Common.TYPE_KOZLONY_TIUPS_LISTA:
                kozlonyEditor.putString(KEY_KOZLONY_LASTUPD, dateformatYYYY_MM_DD.format(date));
                kozlonyEditor.commit();
                break;
            case Common.TYPE_KIBOCSATO_EU_LISTA:
                kibocsatoEUListEditor.putString(KEY_KIBOCSATO_EU_LASTUPD, dateformatYYYY_MM_DD.format(date));
                kibocsatoEUListEditor.commit();
                break;
            case Common.TYPE_TIPUS_EU_LISTA:
                tipusEUListEditor.putString(KEY_TIPUS_EU_LASTUPD, dateformatYYYY_MM_DD.format(date));
                tipusEUListEditor.commit();
                break;
            case Common.TYPE_ITELET_TIPUS:
                iteletTipusEditor.putString(KEY_ITELET_TIPUS_LASTUPD, dateformatYYYY_MM_DD.format(date));
                iteletTipusEditor.commit();
                break;
            case Common.TYPE_BIROSAG:
                birosagEditor.putString(KEY_BIROSAG_LASTUPD, dateformatYYYY_MM_DD.format(date));
                birosagEditor.commit();
                break;
            case Common.TYPE_KOLLEGIUM:
                kollegiumEditor.putString(KEY_KOLLEGIUM_LASTUPD, dateformatYYYY_MM_DD.format(date));
                kollegiumEditor.commit();
                break;
            case Common.TYPE_JOGTERULET:
                jogteruletEditor.putString(KEY_JOGTERULET_LASTUPD, dateformatYYYY_MM_DD.format(date));
                jogteruletEditor.commit();
                break;
            case Common.TYPE_KOMMENTAROK:
                kommentarEditor.putString(KEY_KOMMENTAR_LASTUPD, dateformatYYYY_MM_DD.format(date));
                kommentarEditor.commit();
                break;
            case Common.TYPE_PTK_NAGY_KOMMENTAR:
                ptknagykommentarEditor.putString(KEY_PTK_NAGYKOMMENTAR_LASTUPD, dateformatYYYY_MM_DD.format(date));
                ptknagykommentarEditor.commit();
                break;
            case Common.TYPE_ADO_TB_MODUL:
                adotbmodulEditor.putString(KEY_ADO_TB_MODUL_LASTUPD, dateformatYYYY_MM_DD.format(date));
                adotbmodulEditor.commit();
                break;
        }
    }

    /**
     * Always returns a map with all three keys. A value is null where nothing was stored, for
     * example the device ID after a named login.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put(KEY_USRNAME, loginpref.getString(KEY_USRNAME, null));

        // user password
        user.put(KEY_PASSWORD, loginpref.getString(KEY_PASSWORD, null));

        //device id
        user.put(KEY_DEVICE_ID, loginAnonymouspref.getString(KEY_DEVICE_ID, null));

        return user;
    }

    /**
     * Returns null when the stored docID is 0 (nothing cached) or differs from docID. It returns
     * "" when the ID matches but the stored date is missing or differs from startDate, and the
     * cached HTML only on a full match. Example: cached doc 42 with date "A"; asking for (42, "A")
     * gives the HTML, (42, "B") gives "", and (7, "A") gives null.
     */
    public String getTartalom(int docID, String startDate) {
        String retVal = "";

        // Because 0 is the "absent" default, a document whose real ID is 0 can never be served
        // from the cache.
        if (tartalomPref.getInt(KEY_TARTALOM_DOCID, 0) != 0 && tartalomPref.getInt(KEY_TARTALOM_DOCID, 0) == docID) {
            if (tartalomPref.getString(KEY_STARTDATE, null) != null) {
                // The stored date is the receiver, so a null startDate argument simply fails the
                // match and the method returns "".
                if (tartalomPref.getString(KEY_STARTDATE, null).equals(startDate)) {
                    if (tartalomPref.getInt(KEY_TARTALOM_DOCID, 0) != 0) {
                        retVal = tartalomPref.getString(KEY_TARTALOM, "");
                    }
                }
            }
        } else {
            retVal = null;
        }
        return retVal;
    }

    /**
     * Only positive IDs and types and non-null content are copied, so callers must check each
     * key's presence. Example: stored ID 5, type 2 and some text give {mmID="5", mmType="2",
     * mmContent=text}. After removeMarketingMessageSession the map is empty.
     */
    public HashMap<String, String> getMarketingMessage() {
        HashMap<String, String> message = new HashMap<>();

        if (marketingMessagesPref != null) {

            if (marketingMessagesPref.getInt(KEY_MARKETING_MESSAGE_ID, 0) > 0) {
                message.put(KEY_MARKETING_MESSAGE_ID, "" + marketingMessagesPref.getInt(KEY_MARKETING_MESSAGE_ID, 0));
            }

            if (marketingMessagesPref.getInt(KEY_MARKETING_MESSAGE_TYPE, 0) > 0) {
                message.put(KEY_MARKETING_MESSAGE_TYPE, "" + marketingMessagesPref.getInt(KEY_MARKETING_MESSAGE_TYPE, 0));
            }

            if (marketingMessagesPref.getString(KEY_MARKETING_MESSAGE_CONTENT, null) != null) {
                message.put(KEY_MARKETING_MESSAGE_CONTENT, marketingMessagesPref.getString(KEY_MARKETING_MESSAGE_CONTENT, null));
            }
        }
        return message;
    }

    /**
     * Returns -1 when no suppressed ID is stored or the stored one is not positive, so any valid
     * message ID can be compared with the result directly.
     */
    public int getMarketingNoMoreID(){
        int retVal = -1;

        if (marketingNoMorePref != null) {

            if (marketingNoMorePref.getInt(KEY_MARKETING_MESSAGE_NO_MORE_ID, 0) > 0) {
                retVal =  marketingNoMorePref.getInt(KEY_MARKETING_MESSAGE_NO_MORE_ID, 0);
            }
        }

        return retVal;
    }

    /**
     * Reads list contents from the application-wide StoredFileHandler. This class only tracks
     * their dates.
     */
    public LinkedHashMap<Integer,String> getList(int listFileType) {
        StoredFileHandler fileHandler = MobijusApplication.getStoreFileHandler();
        return fileHandler.getList(listFileType);
    }

    /**
     * Returns the parsed stamp, at 00:00 of its day. A key that is unknown or has no stamp yields
     * two days before now, which the check methods always treat as stale. If parsing fails, the
     * error is logged and the current moment is returned, which counts as fresh.
     */
    public Date getListLastUpdate(String key) {
        Date lastUpdate = new Date();
        String strLastUpdate = null;
        // Each key is read only from the store that storeListaLasUpdate writes it to. A new list
        // type needs a branch here and a case there.
        if (key.equals(KEY_KIBOCSATO_LASTUPD)) {
            strLastUpdate = kibocsatoListPref.getString(key, null);
        } else if (key.equals(KEY_TIPUS_LASTUPD)) {
            strLastUpdate = tipusListPref.getString(key, null);
        } else if (key.equals(KEY_ROVIDITES_LASTUPD)) {
            strLastUpdate = roviditesListPref.getString(key, null);
        } else if (key.equals(KEY_KOZLONY_LASTUPD)) {
            strLastUpdate = kozlonyPref.getString(key, null);
        } else if (key.equals(KEY_KIBOCSATO_EU_LASTUPD)) {
            strLastUpdate = kibocsatoEUListPref.getString(key, null);
        } else if (key.equals(KEY_TIPUS_EU_LASTUPD)) {
            strLastUpdate = tipusEUListPref.getString(key, null);
        } else if (key.equals(KEY_ITELET_TIPUS_LASTUPD)) {
            strLastUpdate = iteletTipusPref.getString(key, null);
        } else if (key.equals(KEY_BIROSAG_LASTUPD)) {
            strLastUpdate = birosagPref.getString(key, null);
        } else if (key.equals(KEY_KOLLEGIUM_LASTUPD)) {
            strLastUpdate = kollegiumPref.getString(key, null);
        } else if (key.equals(KEY_JOGTERULET_LASTUPD)) {
            strLastUpdate = jogteruletPref.getString(key, null);
        } else if (key.equals(KEY_KOMMENTAR_LASTUPD)) {
            strLastUpdate = kommentarPref.getString(key, null);
        } else if (key.equals(KEY_PTK_NAGYKOMMENTAR_LASTUPD)) {
            strLastUpdate = ptknagykommentarPref.getString(key, null);
        } else if (key.equals(KEY_ADO_TB_MODUL_LASTUPD)) {
            strLastUpdate = adotbmodulPref.getString(key, null);
        }

        if (strLastUpdate != null) {
            try {
                lastUpdate = dateformatYYYY_MM_DD.parse(strLastUpdate);
            } catch (ParseException e) {
                Log.e("DÁTUMFORMÁZÁSI HIBA", e.getMessage());
            }
        } else {
            // Two days back is always earlier than the previous day's 23:59:59 cut-off, so a
            // never-fetched list is requested on the first check.
            lastUpdate = getTwoDayBefore();
        }

        return lastUpdate;
    }

    public String getLastQuery() {
        return queryPref.getString(KEY_LAST_QUERY, null);
    }

    /**
     * Fetches the issuer, type and abbreviation lists when each is stale. Each list is judged
     * separately, so one fresh list does not stop another from being requested.
     */
    public void checkKibocsatoListAndTipusList(MobijusRequestHandler handler) {
        Calendar yesterday = Calendar.getInstance();

        // Midnight today, then one second back, gives 23:59:59 of the previous day. A stamp of
        // today parses to today 00:00, which is not before that, so no fetch. A stamp of yesterday
        // parses to yesterday 00:00, which is before it, so the list is fetched. Each list is
        // therefore requested at most once per calendar day while its stamp updates.
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);

        yesterday.add(Calendar.SECOND, -1);

        boolean isKibocsatoOrTipusOld = false;

        if (getListLastUpdate(KEY_KIBOCSATO_LASTUPD).before(yesterday.getTime())) {
            isKibocsatoOrTipusOld = true;
            getKibocsatoLista(handler);
        }

        if (getListLastUpdate(KEY_TIPUS_LASTUPD).before(yesterday.getTime())) {
            isKibocsatoOrTipusOld = true;
            getTipusLista(handler);
        }

        if (getListLastUpdate(KEY_ROVIDITES_LASTUPD).before(yesterday.getTime())) {
            isKibocsatoOrTipusOld = true;
            getRoviditesLista(handler);
        }

        // One progress call after the loop, made only when at least one request was sent.
        if (isKibocsatoOrTipusOld)
            handler.putTitleProgressDialog();
    }

    /**
     * Same daily staleness rule as checkKibocsatoListAndTipusList, applied to the two EU lists.
     */
    public void checkEUKibocsatoListAndEUTipusList(MobijusRequestHandler handler) {
        Calendar yesterday = Calendar.getInstance();

        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);

        yesterday.add(Calendar.SECOND, -1);

        boolean isKibocsatoOrTipusOld = false;
        if (getListLastUpdate(KEY_KIBOCSATO_EU_LASTUPD).before(yesterday.getTime())) {
            isKibocsatoOrTipusOld = true;
            getEUKibocsatoLista(handler);
        }

        if (getListLastUpdate(KEY_TIPUS_EU_LASTUPD).before(yesterday.getTime())) {
            isKibocsatoOrTipusOld = true;
            getEUTipusLista(handler);
        }

        if (isKibocsatoOrTipusOld)
            handler.putTitleProgressDialog();
    }

    /**
     * Same daily rule for the commentary, PTK commentary and tax/TB lists. Here
     * putTitleProgressDialog is called before each request and once more at the end whenever any
     * request was sent.
     */
    public void checkKommentarokAndAdoTBList(MobijusRequestHandler handler) {
        Calendar yesterday = Calendar.getInstance();

        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);

        yesterday.add(Calendar.SECOND, -1);

        boolean ifProggressbarNeeded = false;

        if (getListLastUpdate(KEY_KOMMENTAR_LASTUPD).before(yesterday.getTime())) {
            handler.putTitleProgressDialog();
            ifProggressbarNeeded = true;
            getKommentarLista(handler);
        }

        if (getListLastUpdate(KEY_PTK_NAGYKOMMENTAR_LASTUPD).before(yesterday.getTime())) {
            handler.putTitleProgressDialog();
            ifProggressbarNeeded = true;
            getPtkNagykommentarLista(handler);
        }

        if (getListLastUpdate(KEY_ADO_TB_MODUL_LASTUPD).before(yesterday.getTime())) {
            handler.putTitleProgressDialog();
            ifProggressbarNeeded = true;
            getAdoTBModulLista(handler);
        }

        if (ifProggressbarNeeded)
            handler.putTitleProgressDialog();
    }

    /**
     * Same daily rule for the judgment-type, court, college and legal-area lists. Each fetch
     * helper also calls putTitleProgressDialog itself, in addition to the final call here.
     */
    public void checkIteletList(MobijusRequestHandler handler) {
        Calendar yesterday = Calendar.getInstance();

        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);

        yesterday.add(Calendar.SECOND, -1);

        boolean isListOld = false;

        if (getListLastUpdate(KEY_ITELET_TIPUS_LASTUPD).before(yesterday.getTime())) {
            isListOld = true;
            getIteletTipusLista(handler);
        }
        if (getListLastUpdate(KEY_BIROSAG_LASTUPD).before(yesterday.getTime())) {
            isListOld = true;
            getBirosagLista(handler);
        }

        if (getListLastUpdate(KEY_KOLLEGIUM_LASTUPD).before(yesterday.getTime())) {
            isListOld = true;
            getKollegiumLista(handler);
        }

        if (getListLastUpdate(KEY_JOGTERULET_LASTUPD).before(yesterday.getTime())) {
            isListOld = true;
            getJogteruletLista(handler);
        }

        if (isListOld)
            handler.putTitleProgressDialog();
    }

    /**
     * Checks only the gazette list. Unlike the grouped checks, it makes no progress call of its
     * own, and getKozlonyLista makes none either.
     */
    public void checkKozlonyList(MobijusRequestHandler handler) {
        Calendar yesterday = Calendar.getInstance();

        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);

        yesterday.add(Calendar.SECOND, -1);

        if (getListLastUpdate(KEY_KOZLONY_LASTUPD).before(yesterday.getTime())) {
            getKozlonyLista(handler);
        }
    }

    /**
     * Checks only the abbreviation list, through the same helper that
     * checkKibocsatoListAndTipusList uses.
     */
    public void checkRoviditesList(MobijusRequestHandler handler) {
        Calendar yesterday = Calendar.getInstance();

        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);

        yesterday.add(Calendar.SECOND, -1);

        if (getListLastUpdate(KEY_ROVIDITES_LASTUPD).before(yesterday.getTime())) {
            getRoviditesLista(handler);
        }
    }

    /**
     * Shows the handler's progress title, then sends the request with the current session ID. The
     * list's date is not written here; it changes only when storeListaLasUpdate is called for this
     * type.
     */
    private void getIteletTipusLista(MobijusRequestHandler handler) {
        handler.putTitleProgressDialog();
        String sessionID = MobijusApplication.getSessionID();

        // The type constant identifies the list for the request, and the string names it for the
        // server. Every fetch helper passes the same trailing 0, null, 0 arguments.
        ChoiceListRequest choiceListRequest = new ChoiceListRequest(Common.TYPE_ITELET_TIPUS,
                sessionID,
                "cctype",
                0,
                null,
                0);

        choiceListRequest.runRequest(choiceListRequest, handler);
    }

    private void getBirosagLista(MobijusRequestHandler handler) {
        handler.putTitleProgressDialog();
        String sessionID = MobijusApplication.getSessionID();

        ChoiceListRequest choiceListRequest = new ChoiceListRequest(Common.TYPE_BIROSAG,
                sessionID,
                "cccourt",
                0,
                null,
                0);

        choiceListRequest.runRequest(choiceListRequest, handler);
    }

    private void getKollegiumLista(MobijusRequestHandler handler) {
        handler.putTitleProgressDialog();
        String sessionID = MobijusApplication.getSessionID();

        ChoiceListRequest choiceListRequest = new ChoiceListRequest(Common.TYPE_KOLLEGIUM,
                sessionID,
                "ccdormitory",
                0,
                null,
                0);

        choiceListRequest.runRequest(choiceListRequest, handler);
    }

    private void getJogteruletLista(MobijusRequestHandler handler) {
        handler.putTitleProgressDialog();
        String sessionID = MobijusApplication.getSessionID();

        ChoiceListRequest choiceListRequest = new ChoiceListRequest(Common.TYPE_JOGTERULET,
                sessionID,
                "ccarea",
                0,
                null,
                0);

        choiceListRequest.runRequest(choiceListRequest, handler);
    }

    /**
     * Shares its progress-then-request shape with the judgment, court, college and legal-area
     * helpers. The helpers below send the request without touching the progress title.
     */
    private void getRoviditesLista(MobijusRequestHandler handler){
        handler.putTitleProgressDialog();
        String sessionID = MobijusApplication.getSessionID();

        ChoiceListRequest choiceListRequest = new ChoiceListRequest(Common.TYPE_ROVIDITES_LISTA,
                sessionID,
                "abbr",
                0,
                null,
                0);

        choiceListRequest.runRequest(choiceListRequest, handler);
    }

    /**
     * Fetch helpers without a progress call of their own. The caller's check method decides
     * whether to show it.
     */
    private void getKibocsatoLista(MobijusRequestHandler handler) {
        String sessionID = MobijusApplication.getSessionID();

        ChoiceListRequest choiceListRequest = new ChoiceListRequest(Common.TYPE_KIBOCSATO_LISTA,
                sessionID,
                "emit",
                0,
                null,
                0);

        choiceListRequest.runRequest(choiceListRequest, handler);
    }

    private void getTipusLista(MobijusRequestHandler handler) {
        String sessionID = MobijusApplication.getSessionID();

        ChoiceListRequest choiceListRequest = new ChoiceListRequest(Common.TYPE_TIPUS_LISTA,
                sessionID,
                "doctype",
                0,
                null,
                0);

        choiceListRequest.runRequest(choiceListRequest, handler);
    }

    private void getEUKibocsatoLista(MobijusRequestHandler handler) {
        String sessionID = MobijusApplication.getSessionID();

        ChoiceListRequest choiceListRequest = new ChoiceListRequest(Common.TYPE_KIBOCSATO_EU_LISTA,
                sessionID,
                "emiteu",
                0,
                null,
                0);

        choiceListRequest.runRequest(choiceListRequest, handler);
    }

    private void getEUTipusLista(MobijusRequestHandler handler) {
        String sessionID = MobijusApplication.getSessionID();

        ChoiceListRequest choiceListRequest = new ChoiceListRequest(Common.TYPE_TIPUS_EU_LISTA,
                sessionID,
                "doctypeeu",
                0,
                null,
                0);

        choiceListRequest.runRequest(choiceListRequest, handler);
    }

    private void getKozlonyLista(MobijusRequestHandler handler) {
        String sessionID = MobijusApplication.getSessionID();

        ChoiceListRequest choiceListRequest = new ChoiceListRequest(Common.TYPE_KOZLONY_TIUPS_LISTA,
                sessionID,
                "joutyp",
                0,
                null,
                0);

        choiceListRequest.runRequest(choiceListRequest, handler);
    }

    private void getKommentarLista(MobijusRequestHandler handler) {
        String sessionID = MobijusApplication.getSessionID();

        ChoiceListRequest choiceListRequest = new ChoiceListRequest(Common.TYPE_KOMMENTAROK,
                sessionID,
                "annot",
                0,
                null,
                0);

        choiceListRequest.runRequest(choiceListRequest, handler);
    }

    private void getPtkNagykommentarLista(MobijusRequestHandler handler) {
        String sessionID = MobijusApplication.getSessionID();

        ChoiceListRequest choiceListRequest = new ChoiceListRequest(Common.TYPE_PTK_NAGY_KOMMENTAR,
                sessionID,
                "newptkannot",
                0,
                null,
                0);

        choiceListRequest.runRequest(choiceListRequest, handler);
    }

    private void getAdoTBModulLista(MobijusRequestHandler handler) {
        String sessionID = MobijusApplication.getSessionID();

        ChoiceListRequest choiceListRequest = new ChoiceListRequest(Common.TYPE_ADO_TB_MODUL,
                sessionID,
                "tax",
                0,
                null,
                0);

        choiceListRequest.runRequest(choiceListRequest, handler);
    }


    /**
     * Deletes all thirteen list files and their date stamps, clears both login stores and then
     * opens LoginActivity. The Tartalom, last-query and marketing stores are left as they are.
     */
    public void logoutUser() {
        // Builds a new handler from the stored context, while the other delete methods use the
        // application-wide one.
        StoredFileHandler fileHandler = new StoredFileHandler(_context);
        fileHandler.deleteListFile(Common.TYPE_KIBOCSATO_LISTA);
        fileHandler.deleteListFile(Common.TYPE_KIBOCSATO_EU_LISTA);
        fileHandler.deleteListFile(Common.TYPE_ROVIDITES_LISTA);
        fileHandler.deleteListFile(Common.TYPE_TIPUS_LISTA);
        fileHandler.deleteListFile(Common.TYPE_TIPUS_EU_LISTA);
        fileHandler.deleteListFile(Common.TYPE_KOZLONY_TIUPS_LISTA);
        fileHandler.deleteListFile(Common.TYPE_ITELET_TIPUS);
        fileHandler.deleteListFile(Common.TYPE_BIROSAG);
        fileHandler.deleteListFile(Common.TYPE_KOLLEGIUM);
        fileHandler.deleteListFile(Common.TYPE_JOGTERULET);
        fileHandler.deleteListFile(Common.TYPE_KOMMENTAROK);
        fileHandler.deleteListFile(Common.TYPE_PTK_NAGY_KOMMENTAR);
        fileHandler.deleteListFile(Common.TYPE_ADO_TB_MODUL);
        // The lists' dates go with their files, so the next login fetches them again.
        kibocsatoListEditor.clear().commit();
        tipusListEditor.clear().commit();
        roviditesListEditor.clear().commit();
        kozlonyEditor.clear().commit();
        kibocsatoEUListEditor.clear().commit();
        tipusEUListEditor.clear().commit();
        iteletTipusEditor.clear().commit();
        birosagEditor.clear().commit();
        kollegiumEditor.clear().commit();
        jogteruletEditor.clear().commit();
        kommentarEditor.clear().commit();
        ptknagykommentarEditor.clear().commit();
        adotbmodulEditor.clear().commit();

        // Clearing both login stores turns isLogInStored false and sets every getUserDetails value
        // to null.
        loginEditor.clear();
        loginEditor.commit();
        loginAnonymousEditor.clear();
        loginAnonymousEditor.commit();

        // After logout redirect user to Loing Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when _context is not an Activity.
        // CLEAR_TOP removes activities above an existing LoginActivity.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        _context.startActivity(i);
    }

    /**
     * Removes the file and clears the whole store holding its date, so the next check finds no
     * stamp and fetches the list again.
     */
    public void deleteKibocsatoList() {
        StoredFileHandler fileHandler = MobijusApplication.getStoreFileHandler();

        fileHandler.deleteListFile(Common.TYPE_KIBOCSATO_LISTA);
        kibocsatoListEditor.clear();
        kibocsatoListEditor.commit();
    }

    public void deleteTipusList() {
        StoredFileHandler fileHandler = MobijusApplication.getStoreFileHandler();

        fileHandler.deleteListFile(Common.TYPE_TIPUS_LISTA);
        tipusListEditor.clear();
        tipusListEditor.commit();
    }

    public void deleteRoviditesList(){
        StoredFileHandler fileHandler = MobijusApplication.getStoreFileHandler();

        fileHandler.deleteListFile(Common.TYPE_ROVIDITES_LISTA);
        roviditesListEditor.clear();
        roviditesListEditor.commit();

    }

    /**
     * After this, getLastQuery returns null.
     */
    public void deleteQuery() {
        queryEditor.clear();
        queryEditor.commit();
    }

    /**
     * Only redirects. Execution returns to the caller either way, so the caller must not assume a
     * user is present after this returns.
     */
    public void checkLogin() {
        // Check login status
        if (!this.isLogInStored()) {
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Starting Login Activity
            _context.startActivity(i);
        }
    }

    /**
     * Reads only the flag set by either create method. It does not check that a username or device
     * ID is actually stored.
     */
    public boolean isLogInStored() {
        return loginpref.getBoolean(IS_LOGIN, false);
    }


    /**
     * The fallback date for missing stamps, relative to the current moment and the device's time
     * zone.
     */
    private Date getTwoDayBefore() {
        Calendar cal = java.util.Calendar.getInstance();
        cal.add(Calendar.DATE, -2);

        return cal.getTime();
    }
}
