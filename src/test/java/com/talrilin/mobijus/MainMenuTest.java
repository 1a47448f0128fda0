/*
 * Drives the main menu from a visitor sign-in through StartApp against the server. The tests check
 * that each grid tile opens its screen and back returns to the menu, that a server fault handed to
 * any screen lands once on the login screen, that logout clears the stored login and the next
 * sign-in fetches the lists anew, that a phone call cancels the running request, that no network
 * offers a retry through DashBoardActivity, and that an unreachable server gives an error alert
 * and a notification.
 */
package com.talrilin.mobijus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.talrilin.mobijus.requests.RequestObject;
import com.talrilin.mobijus.start.StartApp;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainMenuTest extends AppTestBase {

	/**
	 * Taps a grid position as a user would, with a view built for that position, then lets the app
	 * settle.
	 */
	static Activity tile(Activity menu, int position) {
		GridView grid = (GridView) menu.findViewById(R.id.mainMenugridView);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return StartApp.settle();
	}

	@Test
	public void eachTileOpensItsScreen() {
		// Ordered by grid position 0 to 7; positions 5 and 7 both open StaticListActivity.
		Class<?>[] screens = { JogszabalyHUNSearchActivity.class, JogszabalyEUSearchActivity.class,
				IteletkeresoActivity.class, TextualSearchActivity.class, KommentarActivity.class,
				StaticListActivity.class, JogszabalyListActivity.class, StaticListActivity.class };
		Activity menu = visitor();
		// a recycled cell shows its new position's entry
		GridView grid = (GridView) menu.findViewById(R.id.mainMenugridView);
		// Cell 0 is handed in as the recycled view for position 1 and must show the same label as
		// a freshly built position-1 cell.
		android.view.View cell = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals(label(grid.getAdapter().getView(1, null, grid)), label(cell));
		for (int i = 0; i < screens.length; i++) {
			Activity screen = tile(menu, i);
			assertEquals("tile " + i, screens[i], screen.getClass());
			// Back must return to the menu each time, so the next tap uses the same menu.
			menu = StartApp.back();
			assertEquals("back from tile " + i, MainMenuActivity.class, menu.getClass());
		}
	}

	private static CharSequence label(android.view.View cell) {
		return ((android.widget.TextView) cell.findViewById(R.id.grid_item_label)).getText();
	}

	@Test
	public void aServerFaultHandedToAScreenIsShownOnTheLoginScreenOnce() {
		Class<?>[] screens = { JogszabalyHUNSearchActivity.class, JogszabalyEUSearchActivity.class, IteletkeresoActivity.class,
				KommentarActivity.class, StaticListActivity.class, TartalomActivity.class, MainMenuActivity.class,
				JogszabalyListActivity.class };
		visitor();
		for (Class<?> screen : screens) {
			// Each screen gets the fault in its start intent and must hand it on to the login
			// screen, whose alert title is the error text followed by "(code)" and whose message
			// is the fault string.
			StartApp.top().startActivity(new Intent(StartApp.top(), screen).putExtra("soapFaultCode", "ns1:SERVER").putExtra("soapFaultString", "Karbantartás"));
			assertEquals(screen.getSimpleName(), LoginActivity.class, StartApp.settle().getClass());
			assertEquals(string(R.string.alert_hiba) + "(ns1:SERVER)|Karbantartás", alert());
		}
		// the hit list does not take the fault again when it comes back to the front
		StartApp.top().finish();
		assertEquals(JogszabalyListActivity.class, StartApp.settle().getClass());
	}

	@Test
	public void menuLogsOutAndShowsInformation() {
		Activity menu = visitor();
		MainMenuTest.tile(menu, 0);
		menu = StartApp.back();
		assertEquals(InfoActivity.class, menu(menu, R.id.menu_info).getClass());
		menu = StartApp.back();
		Activity login = menu(menu, R.id.menu_logout);
		assertEquals(LoginActivity.class, login.getClass());
		// Logout clears the stored login, so a new start would open the login screen.
		assertFalse(MobijusApplication.getSession().isLogInStored());
		// signed in again, the lists are fetched anew
		MainMenuTest.tile(tap(login, R.id.btnLoginAsVisitor), 0);
		// List 1 holds the 4 entries the server sends.
		assertEquals(4, MobijusApplication.getStoreFileHandler().getList(1).size());
	}

	@Test
	public void aCallCancelsTheRunningRequest() {
		Activity login = StartApp.start(DashBoardActivity.class);
		// Clicked without settling, so the sign-in request is still running when the call comes.
		login.findViewById(R.id.btnLoginAsVisitor).performClick();
		TelephonyManager phone = (TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// The ringing call must already have cancelled the request the click started.
		assertTrue(MobijusApplication.async.isCancelled());
		assertEquals(LoginActivity.class, StartApp.settle().getClass());
	}

	@Test
	public void noNetworkOffersRetryThroughTheDashBoard() {
		Activity login = StartApp.start(DashBoardActivity.class);
		ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the connection check fails, so the retry/exit dialog opens with
		// an empty title and the request is not sent.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		login.findViewById(R.id.btnLoginAsVisitor).performClick();
		assertEquals("|" + string(R.string.alert_nincs_internet_elerhetoseg), alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button is the retry; idling the looper runs its start of DashBoardActivity,
		// which is read without being taken off the list.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent retry = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(DashBoardActivity.class.getName(), retry.getComponent().getClassName());
	}

	@Test
	public void unreachableServerShowsTheErrorAndPostsTheNotification() throws Exception {
		Activity login = StartApp.start(DashBoardActivity.class);
		int closedPort;
		// The socket binds a free port and closes again, so nothing listens there and the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// Set after start, because start reads the URL from the system property.
		RequestObject.setURL("http://127.0.0.1:" + closedPort + "/soap/server.php");
		tap(login, R.id.btnLoginAsVisitor);
		assertEquals(string(R.string.alert_hiba) + "|" + string(R.string.error_szerver_nem_elerheto), alert());
		// The app posts the notification under id 7, and its title is the no-answer text.
		Notification notification = shadowOf((NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals(string(R.string.alert_server_nem_erkezett_valasz), shadowOf(notification).getContentTitle());
	}
}
