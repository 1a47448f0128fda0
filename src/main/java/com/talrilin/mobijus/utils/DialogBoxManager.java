/*
 * Builds the app's modal AlertDialogs. hanleError picks one of six builders by its DIALOG_ code
 * and shows nothing for any other code; DIALOG_MIX reads the handler set through setHandler, so
 * setHandler has to come first. getStringFromDialog shows a text-entry dialog that returns its
 * input through MobijusDialogBoxHandler while switching the keyboard type as the user types.
 * alertWebView, also reached through handleSup, shows HTML in a WebView, turns a clicked link into
 * a JogszabalyWebViewActivity call and closes the dialog.
 */
package com.talrilin.mobijus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.talrilin.mobijus.DashBoardActivity;
import com.talrilin.mobijus.JogszabalyWebViewActivity;
import com.talrilin.mobijus.MobijusApplication;
import com.talrilin.mobijus.R;
import com.talrilin.mobijus.requests.RequestObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogBoxManager {

	public static final int DIALOG_YES_NO = 1;
	public static final int DIALOG_BACK = 2;
	public static final int DIALOG_RETRY_OR_EXIT = 3;
	public static final int DIALOG_EXIT = 4;
	public static final int DIALOG_OK = 5;
	public static final int DIALOG_MIX = 6;
	public static final int TYPE_PARAGRAPH = 101;
	public static final int TYPE_KERESES = 102;

	/**
	 * Written only by changeKeyboardType and read right after each write, so its starting value is
	 * never used; being static, it is shared by all text dialogs.
	 */
	private static int keyboardType = InputType.TYPE_CLASS_NUMBER;
	/**
	 * The typed character counts as numeric when this string contains it.
	 */
	private static String strNumeric = "1234567890";
	
	/**
	 * Read only by the DIALOG_MIX branch; it stays null until setHandler is called.
	 */
	private MobijusMixLinkHandler handler;

	/**
	 * Title and message may be null; each builder skips the missing part.
	 */
	public void hanleError(int dialogBoxType, Activity activity, String title,
			String message) {

		switch (dialogBoxType) {
		case DIALOG_YES_NO:
			showYesNoDialog(activity, title, message);
			break;
		case DIALOG_BACK:
			showBackDialog(activity, title, message);
			break;
		case DIALOG_RETRY_OR_EXIT:
			showRetryInternetConnOrExitDialog(activity, title, message);
			break;
		case DIALOG_EXIT:
			showExitDialog(activity, title, message);
			break;
		case DIALOG_OK:
			showOKDialog(activity, title, message);
			break;
		case DIALOG_MIX:
			showMIXDialog(activity, handler, title, message);
			break;
		default:
			break;
		}
	}
	
	/**
	 * dialogBoxType is ignored; the message is always shown as HTML through alertWebView.
	 */
	public void handleSup(int dialogBoxType, Activity activity, String message){
		alertWebView(activity, message);
	}

	/**
	 * Yes finishes the activity and No only closes the dialog. setCancelable(false) is chained on
	 * setMessage, so with a null message Back can still dismiss the dialog.
	 */
	private void showYesNoDialog(Activity activity, String title, String message) {
		final Activity act = activity;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
		if (title != null) {
			alertDialogBuilder.setTitle(title);
		}
		if (message != null) {
			alertDialogBuilder.setMessage(message).setCancelable(false);
		}

		alertDialogBuilder.setPositiveButton(act.getString(R.string.btnLabel_igen), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						act.finish();
					}
				}).setNegativeButton(act.getString(R.string.btnLabel_nem),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * Single OK button that only closes the dialog; like the yes/no dialog, it is non-cancelable
	 * only when a message is given.
	 */
	private void showOKDialog(Activity activity, String title, String message) {
		final Activity act = activity;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
		if (title != null) {
			alertDialogBuilder.setTitle(title);
		}
		if (message != null) {
			alertDialogBuilder.setMessage(message).setCancelable(false);
		}

		alertDialogBuilder.setPositiveButton(act.getString(R.string.btnLabel_ok),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * Always non-cancelable; the only way out is the button, which finishes the activity.
	 */
	private void showBackDialog(Activity activity, String title, String message) {
		final Activity act = activity;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
		if (title != null) {
			alertDialogBuilder.setTitle(title);
		}
		if (message != null) {
			alertDialogBuilder.setMessage(message);
		}

		alertDialogBuilder.setCancelable(false).setPositiveButton(act.getString(R.string.btnLabel_vissza),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						act.finish();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	/**
	 * Retry starts DashBoardActivity without finishing the current activity. Exit resets the HTTP
	 * transport and cancels the activity's async work before System.exit, because exit ends the
	 * process and nothing runs after it.
	 */
	private static void showRetryInternetConnOrExitDialog(Activity activity,
			String title, String message) {
		final Activity act = activity;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);

		if (title != null) {
			alertDialogBuilder.setTitle(title);
		}
		if (message != null) {
			alertDialogBuilder.setMessage(message);
		}

		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(
						act.getString(R.string.btnLabel_ujra),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Intent i = new Intent(act,
										DashBoardActivity.class);
								act.startActivity(i);
							}
						})
				.setNegativeButton(
						act.getString(R.string.btnLabel_kilepes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								RequestObject.resetHTTPTransport();
								MobijusApplication.cancelAsyncs(act);
								System.exit(0);
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * One exit button with the same cleanup-then-exit order as the retry dialog.
	 */
	private static void showExitDialog(Activity activity, String title,
			String message) {
		final Activity act = activity;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);

		if (title != null) {
			alertDialogBuilder.setTitle(title);
		}
		if (message != null) {
			alertDialogBuilder.setMessage(message);
		}

		alertDialogBuilder.setCancelable(false).setPositiveButton(
				act.getString(R.string.btnLabel_kilepes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						RequestObject.resetHTTPTransport();
						MobijusApplication.cancelAsyncs(act);
						System.exit(0);
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * Toggle: PHONE becomes TEXT, and any other type, NUMBER included, becomes PHONE.
	 */
	private static void changeKeyboardType(int actualType) {
		if (actualType == InputType.TYPE_CLASS_PHONE) {
			keyboardType = InputType.TYPE_CLASS_TEXT;
		} else {
			keyboardType = InputType.TYPE_CLASS_PHONE;
		}
	}

	/**
	 * The caller chooses the starting input type and the handler must not be null. OK passes the
	 * text and Cancel passes an empty string, each with the caller's type code, so one handler can
	 * serve several dialogs but can't tell Cancel from an empty OK.
	 */
	public static void getStringFromDialog(final MobijusDialogBoxHandler handler, Context context, String message,final Integer type, int keyboardInputType) {
		LayoutInflater li = LayoutInflater.from(context);
		View dialogView = li.inflate(R.layout.dialogbox_get_text, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setView(dialogView);

		final EditText text = (EditText) dialogView.findViewById(R.id.etxtDialogText);
		if (message != null) {
			text.setHint(message);
		}
		text.setInputType(keyboardInputType);
		text.setText("");
	
		// Nem numerikus karakter után szöveges, szóköz után telefonos billentyűzetre vált
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: on a PHONE keyboard, typing "12a" ends in "a", which strNumeric lacks,
				// so the field switches to TEXT; typing "abc " on TEXT ends in a space and
				// switches back to PHONE. The type must equal PHONE or TEXT exactly, so a field
				// that starts as NUMBER never switches.
				String actText = s.toString();
				int lastIndex = actText.length()-1;
				if (actText.length() > 0 && !strNumeric.contains(actText.substring(lastIndex)) && text.getInputType() == InputType.TYPE_CLASS_PHONE) {
					changeKeyboardType(text.getInputType());
					text.setInputType(keyboardType);
				} else if (actText.length() > 0 && text.getInputType() == InputType.TYPE_CLASS_TEXT && actText.endsWith(" ")) {
					changeKeyboardType(text.getInputType());
					text.setInputType(keyboardType);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		alertDialogBuilder.setCancelable(false).setPositiveButton(
				context.getString(R.string.btnLabel_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						handler.handleTextFromDialog(text.getText().toString(), type);
					}
				
				});
		alertDialogBuilder
				.setCancelable(false)
				.setNegativeButton(
						context.getString(R.string.btnLabel_megsem),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								handler.handleTextFromDialog("", type);
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
		/**
		 * Uses the handler passed in, captured when the dialog is built, so a later setHandler
		 * does not change an open dialog. Yes calls onResultListSelected and No calls
		 * onHTMLSelected.
		 */
		private void showMIXDialog(Activity activity, MobijusMixLinkHandler handler, String title, String message) {
		final Activity act = activity;
		final MobijusMixLinkHandler _handler = handler;
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
		if (title != null) {
			alertDialogBuilder.setTitle(title);
		}
		if (message != null) {
			alertDialogBuilder.setMessage(message).setCancelable(false);
		}

		alertDialogBuilder.setPositiveButton(act.getString(R.string.btnLabel_igen), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						_handler.onResultListSelected();
					}
				}).setNegativeButton(act.getString(R.string.btnLabel_nem),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						_handler.onHTMLSelected();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
		
	/**
	 * Must be set before hanleError is called with DIALOG_MIX.
	 */
	public void setHandler(MobijusMixLinkHandler handler){
		this.handler = handler;
	}
		
		
	/**
	 * The asset base URL lets relative references in the HTML load from the app's assets; the
	 * dialog is created before the client is set so that the client can cancel it.
	 */
	public void alertWebView(Activity act, String message){
		WebView myWebView = new WebView(act);		
		myWebView.loadDataWithBaseURL("file:///android_asset/", message, "text/html", "utf-8", null);	
		
		final AlertDialog dialogBox = new AlertDialog.Builder(act).setView(myWebView).setPositiveButton("OK", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();						
			}
		}).create();
		
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {	
				
				// Each value stays "" when its pattern is absent; the branch choice below tests
				// only for non-empty strings.
				String strDocID ="";
				String strLineID = "";
				String strSup = "";
				String strPrev = "";
				String strNext = "";
				
				//href=wslink/?w=w0100&pid=doc&doc=24683&line=00001
				Pattern pDocID = Pattern.compile("doc=([0-9]*)");
				// In the example link find gives doc "24683" and line "00001", which parseInt
				// later reads as 1; [0-9]* can also match nothing, so "doc=x" leaves an empty
				// string.
				Matcher matcher = pDocID.matcher(url);
				if(matcher.find()){
					strDocID = matcher.group(1);
				}
				
				Pattern pLineID = Pattern.compile("line=([0-9]*)");
				matcher = pLineID.matcher(url);
				if(matcher.find()){
					strLineID = matcher.group(1);
				}
				
				//href=wslink/?sup=100
				Pattern pSupID = Pattern.compile("\\?sup=([0-9]*)");
				// The leading \? means sup is found only when it is the first query parameter.
				matcher = pSupID.matcher(url);
				if(matcher.find()){
					strSup = matcher.group(1);
				}
				
				//href=wslink/?prev=332&next=332
				Pattern pSearchText = Pattern.compile("wslink/\\?prev=(\\d*).*next=(\\d*)");
				// For "wslink/?prev=332&next=332" this gives prev "332" and next "332"; both must
				// be non-empty for the search branch.
				matcher = pSearchText.matcher(url);
				if(matcher.find()){
					strPrev = matcher.group(1);
					strNext = matcher.group(2);
				}	
				
				//.../fullinc/2
				boolean isFullinc = false;
				Pattern pattFullinc = Pattern.compile("fullinc\\/");
				// fullinc/ and partinc/ are matched anywhere in the URL, and fullinc wins when
				// both appear.
				if (pattFullinc.matcher(url).find()){
					isFullinc = true;
				}
							
				
				//.../partinc/14
				boolean isPartinc = false;
				Pattern pattPartinc = Pattern.compile("partinc\\/");
				if (pattPartinc.matcher(url).find()){
					isPartinc = true;
				}	
				
				// Order of checks: fullinc, partinc, prev/next, sup, doc. fullinc passes doc and
				// line as strings even when they are empty; a doc or line number beyond int range
				// makes parseInt throw NumberFormatException.
				if(isFullinc){
					JogszabalyWebViewActivity.goToJogszabalyListFullinc(strDocID, strLineID);
				
				} else if (isPartinc){
					// Related material needs both doc and line; a link without them opens nothing.
					if (strDocID.length() > 0 && strLineID.length() > 0)
						JogszabalyWebViewActivity.openDocumentByPartinc(Integer.parseInt(strDocID), Integer.parseInt(strLineID));
					
				} else
				if (strPrev.length() > 0 && strNext.length() > 0) {
					JogszabalyWebViewActivity.openJogszabalyBySearchText(strPrev, strNext);
						
				} else
				if (strSup.length() > 0) {
					JogszabalyWebViewActivity.openJogszabalyBySup(strSup);	
						
				} else 
				if (strDocID.length() > 0){
					// A doc link with no line passes -1 as the line.
					JogszabalyWebViewActivity.openJogszabalyByLink(Integer.parseInt(strDocID), strLineID.length() > 0 ? Integer.parseInt(strLineID) : -1);
				}
				// The dialog closes for any clicked link, even one that matched no branch, and
				// returning true stops the WebView from loading the URL itself.
				dialogBox.cancel();
				return true;
			}
		});		
		dialogBox.show();
	}
}
