/*
 * Sends SOAP 1.2 requests on an AsyncTask and brings the outcome back to the main thread. A
 * subclass sets the method name, SOAP action and parameters, then calls runRequest. runRequest
 * puts the task in one of MobijusApplication's per-type list slots or in its general slot.
 * doInBackground calls createAndSendRequest and maps its exceptions to error keys, which
 * onPostExecute turns into message codes for a Handler built in runRequest. That Handler clears
 * the matching slot and calls the subclass's workUpResponse on success, or workUpError or
 * handleKSOAPFault otherwise; URL, transport and fault state are static, so a later request
 * replaces what an earlier one left.
 */
package com.talrilin.mobijus.requests;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.talrilin.mobijus.MobijusApplication;
import com.talrilin.mobijus.R;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.DialogBoxManager;
import com.talrilin.mobijus.utils.MobijusBroadcastReceiver;
import com.talrilin.mobijus.utils.MobijusRequestHandler;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.kobjects.base64.Base64;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.SoapFault12;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * HandlerLeak is raised by the anonymous Handler built in runRequest, which holds this object;
 * TrulyRandom is raised by the SecureRandom handed to SSLContext in installDefaultTrust.
 */
@SuppressLint( { "HandlerLeak", "TrulyRandom" })
public abstract class RequestObject {
	
	// These static fields are shared by every request object: URL, fault state and transport. A
	// new request overwrites the values of an earlier one. The method name and SOAP action are
	// each request's own, as a queued request is sent later.
	private static MobijusRequestHandler requestOwner;
	// A new transport replaces this one on every send, so resetHTTPTransport acts only on the
	// transport created last.
	private static HttpTransportSE ht;
	public static final String NAMESPACE = "http://service.example";
	private String METHOD_NAME;
	private String SOAP_ACTION;
	public static String URL;
	// Written on the background thread when a SOAP fault is caught and read in onPostExecute on
	// the main thread. onPostExecute clears it only on the null-result path; otherwise the
	// handler's -5 case clears it once both fault texts are present.
	private static boolean isFault = false;
	// Set just before each call to the send time plus KSOAP_TIMEOUT minus 1 ms; the
	// NullPointerException branch compares the current time against it.
	private static Date endLineTime;
	// Both fault texts are filled in the SoapFault catch, then consumed and nulled by the
	// handler's -5 case.
	private static String faultCode;
	private static String faultString;
	// Parameters go out in the order they were added. Only removePropertyInfo takes entries out,
	// so a second send of the same object repeats them.
	private Vector<PropertyInfo> parameterVector = new Vector<PropertyInfo>();
	// Non-static, so each task reads its outer object's method name, SOAP action, parameters and
	// error keys through createAndSendRequest.
	public class AndroidServerResponse extends AsyncTask<String, Void, String> {
		/**
		 * Set on the background thread and read on the main thread after onPostExecute; it stays
		 * null after a fault or an error.
		 */
		Object response;
		Handler mainUIHandler;
		MobijusRequestHandler mobijusHandler = null;		
		
		public AndroidServerResponse(Handler mainUIHandler, MobijusRequestHandler requestOwner) {
			this.mainUIHandler = mainUIHandler;
			this.mobijusHandler = requestOwner;
			attach(mainUIHandler, mobijusHandler);
		}
		
		public Object getResponse(){
			return response;
		}
		
		public MobijusRequestHandler getMobijusRequestHandler(){
			return mobijusHandler;
		}
		
		/**
		 * Returns an empty string on success, an error key for the three known exception kinds,
		 * null when another exception comes while isFault is set, and the unknown-error key
		 * otherwise. SocketTimeoutException is tested before IOException because it is a subclass
		 * of it; in the other order a timeout would be reported as server not reachable. A caught
		 * SOAP fault throws nothing, so it arrives here as an empty string with isFault true.
		 */
		@Override
		protected String doInBackground(String... urls) {
			String retVal = "";
			try {
				response = createAndSendRequest();
			} catch (Exception e) {
				if (e instanceof XmlPullParserException) {
					retVal = ERROR_HIBAS_SERVER_VALASZ;
				} else if (e instanceof SocketTimeoutException) {		
					retVal = ERROR_IDOTULLEPES;
				} else if (e instanceof IOException) {		
					retVal = ERROR_NEM_ELERHETO_A_SERVER;
				} else if (isFault){
					retVal = null;
				} else {
					retVal = ERROR_ISMERETLEN_HIBA;					
				} 
			}
			
			return retVal;
		}
		
		/**
		 * Runs on the main thread before the send. The progress title goes to the static owner,
		 * which the latest runRequest set.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			requestOwner.putTitleProgressDialog();
		}
		
		/**
		 * Codes: -1 not reachable, -2 bad answer, -3 unknown, -4 timeout, -5 SOAP fault, 1
		 * success. A fault gives "" with isFault true, so -5. An exception thrown while reading
		 * the fault detail, after isFault was set, gives null, so isFault is reset and -5 is sent
		 * as well. msg.obj carries the task itself so the handler can find its slot by reference,
		 * and a detached task's result is dropped.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message msg = Message.obtain();
			msg.obj = this;
			if (result != null){
				if (result.equals(ERROR_NEM_ELERHETO_A_SERVER)) {
					msg.what = -1;
				} else if (result.equals(ERROR_HIBAS_SERVER_VALASZ)) {
					msg.what = -2;
				} else if (result.equals(ERROR_ISMERETLEN_HIBA)) {
					msg.what = -3;
				} else if (result.equals(ERROR_IDOTULLEPES)) {
					msg.what = -4;
				} else if (result.equals("") && isFault) {
					msg.what = -5;
				} else {
					msg.what = 1;
				}
			} else {
				if (!isFault){
					msg.what = -3;
				} else {
					isFault = false;
					msg.what = -5;
				}
			}
			
			if (mainUIHandler != null){
				mainUIHandler.sendMessage(msg);
			}
		}
		
		/**
		 * Dismisses the shared progress dialog and drops the handler, owner and response, so a
		 * finished task reaches no one until attach is called again.
		 */
		public void detach(){
			Common.dissmissDialog();
			mainUIHandler = null;
			mobijusHandler = null;
			response = null;
			
		}
		
		/**
		 * Rebinds a running task so its result goes to the new handler and owner; runRequest does
		 * this when the general slot is busy.
		 */
		public void attach(Handler handler, MobijusRequestHandler mobijusHandler){
			this.mainUIHandler = handler;
			this.mobijusHandler = mobijusHandler;
		}
		
		/**
		 * cleanupTask has to run before detach, because detach nulls the handler it is called on.
		 */
		public boolean cleanUp(){
			mobijusHandler.cleanupTask();
			detach();
			return true;
		}
	}

	public void setMethodName(String methodName) {
		METHOD_NAME = methodName;
	}
	
	public void setSoapActionName(String soapActionName){
		SOAP_ACTION = soapActionName;
	}
	
	public static MobijusRequestHandler getRequestOwner() {
		return requestOwner;
	}

	// Static: each runRequest replaces it, and workUpAnswer, workUpError and onPreExecute all read
	// this latest value.
	public static void setRequestOwner(MobijusRequestHandler requestOwner) {
		RequestObject.requestOwner = requestOwner;
	}

	// Builds a Handler on the calling thread's Looper and starts an AsyncTask, so it must run on
	// the main thread. Nothing is sent unless handleNoInternet returns true. A list request always
	// gets a fresh task in its type's slot, even if the old task is still running. Any other
	// request uses the general slot and starts only when that slot is empty or FINISHED.
	public void runRequest(Object requestObject,
			final MobijusRequestHandler requestOwner) {
		setRequestOwner(requestOwner);
		MobijusRequestHandler owner = requestOwner;
		if (requestOwner.handleNoInternet()) {
			// The handler belongs to this request object, so workUpResponse below is this object's
			// override. Errors and faults use owner, this call's argument, for the broadcast and
			// handleKSOAPFault, while workUpError goes through the static requestOwner set by the
			// latest call.
			Handler asyncHandler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what < 0) {
						leaveListSlot(msg.obj);
					}
					// Code 1 comes with the task that finished. The list slot holding it is
					// handled and cleared, so it is not handled twice.
					switch (msg.what) {
					case 1:
						if (MobijusApplication.asyncKibocsato == msg.obj){
							workUpResponse(MobijusApplication.asyncKibocsato.getResponse(), MobijusApplication.asyncKibocsato.getMobijusRequestHandler());
							MobijusApplication.asyncKibocsato = null;
							break;
						}
						if (MobijusApplication.asyncTipus == msg.obj){
							workUpResponse(MobijusApplication.asyncTipus.getResponse(), MobijusApplication.asyncTipus.getMobijusRequestHandler());
							MobijusApplication.asyncTipus = null;
							break;
						}
						if (MobijusApplication.asyncRovidites == msg.obj){
							workUpResponse(MobijusApplication.asyncRovidites.getResponse(), MobijusApplication.asyncRovidites.getMobijusRequestHandler());
							MobijusApplication.asyncRovidites = null;
							break;
						}
						if (MobijusApplication.asyncItelet == msg.obj){
							workUpResponse(MobijusApplication.asyncItelet.getResponse(), MobijusApplication.asyncItelet.getMobijusRequestHandler());
							MobijusApplication.asyncItelet = null;
							break;
						}
						if (MobijusApplication.asyncBirosag == msg.obj){
							workUpResponse(MobijusApplication.asyncBirosag.getResponse(), MobijusApplication.asyncBirosag.getMobijusRequestHandler());
							MobijusApplication.asyncBirosag = null;
							break;
						}
						if (MobijusApplication.asyncKollegium == msg.obj){
							workUpResponse(MobijusApplication.asyncKollegium.getResponse(), MobijusApplication.asyncKollegium.getMobijusRequestHandler());
							MobijusApplication.asyncKollegium = null;
							break;
						}
						if (MobijusApplication.asyncJogterulet == msg.obj){
							workUpResponse(MobijusApplication.asyncJogterulet.getResponse(), MobijusApplication.asyncJogterulet.getMobijusRequestHandler());
							MobijusApplication.asyncJogterulet = null;
							break;
						}
						if (MobijusApplication.asyncKommentar == msg.obj){
							workUpResponse(MobijusApplication.asyncKommentar.getResponse(), MobijusApplication.asyncKommentar.getMobijusRequestHandler());
							MobijusApplication.asyncKommentar = null;
							break;
						}
						if (MobijusApplication.asyncPKTNagykommentar == msg.obj){
							workUpResponse(MobijusApplication.asyncPKTNagykommentar.getResponse(), MobijusApplication.asyncPKTNagykommentar.getMobijusRequestHandler());
							MobijusApplication.asyncPKTNagykommentar = null;
							break;
						}
						if (MobijusApplication.asyncAdoTBModul == msg.obj){
							workUpResponse(MobijusApplication.asyncAdoTBModul.getResponse(), MobijusApplication.asyncAdoTBModul.getMobijusRequestHandler());
							MobijusApplication.asyncAdoTBModul = null;
							break;
						}
						// Any other task is the general slot's, or one whose list slot a newer
						// request has taken. The general slot is not nulled here; runRequest
						// reuses it only once it is FINISHED.
						if (msg.obj != null){
							workUpResponse(((AndroidServerResponse) msg.obj).getResponse(), ((AndroidServerResponse) msg.obj).getMobijusRequestHandler());	
							break;
						}
						// no finished task given: falls through to the server error
					case -1:
						// Besides the error dialog, a broadcast carrying the no-server message
						// type goes to MobijusBroadcastReceiver through the application context.
						Common.dissmissDialog();
						owner.getApplication().sendBroadcast(new Intent(owner.getApplication(), MobijusBroadcastReceiver.class)
								.putExtra(MobijusBroadcastReceiver.MESSAGETYPE_ERROR, MobijusBroadcastReceiver.MESSAGE_NOSERVER));
						workUpError(R.string.error_szerver_nem_elerheto);
						break;
					case -2:
						Common.dissmissDialog();
						workUpError(R.string.error_szervertol_rossz_valasz);
						break;
					case -3:
						Common.dissmissDialog();
						workUpError(R.string.error_ismeretlen_eredetu_hiba);
						break;
					case -4:
						Common.dissmissDialog();
						workUpError(R.string.error_idotullepes);
						break;
					case -5:
						Common.dissmissDialog();
						// The fault texts are consumed only when both are set; if either is null,
						// nothing is shown and isFault stays as it is.
						if ( faultCode != null && faultString != null){
							owner.handleKSOAPFault(faultString, faultCode);
						    faultCode = null;
						    faultString = null;
						    isFault = false;
						}
						break;
					}					
				}
			};
			
			// The request type picks the slot, and some types share one; for example,
			// TYPE_TIPUS_LISTA and TYPE_TIPUS_EU_LISTA both use asyncTipus.
			if (requestObject instanceof ChoiceListRequest) {
				if (((ChoiceListRequest) requestObject).getRequestType() == Common.TYPE_KIBOCSATO_LISTA || 
						((ChoiceListRequest) requestObject).getRequestType() == Common.TYPE_KIBOCSATO_EU_LISTA){
					MobijusApplication.asyncKibocsato = new AndroidServerResponse(asyncHandler, requestOwner);
					MobijusApplication.asyncKibocsato.execute("");
				} else if (((ChoiceListRequest) requestObject).getRequestType() == Common.TYPE_TIPUS_LISTA || 
						((ChoiceListRequest) requestObject).getRequestType() == Common.TYPE_TIPUS_EU_LISTA){
					MobijusApplication.asyncTipus = new AndroidServerResponse(asyncHandler, requestOwner);
					MobijusApplication.asyncTipus.execute("");
				}  else if (((ChoiceListRequest) requestObject).getRequestType() == Common.TYPE_ROVIDITES_LISTA) {
					MobijusApplication.asyncRovidites = new AndroidServerResponse(asyncHandler, requestOwner);
					MobijusApplication.asyncRovidites.execute("");
				} else if (((ChoiceListRequest) requestObject).getRequestType() == Common.TYPE_ITELET_TIPUS) {
					MobijusApplication.asyncItelet = new AndroidServerResponse(asyncHandler, requestOwner);
					MobijusApplication.asyncItelet.execute("");
				} else if (((ChoiceListRequest) requestObject).getRequestType() == Common.TYPE_BIROSAG) {
					MobijusApplication.asyncBirosag = new AndroidServerResponse(asyncHandler, requestOwner);
					MobijusApplication.asyncBirosag.execute("");
				} else if (((ChoiceListRequest) requestObject).getRequestType() == Common.TYPE_KOLLEGIUM) {
					MobijusApplication.asyncKollegium = new AndroidServerResponse(asyncHandler, requestOwner);
					MobijusApplication.asyncKollegium.execute("");
				} else if (((ChoiceListRequest) requestObject).getRequestType() == Common.TYPE_JOGTERULET) {
					MobijusApplication.asyncJogterulet = new AndroidServerResponse(asyncHandler, requestOwner);
					MobijusApplication.asyncJogterulet.execute("");
				} else if (((ChoiceListRequest) requestObject).getRequestType() == Common.TYPE_KOMMENTAROK) {
					MobijusApplication.asyncKommentar = new AndroidServerResponse(asyncHandler, requestOwner);
					MobijusApplication.asyncKommentar.execute("");
				}else if (((ChoiceListRequest) requestObject).getRequestType() == Common.TYPE_PTK_NAGY_KOMMENTAR) {
					MobijusApplication.asyncPKTNagykommentar = new AndroidServerResponse(asyncHandler, requestOwner);
					MobijusApplication.asyncPKTNagykommentar.execute("");
				}  else if (((ChoiceListRequest) requestObject).getRequestType() == Common.TYPE_ADO_TB_MODUL) {
					MobijusApplication.asyncAdoTBModul = new AndroidServerResponse(asyncHandler, requestOwner);
					MobijusApplication.asyncAdoTBModul.execute("");
				} else {
					// An unmatched list type uses the general slot. Unlike the non-list branch, a
					// busy slot is not re-attached here, so nothing is sent.
					if (MobijusApplication.async == null
							|| MobijusApplication.async.getStatus() == AsyncTask.Status.FINISHED) {
						MobijusApplication.async = new AndroidServerResponse(asyncHandler, requestOwner);
						MobijusApplication.async.execute("");
					}
				}
			} else {
				if (MobijusApplication.async == null
						|| MobijusApplication.async.getStatus() == AsyncTask.Status.FINISHED) {
					MobijusApplication.async = new AndroidServerResponse(asyncHandler, requestOwner);
					MobijusApplication.async.execute("");
				} else if (MobijusApplication.async != null
						&& MobijusApplication.async.getStatus() != AsyncTask.Status.FINISHED) {
					// The running task is rebound to this call's handler. This object's
					// workUpResponse then receives that task's response, and the earlier handler
					// gets nothing.
					MobijusApplication.async.attach(asyncHandler,requestOwner);
				}
			}
		}
	}
	
	// A list request that ended in an error or a fault leaves its slot, so that the next answer is
	// not matched to it.
	private static void leaveListSlot(Object task) {
		if (MobijusApplication.asyncKibocsato == task) MobijusApplication.asyncKibocsato = null;
		if (MobijusApplication.asyncTipus == task) MobijusApplication.asyncTipus = null;
		if (MobijusApplication.asyncRovidites == task) MobijusApplication.asyncRovidites = null;
		if (MobijusApplication.asyncItelet == task) MobijusApplication.asyncItelet = null;
		if (MobijusApplication.asyncBirosag == task) MobijusApplication.asyncBirosag = null;
		if (MobijusApplication.asyncKollegium == task) MobijusApplication.asyncKollegium = null;
		if (MobijusApplication.asyncJogterulet == task) MobijusApplication.asyncJogterulet = null;
		if (MobijusApplication.asyncKommentar == task) MobijusApplication.asyncKommentar = null;
		if (MobijusApplication.asyncPKTNagykommentar == task) MobijusApplication.asyncPKTNagykommentar = null;
		if (MobijusApplication.asyncAdoTBModul == task) MobijusApplication.asyncAdoTBModul = null;
	}

	// Returns only the general slot; the list slots are reached through MobijusApplication.
	public static AndroidServerResponse getAsync() {
		return MobijusApplication.async;
	}
	
	// Called on the main thread with the response body, which is null when the body held no
	// response value.
	public abstract void workUpResponse(Object response, MobijusRequestHandler requestOwner);
	
	public void workUpAnswer(Object response) {
		workUpResponse(response, requestOwner);

	}

	// Always shows an exit dialog with the generic error title; only the message resource varies.
	public void workUpError(int errorMsgRes) {
		requestOwner.handleError(DialogBoxManager.DIALOG_EXIT, R.string.alert_hiba, errorMsgRes);
	}
	
	// Appends; a repeated name adds a second parameter instead of replacing the first.
	public void addPropertyInfo(String propertyName, Object propertyValue){
		PropertyInfo inf = new PropertyInfo();
		inf.setName(propertyName);
		inf.setValue(propertyValue);
		parameterVector.add(inf);
	}
	
	public void addPropertyInfo(String propertyName, Object propertyValue, Object propertyType){
		PropertyInfo inf = new PropertyInfo();
		inf.setName(propertyName);
		inf.setValue(propertyValue);
		inf.setType(propertyType);
		parameterVector.add(inf);
	}
	
	// Removes every entry with that name. The iterator's remove avoids the
	// ConcurrentModificationException that removing through the Vector during iteration would
	// raise.
	public void removePropertyInfo(String propertyName){
		Iterator<PropertyInfo> itr = parameterVector.iterator();
		while (itr.hasNext()){
			PropertyInfo inf = itr.next();
			if(inf.getName().equals(propertyName)){
				itr.remove();
			}
		}
	}

	private String ERROR_NEM_ELERHETO_A_SERVER = "serverNemElerheto";
	private String ERROR_HIBAS_SERVER_VALASZ = "hibasServerValasz";
	private String ERROR_IDOTULLEPES = "idotullepes";
	private String ERROR_ISMERETLEN_HIBA = "ismeretlenHiba";
	// In milliseconds: 120000 ms is two minutes, used as the transport timeout and for
	// endLineTime.
	private int KSOAP_TIMEOUT = 120000;

	// Runs on the AsyncTask's background thread and returns the response body. A SOAP fault is
	// stored in the static fault fields and yields null instead of an exception. Other exceptions
	// are rethrown as the types that doInBackground maps.
	private SoapObject createAndSendRequest() throws Exception {
		SoapObject retVal = null;
		SoapObject request = new SoapObject(RequestObject.NAMESPACE, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);

		if (parameterVector.size() > 0) {
			Iterator<PropertyInfo> itr = parameterVector.iterator();
			while (itr.hasNext()) {
				PropertyInfo info = itr.next();
				request.addProperty(info);
			}
		}

		envelope.setOutputSoapObject(request);
		
		installDefaultTrust();
		
		ht = new HttpTransportSE(URL, KSOAP_TIMEOUT);
		// debug keeps the raw reply in responseDump, which the NullPointerException branch checks.
		ht.debug = true;		
		try {
			List<HeaderProperty> header = new ArrayList<HeaderProperty>();
			header.add(new HeaderProperty("Authorization", "Basic " + Base64.encode("USERNAME:PASSWORD".getBytes())));
			header.add(new HeaderProperty("User-Agent", "MobiJUSAndroid"));
			// q=0 marks gzip as not acceptable, so the server is asked not to gzip the reply.
			header.add(new HeaderProperty("Accept-Encoding", "gzip;q=0,deflate,sdch"));
			// The stored SERVERID header is sent back as a Cookie only after both its value and
			// key were captured from an earlier response.
			if (MobijusApplication.getSeverIDValue() != null && 
					MobijusApplication.getSeverIDKey() != null){
				header.add(new HeaderProperty("Cookie", MobijusApplication.getSeverIDValue()));
			}
			// moment after which a missing response is treated as a timeout
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MILLISECOND, KSOAP_TIMEOUT - 1);
			endLineTime = cal.getTime();
			
			List respHeaders = ht.call(SOAP_ACTION,
					   envelope,
					   header);
			
			// Only the first header whose value holds SERVERID= is kept, and only while nothing is
			// stored yet; later responses never replace it.
			for(int index = 0; index < respHeaders.size(); index ++){
				HeaderProperty hp = (HeaderProperty) respHeaders.get(index);
				if(hp.getValue() != null && hp.getValue().contains("SERVERID=")){
					if (MobijusApplication.getSeverIDValue() == null && 
							MobijusApplication.getSeverIDKey() == null){
						MobijusApplication.setSeverIDValue(hp.getValue());
						MobijusApplication.setSeverIDKey(hp.getKey());
						break;
					} 
				}
			}
			
			// A null response value leaves retVal null, which doInBackground still reports as
			// success.
			Object response = envelope.getResponse();
			if (response != null) {
				retVal = (SoapObject) envelope.bodyIn;
			}
		} 
		 catch (SoapFault e){
			 // The envelope is VER12, so its fault body is read as SoapFault12.
			 SoapFault12 soapFault12 = (SoapFault12) envelope.bodyIn;
			 retVal = null;
			 isFault = true;
			 faultCode = soapFault12.faultcode;
		     faultString = soapFault12.faultstring;
		     // When the first detail element is mjFault, its description is appended: faultstring
		     // "Invalid" with description "missing field" becomes "Invalid - missing field".
		     if (soapFault12.detail.getElement(0).getName().equals("mjFault")) {	
		    	 faultString += " - " + soapFault12.detail.getElement(0).getElement("", "description").getText(0);	
		     }
		 }catch (Exception e) {
			// A timeout is rethrown, so doInBackground reports it and the owner hears of it on the
			// main thread.
			if (e instanceof SocketTimeoutException) {
				throw e;
			} else if (e instanceof XmlPullParserException) {
				// XmlPullParserException and IOException are rebuilt with only the message,
				// keeping the type that doInBackground checks.
				throw new XmlPullParserException(e.getMessage());
			} else if (e instanceof IOException) {
				throw new IOException(e.getMessage());
			} else if (e instanceof NullPointerException) {
				// A NullPointerException with no response dump after endLineTime counts as a
				// timeout. A call started at t that fails at t + 121 s is reported as -4; one
				// failing earlier is rethrown and ends as unknown error -3.
				if(ht.responseDump == null && Calendar.getInstance().getTime().after(endLineTime)) {
					throw new SocketTimeoutException();
				}
				throw e;
			} else {
				throw new Exception(e.getMessage());
			}
		}

		return retVal;
	}

	public static String getURL() {
		return URL;
	}

	/**
	 * @param uRL the uRL to set
	 */
	public static void setURL(String uRL) {
		URL = uRL;
	}
	
	// Acts on the last transport created, which all request objects share.
	public static void resetHTTPTransport(){
		if (ht != null){
			ht.reset();
		}
	}
	
	// Installs an SSL socket factory that validates certificates with the platform's default trust managers
	@SuppressLint("TrulyRandom") 
	private static void installDefaultTrust() {
		try {
			// A null KeyStore makes the factory use the platform's default trust store.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, tmf.getTrustManagers(), new SecureRandom());
			// The factory becomes the process-wide default for HttpsURLConnection and is rebuilt
			// on each send. On failure the stack trace is printed and the previous default stays.
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
