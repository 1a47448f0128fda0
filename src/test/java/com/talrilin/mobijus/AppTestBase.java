package com.talrilin.mobijus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.talrilin.mobijus.start.StartApp;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.server.SoapStandIn;

/**
 * Runs the app from its start against the server stand-in, in-process on a free loopback port.
 * The stand-in knows one subscriber added here, among the tests alone: elofizeto / titok.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static SoapStandIn server;
	/** The server message the stand-in sends after sign-in: {id, type, content}, none unless a test sets one. */
	static String[] message;

	@Before
	public void startServerAndResetStatics() throws Exception {
		if (server == null) {
			server = new SoapStandIn() {
				@Override
				protected String[] rightsFor(String username, String password) {
					if ("elofizeto".equals(username) && "titok".equals(password)) {
						return new String[] { "FULL" };
					}
					return super.rightsFor(username, password);
				}

				@Override
				protected String[] serverMessage() {
					return message;
				}
			};
			server.start(0);
		}
		System.setProperty(StartApp.URL_PROPERTY, server.url());
		// Statics of the app outlive one test in Robolectric's class loader.
		for (Field field : MobijusApplication.class.getFields()) {
			if (field.getType() == com.talrilin.mobijus.requests.RequestObject.AndroidServerResponse.class) {
				field.set(null, null);
			}
		}
		LoginActivity.setProbaLight(true);
		message = null;
		ShadowDialog.reset();
	}

	/** Starts the app and signs in as a visitor; returns the main menu. */
	Activity visitor() {
		Activity login = StartApp.start(DashBoardActivity.class);
		return tap(login, R.id.btnLoginAsVisitor);
	}

	static Activity tap(Activity activity, int viewId) {
		View view = activity.findViewById(viewId);
		assertTrue("no view " + viewId + " on " + activity, view != null);
		view.performClick();
		return StartApp.settle();
	}

	static Activity menu(Activity activity, int itemId) {
		shadowOf(activity).clickMenuItem(itemId);
		return StartApp.settle();
	}

	/** Types into a list field and takes the first suggestion of its drop-down. */
	static void suggest(Activity activity, int viewId, String typed) {
		android.widget.AutoCompleteTextView field = (android.widget.AutoCompleteTextView) activity.findViewById(viewId);
		field.requestFocus();
		field.setText(typed);
		StartApp.settle();
		field.showDropDown();
		android.widget.ListView dropDown = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(field, "mPopup")).getListView();
		dropDown.performItemClick(dropDown.getAdapter().getView(0, null, dropDown), 0, 0);
	}

	/** Taps a row of a list on the screen. */
	static Activity row(Activity activity, int listId, int position) {
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) activity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return StartApp.settle();
	}

	static int rows(Activity activity, int listId) {
		return ((android.widget.AdapterView<?>) activity.findViewById(listId)).getAdapter().getCount();
	}

	/** The document the viewer on top was opened with. */
	static int opened() {
		Activity top = StartApp.top();
		assertTrue(String.valueOf(top), top instanceof JogszabalyWebViewActivity);
		return JogszabalyWebViewActivity.getActualDocID();
	}

	static Activity type(Activity activity, int viewId, String text) {
		((TextView) activity.findViewById(viewId)).setText(text);
		return activity;
	}

	/** Text of the alert dialog on top, title and message. */
	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
	}

	static String string(int resId) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(resId);
	}
}
