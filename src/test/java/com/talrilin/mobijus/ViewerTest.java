/*
 * Tests for the document viewer, opened from tile 5's abbreviation list and driven as a user
 * would: paging, paragraph jumps, in-document search, footnotes, links, the table of contents,
 * time states, document info, language versions and back navigation. The first group of helpers
 * acts: open, link, overScroll, answer, press and options. The second group reads what shows:
 * page, text, info, msg and count. Helpers that act return StartApp.settle(), the activity on top
 * once pending work has run, so a test can chain them. link first asserts that the page really
 * holds the href, so a test cannot follow a link the user could not see.
 */
package com.talrilin.mobijus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilin.mobijus.start.StartApp;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.Labjegyzet;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** The document viewer's jobs, from the main menu through the app's screens, against the stand-in. */
public class ViewerTest extends AppTestBase {

	// ---- what a user does ----

	/** Signs in as a visitor and opens a row of the abbreviation list: 0 Ptk. (101), 1 Art. (102), 2 Mt. (103). */
	static Activity open(int row) {
		Activity start = StartApp.start(DashBoardActivity.class);
		// A stored login can skip the login screen, in which case start is already the main menu.
		Activity menu = start instanceof LoginActivity ? tap(start, R.id.btnLoginAsVisitor) : start;
		return row(MainMenuTest.tile(menu, 5), R.id.listvStatic, row);
	}

	/** A tap on a link the page shows: the WebView hands it to its client. */
	static Activity link(Activity screen, int webViewId, String href) {
		// The page HTML writes & as &amp; inside attributes, so the expected href is escaped
		// before searching for it.
		assertTrue(href, page(screen, webViewId).contains("href=\"" + href.replace("&", "&amp;") + "\""));
		WebView web = (WebView) screen.findViewById(webViewId);
		// The client must report the URL as handled; the asset prefix is what the WebView would
		// pass for a relative href.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/" + href));
		return StartApp.settle();
	}

	static Activity overScroll(Activity viewer, boolean down) throws Exception {
		// overScrollBy is protected on View, so it is reached by reflection. A deltaY of +50
		// scrolls past the bottom and -50 past the top, marked as a touch event.
		Method by = View.class.getDeclaredMethod("overScrollBy", int.class, int.class, int.class, int.class, int.class,
				int.class, int.class, int.class, boolean.class);
		by.setAccessible(true);
		by.invoke(viewer.findViewById(R.id.scorllableWebview), 0, down ? 50 : -50, 0, 0, 0, 0, 0, 0, true);
		return StartApp.settle();
	}

	/** Types into the text dialog on top (paragraph, search) and presses OK. */
	static Activity answer(String text) {
		// The latest alert dialog is the one holding etxtDialogText, so this must be called right
		// after the menu item opens it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etxtDialogText)).setText(text);
		return press(AlertDialog.BUTTON_POSITIVE);
	}

	static Activity press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		return StartApp.settle();
	}

	/** The options menu as the platform builds and prepares it when the user opens it. */
	static Menu options(Activity screen) {
		// Calling onCreateOptionsMenu and then onPrepareOptionsMenu follows the platform's order,
		// so the enabled and visible states set while preparing show in the returned menu.
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		return menu;
	}

	// ---- what shows ----

	static String page(Activity screen, int webViewId) {
		// Returns the HTML passed to the most recent loadDataWithBaseURL call, which is what the
		// page currently shows.
		return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
	}

	static String page(Activity viewer) {
		return page(viewer, R.id.scorllableWebview);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String info(Activity viewer) {
		return text(viewer, R.id.textViewInfo);
	}

	static String msg(int id) {
		// Builds the alert() text of an alert with no title: an empty title before the "|"
		// separator.
		return "|" + string(id);
	}

	static int count(String text, String part) {
		// Pattern.quote takes the part literally, and the limit -1 keeps trailing empty pieces.
		// For example, "a<b<" split on "<" gives 3 pieces, so 2 matches.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	// ---- the jobs ----

	@Test
	public void opensAndReadsADocument() throws Exception {
		// an unreadable (empty) list of visited documents is started afresh
		new java.io.FileOutputStream(new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "probalight")).close();
		Activity viewer = open(0);
		assertEquals(JogszabalyWebViewActivity.class, viewer.getClass());
		// The info line joins the title with the range, whose months are Roman.
		assertEquals("2013. évi V. törvény 2018.I.01. - Határozatlan", info(viewer));
		assertTrue(page(viewer).contains("href=\"torvtar.css\""));
		assertTrue(page(viewer).contains("lényeges és a bármelyik fél által"));
		Activity menu = StartApp.back();
		// Back returns the main menu; row 2 then opens another document in a new viewer.
		viewer = row(MainMenuTest.tile(menu, 5), R.id.listvStatic, 2);
		assertEquals("2012. évi I. törvény 2012.VII.01. - Határozatlan", info(viewer));
		assertTrue(page(viewer).contains("A teljes napi munkaidő napi nyolc óra."));
	}

	@Test
	public void pagesOnOverScrollAndFromTheMenu() throws Exception {
		// Document 102 spans several pages. On the first page "first" is disabled and "last" is
		// enabled, and scrolling up offers no paging back.
		Activity viewer = open(1);
		Menu menu = options(viewer);
		assertFalse(menu.findItem(R.id.itemElso).isEnabled());
		assertTrue(menu.findItem(R.id.itemUtolso).isEnabled());
		overScroll(viewer, false);
		assertNotEquals(msg(R.string.label_hatra_lapoz), alert());

		// Scrolling down asks whether to page forward, and OK loads the page holding sid237.
		// Scrolling up there asks to page back, and OK returns to the page with sid3.
		overScroll(viewer, true);
		assertEquals(msg(R.string.label_elore_lapoz), alert());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(page(viewer).contains("id=\"sid237\""));
		overScroll(viewer, false);
		assertEquals(msg(R.string.label_hatra_lapoz), alert());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(page(viewer).contains("id=\"sid3\""));

		// The last page holds sid303. There "next" is disabled and "previous" is enabled, and
		// previous and first then load the pages with sid237 and sid3.
		menu(viewer, R.id.itemUtolso);
		assertTrue(page(viewer).contains("id=\"sid303\""));
		menu = options(viewer);
		assertTrue(menu.findItem(R.id.itemElozo).isEnabled());
		assertFalse(menu.findItem(R.id.itemKovetkezo).isEnabled());
		menu(viewer, R.id.itemElozo);
		assertTrue(page(viewer).contains("id=\"sid237\""));
		menu(viewer, R.id.itemElso);
		assertTrue(page(viewer).contains("id=\"sid3\""));

		// one page: nothing to page to
		viewer = open(0);
		menu = options(viewer);
		for (int id : new int[] { R.id.itemElso, R.id.itemElozo, R.id.itemKovetkezo, R.id.itemUtolso }) {
			assertFalse(menu.findItem(id).isEnabled());
		}
	}

	@Test
	public void jumpsToAParagraph() {
		Activity viewer = open(0);
		// "6" adds a jump to 'para6' to the page; "99" is not a paragraph of this document and
		// raises an alert.
		menu(viewer, R.id.itemPara);
		answer("6");
		assertTrue(page(viewer).contains("'para6'"));
		menu(viewer, R.id.itemPara);
		answer("99");
		assertEquals(msg(R.string.alert_keresett_paragrafus_nincs), alert());

		// In 102, paragraph 60 lies on the page holding sid237, so that page is loaded and the
		// jump targets it.
		viewer = open(1);
		menu(viewer, R.id.itemPara);
		answer("60");
		assertTrue(page(viewer).contains("'sid237'"));
		assertTrue(page(viewer).contains("name=\"para60\""));
	}

	@Test
	public void searchesInTheDocumentAndStepsThroughTheHits() {
		Activity viewer = open(0);
		menu(viewer, R.id.itemKeres);
		// "szerződés" yields 15 next-hit links, and the first hit is highlighted as ws0_0 and
		// jumped to. Step 0 links prev=0 to next=8, so following it jumps to sid8, and the last
		// step reports that the last hit was reached.
		answer("szerződés");
		List<String> steps = hitLinks(page(viewer));
		assertEquals(15, steps.size());
		assertTrue(page(viewer).contains("<span class=\"hl\" id=\"ws0_0\">") && page(viewer).contains("'ws0_0'"));
		assertTrue(steps.get(0), steps.get(0).startsWith("wslink/?prev=0&next=8"));
		link(viewer, R.id.scorllableWebview, steps.get(0));
		assertTrue(page(viewer).contains("'sid8'"));
		link(viewer, R.id.scorllableWebview, steps.get(14));
		assertEquals(msg(R.string.alert_elerte_az_utolso_talalatot), alert());
		// A word outside the document's text and a word found nowhere raise different alerts.
		menu(viewer, R.id.itemKeres);
		answer("Törvénykönyvről");
		assertEquals(msg(R.string.alert_nincs_a_joganyagban_szovegeben_a_keresett_szo), alert());
		menu(viewer, R.id.itemKeres);
		answer("villamosenergia");
		assertEquals(msg(R.string.alert_nincs_a_joganyagban_sehol_a_keresett_szo), alert());
		// opened from a hit list, a word that is nowhere is told of differently
		viewer = row(link(viewer, R.id.scorllableWebview, "wslink/fullinc/?pid=doc&doc=101&line=9"), R.id.listvJogszabalyList, 0);
		menu(viewer, R.id.itemKeres);
		answer("villamosenergia");
		assertEquals(msg(R.string.alert_nincs_az_idoallapotban_a_keresett_szo), alert());

		// the last hit of the first page steps to the next page, asked of the stand-in
		viewer = open(1);
		menu(viewer, R.id.itemKeres);
		answer("adóhatóság");
		steps = hitLinks(page(viewer));
		String next = steps.get(steps.size() - 1).replaceAll(".*next=", "");
		assertFalse(page(viewer).contains("id=\"sid" + next + "\""));
		link(viewer, R.id.scorllableWebview, steps.get(steps.size() - 1));
		assertTrue(page(viewer).contains("'sid" + next + "'"));
		assertTrue(page(viewer).contains("class=\"hl\""));
	}

	/** The "next hit" links of the page, as the WebView hands them over. */
	static List<String> hitLinks(String page) {
		// Captures each href starting with wslink/?prev= and turns &amp; back into &, the form
		// link() expects before it escapes it again.
		List<String> links = new ArrayList<String>();
		Matcher link = Pattern.compile("href=\"(wslink/\\?prev=[^\"]*)\"").matcher(page);
		while (link.find()) {
			links.add(link.group(1).replace("&amp;", "&"));
		}
		return links;
	}

	@Test
	public void showsFootnotesFetchedOncePerDocument() {
		Activity viewer = open(0);
		// Footnote 1 is fetched for 101, and Labjegyzet then holds that document's id.
		link(viewer, R.id.scorllableWebview, "wslink/?sup=1");
		assertTrue(footnote().contains("Megállapította: 2013. évi V. törvény"));
		assertEquals(101, Labjegyzet.getInstance().getDocID());
		WebView web = (WebView) viewer.findViewById(R.id.scorllableWebview);
		// already here: shown at once, without asking the stand-in
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/wslink/?sup=4");
		assertTrue(footnote().contains("CLXXVII"));
		// a link in the footnote with no line opens its document
		WebView note = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		shadowOf(note).getWebViewClient().shouldOverrideUrlLoading(note, "file:///android_asset/wslink/?w=w0100&pid=doc&doc=102&x=1");
		StartApp.settle();
		assertEquals(102, JogszabalyWebViewActivity.getActualDocID());

		// Opening 102 and its footnote 1 replaces the kept footnotes with 102's, so their document
		// id becomes 102.
		viewer = open(1);
		link(viewer, R.id.scorllableWebview, "wslink/?sup=1");
		assertTrue(footnote().contains("LXXV. törvény"));
		assertEquals(102, Labjegyzet.getInstance().getDocID());
	}

	private static String footnote() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void followsLinksReferencesAndRelatedMaterial() {
		Activity viewer = open(2);
		link(viewer, R.id.scorllableWebview, "wslink/?w=w0100&pid=doc&doc=101&line=9");
		assertEquals("2013. évi V. törvény 2018.I.01. - Határozatlan", info(viewer));
		assertTrue(page(viewer).contains("'sid9'"));
		link(viewer, R.id.scorllableWebview, "wslink/?w=w0100&pid=doc&doc=101&line=6");
		assertTrue(page(viewer).contains("'sid6'"));

		// The fullinc link opens a hit list of 4 rows for 101, and partinc opens the related
		// material screen. Both counts and texts depend on the document and line passed.
		Activity hits = link(viewer, R.id.scorllableWebview, "wslink/fullinc/?pid=doc&doc=101&line=9");
		assertEquals(JogszabalyListActivity.class, hits.getClass());
		assertEquals(4, ((AdapterView<?>) hits.findViewById(R.id.listvJogszabalyList)).getCount());
		viewer = StartApp.back();
		Activity related = link(viewer, R.id.scorllableWebview, "wslink/partinc/?pid=doc&doc=101&line=9");
		assertEquals(KapcsAnyagWebViewActivity.class, related.getClass());
		assertTrue(page(related, R.id.webViewKapcsolodo).contains("Miniszteri indokolás a 3. §-hoz"));

		hits = link(open(1), R.id.scorllableWebview, "wslink/fullinc/?pid=doc&doc=102&line=6");
		assertEquals(3, ((AdapterView<?>) hits.findViewById(R.id.listvJogszabalyList)).getCount());
		related = link(open(2), R.id.scorllableWebview, "wslink/partinc/?pid=doc&doc=103&line=8");
		assertTrue(page(related, R.id.webViewKapcsolodo).contains("Joggyakorlat"));

		// a doc link without a line opens the document; a related-material link with its doc last
		viewer = StartApp.back();
		WebView web = (WebView) viewer.findViewById(R.id.scorllableWebview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/wslink/?w=w0100&pid=doc&doc=101");
		StartApp.settle();
		assertEquals("2013. évi V. törvény 2018.I.01. - Határozatlan", info(viewer));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/wslink/partinc/?pid=doc&line=9&doc=101");
		assertTrue(page(StartApp.settle(), R.id.webViewKapcsolodo).contains("Miniszteri indokolás a 3. §-hoz"));
	}

	@Test
	public void relatedMaterialClosesItsLoadingDialog() {
		Activity viewer = open(0);
		// Related material must leave no loading dialog showing, and back returns the same viewer.
		link(viewer, R.id.scorllableWebview, "wslink/partinc/?pid=doc&doc=101&line=9");
		assertFalse(Common.isDialogShowing());
		assertEquals(viewer, StartApp.back());
	}

	@Test
	public void aViewerThatComesBackActsOnItsOwnDocument() {
		Activity viewer = open(0);
		// Row 0 opens a document other than 101. Two backs return the original viewer, whose
		// current id is 101 again, and the paragraph jump and the footnote must act on 101.
		row(link(viewer, R.id.scorllableWebview, "wslink/fullinc/?pid=doc&doc=101&line=9"), R.id.listvJogszabalyList, 0);
		assertNotEquals(101, opened());
		StartApp.back();
		assertEquals(viewer, StartApp.back());
		assertEquals(101, JogszabalyWebViewActivity.getActualDocID());
		menu(viewer, R.id.itemPara);
		answer("6");
		assertTrue(page(viewer).contains("'para6'"));
		link(viewer, R.id.scorllableWebview, "wslink/?sup=1");
		assertTrue(footnote().contains("Megállapította: 2013. évi V. törvény"));

		// The English version, opened through the document info screen, is left by two backs. The
		// info screen then still shows the Hungarian title of this viewer's document.
		viewer = open(2);
		tap(menu(viewer, R.id.menu_info), R.id.imgvEng);
		StartApp.back();
		assertEquals(viewer, StartApp.back());
		assertEquals("2012. évi I. törvény", text(menu(viewer, R.id.menu_info), R.id.txtvDocInfoTitle1));
	}

	@Test
	public void tableOfContentsJumpsToTheChosenEntry() {
		// The contents page has 10 wslink anchors and is kept in the session under 101 and start
		// date 2018-01-01. An entry returns a viewer that jumps to sid19.
		Activity viewer = open(0);
		Activity toc = menu(viewer, R.id.itemTartalom);
		assertEquals(TartalomActivity.class, toc.getClass());
		assertTrue(page(toc, R.id.tartalomWebview).contains("href=\"toc.css\""));
		assertEquals(10, count(page(toc, R.id.tartalomWebview), "<a href=\"wslink/"));
		assertNotNull(MobijusApplication.getSession().getTartalom(101, "2018-01-01"));
		viewer = link(toc, R.id.tartalomWebview, "wslink/?w=w0100&pid=doc&doc=101&line=19");
		assertEquals(JogszabalyWebViewActivity.class, viewer.getClass());
		assertTrue(page(viewer).contains("'sid19'"));

		// In 102, entry 301 lies on the last page, so that page is loaded, the one holding sid303.
		viewer = row(MainMenuTest.tile(StartApp.back(), 5), R.id.listvStatic, 1);
		assertEquals("2017. évi CL. törvény 2018.I.01. - Határozatlan", info(viewer));
		toc = menu(viewer, R.id.itemTartalom);
		viewer = link(toc, R.id.tartalomWebview, "wslink/?w=w0100&pid=doc&doc=102&line=301");
		assertTrue(page(viewer).contains("'sid301'"));
		assertTrue(page(viewer).contains("id=\"sid303\""));

		// a link with an empty line goes back without a jump
		toc = menu(viewer, R.id.itemTartalom);
		WebView web = (WebView) toc.findViewById(R.id.tartalomWebview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/wslink/?w=w0100&pid=doc&doc=102&line=");
		assertEquals(viewer, StartApp.settle());
	}

	@Test
	public void timeStatesAreRefusedToVisitorsAndOpenTheDocumentAsInForceThen() {
		// The visitor is refused time states. The subscriber then opens the same document and
		// fetches footnote 1 before switching states.
		Activity viewer = open(0);
		menu(viewer, R.id.itemIdoallapot);
		assertEquals(msg(R.string.alert_no_right_for_idoallapot), alert());

		Activity login = menu(StartApp.back(), R.id.menu_logout);
		type(login, R.id.txtUsername, "elofizeto");
		type(login, R.id.txtPassword, "titok");
		viewer = row(MainMenuTest.tile(tap(login, R.id.btnLogin), 5), R.id.listvStatic, 0);
		link(viewer, R.id.scorllableWebview, "wslink/?sup=1");
		Activity states = menu(viewer, R.id.itemIdoallapot);
		String screen = StartApp.screen(states);
		// The state list shows the gazette state, then the two ranges, in that order. Row 1 loads
		// the 2014 to 2017 text, and footnote 2 comes from that state.
		assertTrue(screen, screen.contains("Közlönyállapot\n- text: 2014.03.15. - 2017.12.31.\n- text: 2018.01.01. - Határozatlan"));
		viewer = row(states, R.id.listvStatic, 1);
		assertEquals("2013. évi V. törvény 2014.03.15. - 2017.12.31.", info(viewer));
		assertTrue(page(viewer).contains("a felek által lényegesnek minősített"));
		link(viewer, R.id.scorllableWebview, "wslink/?sup=2");
		assertTrue(footnote().contains("2014. évi XV. törvény"));
		// Row 0 loads the gazette state, and the info screen labels it the same way.
		viewer = row(menu(viewer, R.id.itemIdoallapot), R.id.listvStatic, 0);
		assertEquals("2013. évi V. törvény Közlönyállapot", info(viewer));
		assertTrue(page(viewer).contains("a lényeges kérdésekben való megállapodás"));
		assertEquals("Közlönyállapot", text(menu(viewer, R.id.menu_info), R.id.txtvDocInfoAllapot));
		StartApp.back();

		// For 102, row 0 is its current state, so the label stays unchanged.
		viewer = row(MainMenuTest.tile(StartApp.back(), 5), R.id.listvStatic, 1);
		assertEquals("2017. évi CL. törvény 2018.I.01. - Határozatlan", info(viewer));
		viewer = row(menu(viewer, R.id.itemIdoallapot), R.id.listvStatic, 0);
		assertEquals("2017. évi CL. törvény 2018.I.01. - Határozatlan", info(viewer));
	}

	@Test
	public void documentInformationAndOtherLanguageVersions() {
		// The info screen shows the title, the promulgation date, the gazette list and the range.
		// The German icon is visible, and the language versions switch through the menu.
		Activity viewer = open(0);
		Activity about = menu(viewer, R.id.menu_info);
		assertEquals(DocumentInfoActivity.class, about.getClass());
		assertEquals("2013. évi V. törvény", text(about, R.id.txtvDocInfoTitle1));
		assertEquals("2013.02.26.", text(about, R.id.txtvDocInfoKihirdetve));
		assertEquals("Magyar Közlöny 2013/31.\nMagyar Közlöny 2017/214.\n", text(about, R.id.txtvDocInfoKozlonylista));
		assertEquals("2018.I.01. - Határozatlan", text(about, R.id.txtvDocInfoAllapot));
		assertEquals(View.VISIBLE, about.findViewById(R.id.imgvGer).getVisibility());
		viewer = tap(about, R.id.imgvGer);
		assertTrue(info(viewer), info(viewer).startsWith("Gesetz Nr. V von 2013"));
		menu(viewer, R.id.menuHun);
		assertTrue(info(viewer).startsWith("2013. évi V. törvény"));
		menu(viewer, R.id.menuEng);
		assertTrue(info(viewer).startsWith("Act V of 2013"));

		// Document 103 has no German icon. Its English version shows the Hungarian menu item for
		// switching back.
		viewer = open(2);
		about = menu(viewer, R.id.menu_info);
		assertEquals("2012.07.01. - 2049.12.31.", text(about, R.id.txtvDocInfoHatalyos));
		assertEquals(View.GONE, about.findViewById(R.id.imgvGer).getVisibility());
		viewer = tap(about, R.id.imgvEng);
		assertTrue(info(viewer).startsWith("Act I of 2012"));
		assertTrue(options(viewer).findItem(R.id.menuHun).isVisible());
		menu(viewer, R.id.menuHun);
		assertTrue(info(viewer).startsWith("2012. évi I. törvény"));
	}

	@Test
	public void backReturnsToTheScreenThatOpenedTheDocument() {
		// Back from a viewer opened from the menu returns the main menu. Opened from a hit-list
		// row, back returns the list.
		open(0);
		assertEquals(MainMenuActivity.class, StartApp.back().getClass());
		Activity hits = link(open(0), R.id.scorllableWebview, "wslink/fullinc/?pid=doc&doc=101&line=9");
		row(hits, R.id.listvJogszabalyList, 0);
		assertEquals(JogszabalyListActivity.class, StartApp.back().getClass());
	}
}
