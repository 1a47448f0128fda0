/*
 * Tests for the search screens. Each test signs in with visitor() or the login form, opens a main
 * menu tile by index, and fills the form with the shared helpers type, suggest, tap, row and menu.
 * It then checks the hit-count label, the number of list rows, the alert text, or the value
 * opened() reports once a document opens. StartApp.back and StartApp.top walk the activity stack
 * to show which screen a step leaves on top. Sizes of stored lists are checked first, so a change
 * in picker data fails early rather than inside a search.
 */
package com.talrilin.mobijus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.TextView;

import com.talrilin.mobijus.start.StartApp;
import com.talrilin.mobijus.utils.forms.AutoCompleteTextViewSoapList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class SearchTest extends AppTestBase {

	/**
	 * Returns the whole hit-count label of a result list screen as text, so assertions compare the
	 * label together with the number in parentheses.
	 */
	private static String hits(Activity list) {
		return ((TextView) list.findViewById(R.id.textViewHits)).getText().toString();
	}

	@Test
	public void hungarianLawSearchWithTypeAheadPickerAndHitList() {
		// Tile 0 is the Hungarian law search. Stored lists 1 and 2 are pinned at 4 entries each
		// before the type-ahead and picker steps rely on them.
		Activity search = MainMenuTest.tile(visitor(), 0);
		assertEquals(4, MobijusApplication.getStoreFileHandler().getList(1).size());
		assertEquals(4, MobijusApplication.getStoreFileHandler().getList(2).size());

		suggest(search, R.id.acTxtKibocsato, "orsz");
		// getSelectedID holds the id of the suggestion picked for "orsz", here 1.
		assertEquals(1, ((AutoCompleteTextViewSoapList) search.findViewById(R.id.acTxtKibocsato)).getSelectedID());
		// an edit from the on-screen keyboard, which sends no key presses, drops the suggestion
		type(search, R.id.acTxtKibocsato, "orszx");
		// -1 is what the field reports once no suggestion is chosen.
		assertEquals(-1, ((AutoCompleteTextViewSoapList) search.findViewById(R.id.acTxtKibocsato)).getSelectedID());
		// The suggestion is picked again so that the search below runs with an issuer selected.
		suggest(search, R.id.acTxtKibocsato, "orsz");
		// The type icon opens a StaticListActivity. Picking row 0 returns to the search form with
		// the type field filled in.
		Activity picker = tap(search, R.id.imgvTipus);
		assertEquals(StaticListActivity.class, picker.getClass());
		search = row(picker, R.id.listvStatic, 0);
		assertEquals("törvény", ((TextView) search.findViewById(R.id.acTxtTipus)).getText().toString());

		// With both issuer and type set the list shows 6 hits. Row 1 opens 102, and back returns
		// to the list rather than to the form.
		Activity list = tap(search, R.id.btnKereses);
		assertEquals("Találatok száma (6)", hits(list));
		assertEquals(6, rows(list, R.id.listvJogszabalyList));
		row(list, R.id.listvJogszabalyList, 1);
		assertEquals(102, opened());
		assertEquals(JogszabalyListActivity.class, StartApp.back().getClass());
	}

	@Test
	public void romanAndArabicNumbersFindTheSameLawAndOneHitOpensIt() {
		Activity search = MainMenuTest.tile(visitor(), 0);
		type(search, R.id.txtKiadasiEv, "2017");
		type(search, R.id.txtSzama, "cl");
		tap(search, R.id.btnKereses);
		assertEquals(102, opened());
		// Back from the document lands straight on the search form, which shows that no list
		// screen was stacked in between.
		search = StartApp.back();
		assertEquals(JogszabalyHUNSearchActivity.class, search.getClass());
		type(search, R.id.txtSzama, "150");
		tap(search, R.id.btnKereses);
		assertEquals(102, opened());
	}

	@Test
	public void clearingTheFormsDropsThePickedIssuerAndType() {
		Activity search = MainMenuTest.tile(visitor(), 0);
		suggest(search, R.id.acTxtKibocsato, "orsz");
		search = row(tap(search, R.id.imgvTipus), R.id.listvStatic, 0);
		tap(search, R.id.btnHUMezokTorlese);
		type(search, R.id.txtKiadasiEv, "2020");
		type(search, R.id.txtSzama, "12");
		tap(search, R.id.btnKereses);
		assertEquals(108, opened());

		// The first back leaves the document; the second one, in the next line, leaves the search
		// form and returns the main menu for tile 1, the EU search, which has its own clear
		// button.
		StartApp.back();
		search = MainMenuTest.tile(StartApp.back(), 1);
		suggest(search, R.id.acTxtKibocsatoEU, "bizotts");
		search = row(tap(search, R.id.imgvTipusEU), R.id.listvStatic, 0);
		tap(search, R.id.btnEUMezokTorlese);
		type(search, R.id.txtKiadasiEv, "2006");
		type(search, R.id.txtSzama, "CXII");
		tap(search, R.id.btnKereses);
		assertEquals(202, opened());
	}

	@Test
	public void oneHitOntoALawNoLongerInForceShowsTheListWithTheAlertOnce() {
		Activity search = MainMenuTest.tile(visitor(), 0);
		type(search, R.id.txtKiadasiEv, "1959");
		type(search, R.id.txtSzama, "IV");
		Activity list = tap(search, R.id.btnKereses);
		assertEquals(JogszabalyListActivity.class, list.getClass());
		assertEquals(1, rows(list, R.id.listvJogszabalyList));
		// Counts the shown AlertDialogs whose message equals the no-right alert. A count of 1
		// shows that the alert is not raised twice for the one hit.
		int shown = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			shown += dialog instanceof AlertDialog
					&& string(R.string.alert_nincs_jogosultsaga).equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())) ? 1 : 0;
		}
		assertEquals(1, shown);
		// Back from the list reaches the search form, so the list was the only screen stacked on
		// top of it.
		StartApp.back();
		assertEquals(JogszabalyHUNSearchActivity.class, StartApp.back().getClass());
	}

	@Test
	public void searchFieldChecks() {
		Activity search = MainMenuTest.tile(visitor(), 0);
		// Each case holds issuer, type, year, number and the expected message. For example, "201"
		// is not a four-digit year, and "1850" gets the bad-year message followed by the range "
		// (1900-2100)". "12a" and "IIII" are rejected as numbers.
		String[][] cases = { { "", "", "", "", string(R.string.alert_toltson_ki_szuro_feltetelt) },
				{ "xyz", "", "", "", string(R.string.alert_nem_valasztott_kibocsatot_vagy_tipust) },
				{ "", "qqq", "", "", string(R.string.alert_nem_valasztott_kibocsatot_vagy_tipust) },
				{ "", "", "", "12a", string(R.string.alert_nem_megfelelo_jogszabaly_szama) },
				{ "", "", "", "IIII", string(R.string.alert_nem_megfelelo_jogszabaly_szama) },
				{ "", "", "201", "", string(R.string.alert_4_jegyu_evszamot_adjon_meg) },
				{ "", "", "1850", "", string(R.string.alert_nem_jo_kiadasi_ev) + " (1900-2100)" } };
		for (String[] c : cases) {
			// All four fields are typed on every pass, which overwrites the previous case's values
			// so no case inherits another's input.
			type(search, R.id.acTxtKibocsato, c[0]);
			type(search, R.id.acTxtTipus, c[1]);
			type(search, R.id.txtKiadasiEv, c[2]);
			type(search, R.id.txtSzama, c[3]);
			// A refused search leaves the form on top.
			assertEquals(search, tap(search, R.id.btnKereses));
			// alert() joins a title and a message with "|", so a case passes when the message is
			// either the part after or the part before the separator.
			assertTrue(c[4] + " in " + alert(), alert().endsWith("|" + c[4]) || alert().startsWith(c[4] + "|"));
		}
	}

	@Test
	public void euLawSearchAndCelex() {
		// Tile 1 is the EU search, and stored list 13 must hold 3 entries. The suggestion picked
		// for "irány" yields 3 hits.
		Activity search = MainMenuTest.tile(visitor(), 1);
		assertEquals(3, MobijusApplication.getStoreFileHandler().getList(13).size());
		suggest(search, R.id.acTxtTipusEU, "irány");
		assertEquals("Találatok száma (3)", hits(tap(search, R.id.btnKereses)));
		search = StartApp.back();

		// The CELEX search with an empty field raises an alert with an empty title. "32016r0679"
		// then opens 201 without a list.
		tap(search, R.id.btnKeresesCelex);
		assertEquals("|" + string(R.string.alert_adja_meg_a_celexet), alert());
		type(search, R.id.txtCelex, "32016r0679");
		tap(search, R.id.btnKeresesCelex);
		assertEquals(201, opened());
	}

	@Test
	public void abbreviationsAndForeignLanguageListOpenTheLaw() {
		Activity menu = visitor();
		// Tile 5 lists 5 abbreviations, and row 1 opens 102. In the next block the menu_foreign
		// item switches the same screen to a 5-row list in which row 1 opens 151.
		Activity abbreviations = MainMenuTest.tile(menu, 5);
		assertEquals(5, rows(abbreviations, R.id.listvStatic));
		row(abbreviations, R.id.listvStatic, 1);
		assertEquals(102, opened());

		menu = StartApp.back();
		Activity foreign = menu(MainMenuTest.tile(menu, 5), R.id.menu_foreign);
		assertEquals(5, rows(foreign, R.id.listvStatic));
		row(foreign, R.id.listvStatic, 1);
		assertEquals(151, opened());

		Activity search = MainMenuTest.tile(StartApp.back(), 0);
		// The abbreviation button on the search form opens the same kind of list. Row 2 opens 103,
		// the same document as row 2 of tile 5 in ViewerTest.
		row(tap(search, R.id.btnRovidites), R.id.listvStatic, 2);
		assertEquals(103, opened());
	}

	@Test
	public void recentlyChangedAndRecentlyViewed() {
		Activity menu = visitor();
		// Tile 6 shows 3 recently changed laws, and rows 0 and 2 open 102 and 106. After back,
		// StartApp.top is that list again.
		Activity changed = MainMenuTest.tile(menu, 6);
		assertEquals("Találatok száma (3)", hits(changed));
		row(changed, R.id.listvJogszabalyList, 0);
		assertEquals(102, opened());
		StartApp.back();
		row(StartApp.top(), R.id.listvJogszabalyList, 2);
		assertEquals(106, opened());
		StartApp.back();

		// Tile 7 lists the 2 documents viewed. The screen dump must place "2014. évi 45." before
		// "2017. évi CL.", and row 1, the later entry, opens 102.
		Activity viewed = MainMenuTest.tile(StartApp.back(), 7);
		assertEquals(2, rows(viewed, R.id.listvStatic));
		assertTrue(StartApp.screen(viewed), StartApp.screen(viewed).indexOf("2014. évi 45.") < StartApp.screen(viewed).indexOf("2017. évi CL."));
		row(viewed, R.id.listvStatic, 1);
		assertEquals(102, opened());
	}

	@Test
	public void lawNoLongerInForceIsRefusedToLightAccountsOnly() {
		Activity search = MainMenuTest.tile(visitor(), 0);
		suggest(search, R.id.acTxtKibocsato, "orsz");
		Activity list = tap(search, R.id.btnKereses);
		// Row 3 of the "orsz" hit list is refused to the visitor's light account: the list stays
		// on top and the no-right alert shows with an empty title.
		assertEquals(list, row(list, R.id.listvJogszabalyList, 3));
		assertEquals("|" + string(R.string.alert_no_right_for_nem_hatalyos), alert());
	}

	@Test
	public void subscriberOpensALawNoLongerInForce() {
		// Signs in through the login form with the subscriber credentials. Year 2003 alone then
		// gives one hit, which opens 105.
		Activity login = StartApp.start(DashBoardActivity.class);
		type(login, R.id.txtUsername, "elofizeto");
		type(login, R.id.txtPassword, "titok");
		Activity search = MainMenuTest.tile(tap(login, R.id.btnLogin), 0);
		type(search, R.id.txtKiadasiEv, "2003");
		tap(search, R.id.btnKereses);
		assertEquals(105, opened());
	}

	@Test
	public void courtDecisionSearch() {
		// Tile 2 is the court decision search, and lists 15 to 18 must each hold at least 3
		// entries.
		Activity search = MainMenuTest.tile(visitor(), 2);
		for (int list = 15; list <= 18; list++) {
			assertTrue(MobijusApplication.getStoreFileHandler().getList(list).size() >= 3);
		}
		tap(search, R.id.btnIteletKereses);
		assertEquals("|" + string(R.string.alert_toltson_ki_szuro_feltetelt), alert());
		// an unknown type is not made good by a court found in its list
		type(search, R.id.acTxtIteletTipus, "zzz");
		type(search, R.id.acTxtBirosag, "kúr");
		// Typed text that was never picked from a suggestion still refuses the search, so the form
		// stays on top.
		assertEquals(search, tap(search, R.id.btnIteletKereses));
		// Clears the form so the suggest step below starts with empty fields.
		tap(search, R.id.btnMezokTorlese);

		suggest(search, R.id.acTxtBirosag, "kúr");
		// Picker row 0 fills the legal-area field with "Polgári jog". With the court suggestion
		// the search gives 2 hits, and row 1 opens 302.
		search = row(tap(search, R.id.imgvJogterulet), R.id.listvStatic, 0);
		assertEquals("Polgári jog", ((TextView) search.findViewById(R.id.acTxtJogterulet)).getText().toString());
		Activity list = tap(search, R.id.btnIteletKereses);
		assertEquals("Találatok száma (2)", hits(list));
		row(list, R.id.listvJogszabalyList, 1);
		assertEquals(302, opened());

		StartApp.back();
		// Two backs leave the decision and then the list, returning the search form. Judge plus
		// year then match one decision, which opens 303 directly.
		search = StartApp.back();
		tap(search, R.id.btnMezokTorlese);
		type(search, R.id.txtBiro, "kovács");
		type(search, R.id.txtKiadasEve, "2018");
		tap(search, R.id.btnIteletKereses);
		assertEquals(303, opened());
	}

	@Test
	public void textSearchWithItsOptions() {
		// Tile 3 is the text search. Only the start of the alert is checked for the empty search.
		Activity search = MainMenuTest.tile(visitor(), 3);
		tap(search, R.id.btnTextualSearchButton);
		assertTrue(alert(), alert().startsWith(string(R.string.alert_toltson_ki_szuro_feltetelt)));

		type(search, R.id.txtTextual, "szerződés");
		// Each search returns to the same form through back. "szerződés" gives 4 hits, and the
		// exact-phrase, title-only search gives 2.
		assertEquals("Találatok száma (4)", hits(tap(search, R.id.btnTextualSearchButton)));
		search = StartApp.back();
		type(search, R.id.txtTextual, "Polgári Törvénykönyv");
		tap(search, R.id.chkBoxPontosKifejezes);
		tap(search, R.id.radioCsakCimben);
		assertEquals("Találatok száma (2)", hits(tap(search, R.id.btnTextualSearchButton)));
		search = StartApp.back();
		type(search, R.id.txtTextual, "személyes adatok");
		// The EU, anywhere search gives 2 hits, and row 0 opens 201.
		tap(search, R.id.radioEU);
		tap(search, R.id.radioBarhol);
		Activity list = tap(search, R.id.btnTextualSearchButton);
		assertEquals("Találatok száma (2)", hits(list));
		row(list, R.id.listvJogszabalyList, 0);
		assertEquals(201, opened());
		// The viewer's static strResponseHtml is read by reflection, and it must carry the "hl"
		// highlight class from the search.
		assertTrue(StartApp.screen(StartApp.top()), ReflectionHelpers.getStaticField(JogszabalyWebViewActivity.class, "strResponseHtml").toString().contains("class=\"hl\""));
	}

	@Test
	public void gazetteSearchFromTheTextSearchMenuPagesOn() {
		// The menu_kozlony item of the text search opens the gazette search. Picker row 0 with
		// year 2023 gives 120 hits, of which 100 rows load first.
		Activity search = menu(MainMenuTest.tile(visitor(), 3), R.id.menu_kozlony);
		assertEquals(KozlonySearchActivity.class, search.getClass());
		search = row(tap(search, R.id.imgvKozlonyTipus), R.id.listvStatic, 0);
		type(search, R.id.txtKozlonyEv, "2023");
		Activity list = tap(search, R.id.btnKozlonyKereses);
		assertEquals("Találatok száma (120)", hits(list));
		assertEquals(100, rows(list, R.id.listvJogszabalyList));
		// The list view's private mOnScrollListener is fetched by reflection and called with first
		// visible 92, visible 8 and total 100. Since 92 + 8 = 100 reaches the end, the remaining
		// 20 rows load once settle runs, and row 119 opens 5120.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list.findViewById(R.id.listvJogszabalyList), "mOnScrollListener");
		scroll.onScroll((AbsListView) list.findViewById(R.id.listvJogszabalyList), 92, 8, 100);
		StartApp.settle();
		assertEquals(120, rows(list, R.id.listvJogszabalyList));
		row(list, R.id.listvJogszabalyList, 119);
		assertEquals(5120, opened());

		// the same query handed on without a list type pages on too
		StartApp.back().startActivity(new android.content.Intent(list, JogszabalyListActivity.class)
				.putExtra(JogszabalyListActivity.FILTER_JOSZABALY, list.getIntent().getStringExtra(JogszabalyListActivity.FILTER_JOSZABALY)));
		// The new list gets only the filter extra copied from the first list's intent, and settle
		// returns it as the top activity.
		list = StartApp.settle();
		scroll = ReflectionHelpers.getField(list.findViewById(R.id.listvJogszabalyList), "mOnScrollListener");
		// The same end-of-list scroll must again grow the list to all 120 rows.
		scroll.onScroll((AbsListView) list.findViewById(R.id.listvJogszabalyList), 92, 8, 100);
		StartApp.settle();
		assertEquals(120, rows(list, R.id.listvJogszabalyList));
	}

	@Test
	public void commentaryListsSwitchOpenAndComeBack() {
		// Tile 4 shows 2 commentaries. The menu switch shows another list, and its row 1 opens
		// 412.
		Activity commentaries = MainMenuTest.tile(visitor(), 4);
		assertEquals(2, rows(commentaries, R.id.listvStatic));
		commentaries = menu(commentaries, R.id.menu_ptknagykommentar);
		row(commentaries, R.id.listvStatic, 1);
		assertEquals(412, opened());
		commentaries = StartApp.back();
		assertEquals(KommentarActivity.class, commentaries.getClass());
		// The screen back from the document keeps the switched list, shown by listaTipus 21 in its
		// intent. A second switch then opens 421 from row 0.
		assertEquals(21, commentaries.getIntent().getIntExtra("listaTipus", -1));
		commentaries = menu(commentaries, R.id.menu_adotbmodul);
		row(commentaries, R.id.listvStatic, 0);
		assertEquals(421, opened());
	}
}
