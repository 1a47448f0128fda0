/*
 * Starts the app with nothing stored and reads the StartApp.screen dump of the login screen to
 * check that the login button, the visitor button and the username field hint are shown.
 */
package com.talrilin.mobijus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talrilin.mobijus.start.StartApp;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void startsToTheLoginScreenWithoutStoredLogin() {
		Activity top = StartApp.start(DashBoardActivity.class);
		assertEquals(LoginActivity.class, top.getClass());
		String screen = StartApp.screen(top);
		// The trailing newline ends the match at the label, so a longer label starting with the
		// same text does not satisfy this check.
		assertTrue(screen, screen.contains("button: " + string(R.string.btnLabel_belepes) + "\n"));
		assertTrue(screen, screen.contains("button: " + string(R.string.btnLabel_belepes_vendegkent)));
		assertTrue(screen, screen.contains("field: (" + string(R.string.hint_felhasznalonev) + ")"));
	}
}
