/*
 * Tests for the sign-in paths: a stored login, a stored device id, the subscriber form, the
 * visitor button, messages shown after sign-in, an expired session, and the status codes
 * LoginRequest.workUpResponse handles. Most tests start the DashBoardActivity through
 * StartApp.start and check which activity ends on top and whether the session id changed. Setting
 * the inherited message array chooses the message the next sign-in is expected to show.
 * signInAgain and tapThrough log out and back in as a visitor from whatever screen is on top.
 */
package com.talrilin.mobijus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.view.View;

import com.talrilin.mobijus.requests.LoginRequest;
import com.talrilin.mobijus.requests.RequestObject;
import com.talrilin.mobijus.start.StartApp;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.MobijusRequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTestBase {

	@Test
	public void storedLoginSignsInAgainWithANewSession() {
		// A login is stored and the session id is set to "regi". Reaching the main menu with a
		// different id shows that the stored login signed in afresh.
		MobijusApplication.getSession().createLoginSession("probalight", "proba");
		MobijusApplication.setSessionID("regi");
		Activity top = StartApp.start(DashBoardActivity.class);
		assertEquals(MainMenuActivity.class, top.getClass());
		assertNotEquals("regi", MobijusApplication.getSessionID());
	}

	@Test
	public void storedDeviceIdSignsInAnonymously() {
		// With only a device id stored, the start still reaches the main menu, and the new session
		// id is 32 characters long.
		MobijusApplication.getSession().createLoginAnonymousSession("robodevice");
		assertEquals(MainMenuActivity.class, StartApp.start(DashBoardActivity.class).getClass());
		assertEquals(32, MobijusApplication.getSessionID().length());
	}

	@Test
	public void restartAfterASubscriberTapSignsTheVisitorInAgain() {
		Activity login = StartApp.start(DashBoardActivity.class);
		// An empty subscriber tap comes first, then the visitor button. A later restart must still
		// replace the "regi" session id.
		tap(login, R.id.btnLogin);
		assertEquals(MainMenuActivity.class, tap(login, R.id.btnLoginAsVisitor).getClass());
		MobijusApplication.setSessionID("regi");
		assertEquals(MainMenuActivity.class, StartApp.start(DashBoardActivity.class).getClass());
		assertNotEquals("regi", MobijusApplication.getSessionID());
	}

	@Test
	public void subscriberSignInChecksFieldsAndRefusesUnknownUsers() {
		Activity login = StartApp.start(DashBoardActivity.class);
		tap(login, R.id.btnLogin);
		// This alert carries a title, so the expected text is the title, "|", then the message.
		assertEquals(string(R.string.title_alert_belepes_sikertelen) + "|" + string(R.string.alert_toltes_ki), alert());

		type(login, R.id.txtUsername, "valaki");
		type(login, R.id.txtPassword, "rossz");
		// Wrong credentials restart the LoginActivity with STATUS 2 in its intent, and no login is
		// stored.
		Activity refused = tap(login, R.id.btnLogin);
		assertEquals(LoginActivity.class, refused.getClass());
		assertEquals(2, refused.getIntent().getIntExtra("STATUS", -1));
		assertEquals("|" + string(R.string.alert_hibas_felhnev_jelszo), alert());
		assertFalse(MobijusApplication.getSession().isLogInStored());

		// a subscriber the tests add to the stand-in signs in and is not light
		type(refused, R.id.txtUsername, "elofizeto");
		type(refused, R.id.txtPassword, "titok");
		// The subscriber credentials reach the main menu without light-only rights, and the
		// username is kept in the session details.
		assertEquals(MainMenuActivity.class, tap(refused, R.id.btnLogin).getClass());
		assertFalse(LoginActivity.isOnlyLightRight());
		assertEquals("elofizeto", MobijusApplication.getSession().getUserDetails().get("username"));
	}

	@Test
	public void visitorSignsInWithTheTrialAccountThenByDeviceId() {
		// visitor() signs in with the probalight trial account, which has light-only rights. The
		// database date on the menu has the form yyyy-mm-dd.
		Activity menu = visitor();
		assertEquals(MainMenuActivity.class, menu.getClass());
		assertTrue(LoginActivity.isOnlyLightRight());
		assertEquals("probalight", MobijusApplication.getSession().getUserDetails().get("username"));
		String dbDate = ((android.widget.TextView) menu.findViewById(R.id.txtDBVersion)).getText().toString();
		assertTrue(dbDate, dbDate.matches("\\d{4}-\\d{2}-\\d{2}"));

		// a login screen with the trial account stored, after a subscriber attempt: the device id
		Application app = RuntimeEnvironment.getApplication();
		// ANDROID_ID is set so that the visitor sign-in after the failed subscriber attempt is
		// recorded under the device id "robodevice".
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robodevice");
		Activity login = StartApp.start(LoginActivity.class);
		type(login, R.id.txtUsername, "valaki");
		type(login, R.id.txtPassword, "rossz");
		Activity again = tap(login, R.id.btnLogin);
		assertEquals(MainMenuActivity.class, tap(again, R.id.btnLoginAsVisitor).getClass());
		assertEquals("robodevice", MobijusApplication.getSession().getUserDetails().get("deviceid"));
	}

	@Test
	public void serverMessageTypesAndNoMore() {
		// type 1: shown once, then the stored acknowledgement keeps it away
		message = new String[] { "5", "1", "<p>Egyszeri</p>" };
		Activity shown = visitor();
		assertEquals(MarketingMessageActivity.class, shown.getClass());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.layout_marketing_type1).getVisibility());
		assertEquals(View.GONE, shown.findViewById(R.id.layout_marketing_type2).getVisibility());
		assertEquals(MainMenuActivity.class, tap(shown, R.id.btnMarketingOK_type1).getClass());
		assertTrue(shown.isFinishing());
		assertEquals(MainMenuActivity.class, signInAgain().getClass());

		// type 2: OK shows it again next time, "no more" stops it
		message = new String[] { "6", "2", "<p>Amíg kéri</p>" };
		// Type 2 shows a no-more button. Its OK alone lets the message return on the next sign-in,
		// while the no-more button stops it.
		shown = signInAgain();
		assertEquals(View.VISIBLE, shown.findViewById(R.id.btnNoMore).getVisibility());
		tap(shown, R.id.btnMarketingOK_type2);
		shown = signInAgain();
		assertEquals(MarketingMessageActivity.class, shown.getClass());
		assertEquals(MainMenuActivity.class, tap(shown, R.id.btnNoMore).getClass());
		assertEquals(MainMenuActivity.class, signInAgain().getClass());

		// type 3: always
		message = new String[] { "7", "3", "<p>Mindig</p>" };
		// Type 3 is forwarded and still shows on the next sign-in, in its own layout.
		tap(signInAgain(), R.id.btnMarketingForward);
		shown = signInAgain();
		assertEquals(MarketingMessageActivity.class, shown.getClass());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.layout_marketing_type3).getVisibility());
	}

	/**
	 * Logs out from the main menu and signs in again as a visitor. If a message screen is on top
	 * it is tapped through first. Returns whatever the sign-in leaves on top, the main menu or a
	 * message screen.
	 */
	private Activity signInAgain() {
		Activity login = menu(StartApp.top() instanceof MainMenuActivity ? StartApp.top() : tapThrough(), R.id.menu_logout);
		return tap(login, R.id.btnLoginAsVisitor);
	}

	/**
	 * Taps the first shown button out of the type 1, type 2 and type 3 buttons, in that order. If
	 * none is shown, the top activity is returned untouched.
	 */
	private Activity tapThrough() {
		Activity shown = StartApp.top();
		for (int id : new int[] { R.id.btnMarketingOK_type1, R.id.btnMarketingOK_type2, R.id.btnMarketingForward }) {
			if (shown.findViewById(id).isShown()) {
				return tap(shown, id);
			}
		}
		return shown;
	}

	@Test
	public void sessionFaultGoesThroughTheDashBoardToANewSession() {
		// Sets an expired session id, then clicks tile 6 through the grid using the adapter's view
		// for position 6. After settle, a new session id and the main menu on top show that the
		// session was renewed through the dashboard.
		Activity menu = visitor();
		MobijusApplication.setSessionID("lejart");
		android.widget.GridView grid = (android.widget.GridView) menu.findViewById(R.id.mainMenugridView);
		grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
		StartApp.settle();
		assertNotEquals("lejart", MobijusApplication.getSessionID());
		assertEquals(MainMenuActivity.class, StartApp.top().getClass());
	}

	@Test
	public void sessionLostWhileCommentaryListsLoadEndsOnAUsableScreen() {
		// The same expired id while tile 4 loads must leave no progress dialog showing and the
		// main menu on top.
		Activity menu = visitor();
		MobijusApplication.setSessionID("lejart");
		Activity top = MainMenuTest.tile(menu, 4);
		assertFalse(Common.isDialogShowing());
		assertEquals(MainMenuActivity.class, top.getClass());
		assertNotEquals("lejart", MobijusApplication.getSessionID());
	}

	/** Each sign-in status the server may send takes its own branch. */
	@Test
	public void signInStatusCodes() {
		// Each pair is the status sent and the expected outcome. 0 means success, 2 means
		// unsuccess with argument 2, and -1 means unsuccess with no argument; any other value is
		// the message id passed to handleError. For example, {3, 2} means status 3 is handled like
		// status 2.
		int[][] cases = { { 0, 0 }, { 2, 2 }, { 3, 2 }, { 1, R.string.alert_nem_tudott_bejelentkezni },
				{ 11, R.string.alert_adatbazis_hiba }, { 4, R.string.alert_jelszava_meg_nem_ervenyes },
				{ 12, R.string.alert_jelszava_meg_nem_ervenyes }, { 5, R.string.alert_jelszava_mar_nem_ervenyes },
				{ 13, R.string.alert_jelszava_mar_nem_ervenyes }, { 7, -1 } };
		for (int[] c : cases) {
			final List<Object> calls = new ArrayList<Object>();
			LoginRequest request = new LoginRequest("u", "p");
			// The fake response holds a single "status" property, given as a SoapPrimitive string.
			SoapObject answer = new SoapObject(RequestObject.NAMESPACE, "mjLoginResponse");
			PropertyInfo status = new PropertyInfo();
			status.setName("status");
			status.setValue(new SoapPrimitive("" + c[0]));
			answer.addProperty(status);
			request.workUpResponse(answer, recorder(calls));
			Object expected = c[1] == 0 ? "success" : c[1] == 2 ? "unsuccess 2" : c[1] == -1 ? "unsuccess" : c[1];
			// Only the first recorded callback is compared, so later calls for the same status do
			// not count.
			assertEquals("status " + c[0], expected, calls.get(0));
		}
	}

	/**
	 * Records each callback as text, or as the message id for handleError, in call order.
	 * handleNoInternet answers true, and the UI callbacks do nothing.
	 */
	private static MobijusRequestHandler recorder(final List<Object> calls) {
		return new MobijusRequestHandler() {
			public void doOnSuccessRespose(Object... object) { calls.add("success"); }
			public void doOnUnsuccessResponse(Object... object) { calls.add(object.length > 0 ? "unsuccess " + object[0] : "unsuccess"); }
			public void handleError(int type, int title, int message) { calls.add(message); }
			public void handleKSOAPFault(String faultString, String faultCode) { calls.add(faultCode); }
			public boolean handleNoInternet() { return true; }
			public Application getApplication() { return null; }
			public void putTitleProgressDialog() { }
			public void handelAlert(int title, int message, boolean state) { }
			public void cleanupTask() { }
		};
	}
}
