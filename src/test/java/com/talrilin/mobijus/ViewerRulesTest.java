/*
 * Checks the viewer's helper rules directly under the Robolectric runner, without signing in: the
 * static date helpers of ChoiceListResponse, RomanNumberFormatter, the static client of
 * TartalomWebView, and a DocumentInfoActivity built from an intent.
 */
package com.talrilin.mobijus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.talrilin.mobijus.responses.ChoiceListResponse;
import com.talrilin.mobijus.utils.RomanNumberFormatter;
import com.talrilin.mobijus.utils.WebViewCallHandler;
import com.talrilin.mobijus.utils.forms.TartalomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the viewer's jobs rest on: time-state labels and dates, Roman months, link parsing. */
@RunWith(RobolectricTestRunner.class)
public class ViewerRulesTest {

	/** A time-state list item, its label, and the start date the label asks the document for. */
	@Test
	public void timeStateLabelsAndTheDatesTheyAskFor() {
		// Each case is a "start#end" list item, its label and the request date. An end of
		// 2049.12.31 reads as open-ended, equal dates give the gazette-state label, and a start of
		// 2050 after that end gives open-ended on both sides. The label maps back to yyyy-MM-dd,
		// so "Közlönyállapot" gives 1920-01-01.
		String[][] cases = { { "1920.1.1.#1920.1.1.", "Közlönyállapot", "1920-01-01" },
				{ "2014.3.15.#2017.12.31.", "2014.03.15. - 2017.12.31.", "2014-03-15" },
				{ "2018.1.1.#2049.12.31.", "2018.01.01. - Határozatlan", "2018-01-01" },
				{ "2050.1.1.#2049.12.31.", "Határozatlan - Határozatlan", "2050-01-01" } };
		for (String[] c : cases) {
			assertEquals(c[0], c[1], ChoiceListResponse.getFullFormattedDatumText(c[0]));
			assertEquals(c[1], c[2], ChoiceListResponse.getKezdoDatumForRequest(c[1]));
		}
		// The reverse conversion turns the request form back into the dotted display form.
		assertEquals("2018.01.01.", ChoiceListResponse.getFormatStartDateForTartalom("2018-01-01"));
	}

	/** The viewer's range, with Roman months, as the document information screen labels it. */
	@Test
	public void documentInformationLabelsTheRange() {
		// The same four kinds of range, written with Roman months, as the info screen labels them.
		String[][] cases = { { "1920.I.01. - 1920.I.01.", "Közlönyállapot" },
				{ "2050.I.01. - 2049.XII.31.", "Határozatlan - ----.--.--." },
				{ "2018.I.01. - 2049.XII.31.", "2018.I.01. - Határozatlan" },
				{ "2014.III.15. - 2017.XII.31.", "2014.III.15. - 2017.XII.31." } };
		for (String[] c : cases) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentInfoActivity.class)
					.putExtra(JogszabalyWebViewActivity.STARTDATE_ENDATE, c[0]);
			DocumentInfoActivity about = Robolectric.buildActivity(DocumentInfoActivity.class, intent).create().get();
			assertEquals(c[1], ((TextView) about.findViewById(R.id.txtvDocInfoAllapot)).getText().toString());
		}
	}

	@Test
	public void monthsInRomanNumerals() {
		String[] months = new String[12];
		for (int m = 1; m <= 12; m++) {
			// Months are passed as zero-padded two-digit strings, such as "03".
			months[m - 1] = RomanNumberFormatter.convertToRoman(String.format("%02d", m));
		}
		assertArrayEquals(new String[] { "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII" }, months);
	}

	/** A contents entry hands its document and line on; a link without a document hands nothing. */
	@Test
	public void contentsLinksGiveDocumentAndLine() {
		TartalomWebView web = new TartalomWebView(RuntimeEnvironment.getApplication());
		final int[] got = { 0, 0 };
		// tWebVienClient is static, so the handler set here is the one used for any
		// TartalomWebView.
		TartalomWebView.tWebVienClient.setCallHandler(new WebViewCallHandler() {
			public void handlTartalomCall(int docID, int lineID) {
				got[0] = docID;
				got[1] = lineID;
			}
		});
		// A non-link asset URL is still consumed (the call returns true), but the handler is not
		// called, so got stays at zero.
		assertTrue(TartalomWebView.tWebVienClient.shouldOverrideUrlLoading(web, "file:///android_asset/toc.css"));
		assertArrayEquals(new int[] { 0, 0 }, got);
		// The doc and line query values are parsed into the ints 102 and 237.
		TartalomWebView.tWebVienClient.shouldOverrideUrlLoading(web,
				"file:///android_asset/wslink/?w=w0100&pid=doc&doc=102&line=237");
		assertArrayEquals(new int[] { 102, 237 }, got);
	}
}
