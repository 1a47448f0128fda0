/*
 * Shows a table of contents and turns each clicked link into a call rather than a page load. Every
 * constructor installs a new client and also stores it in the static field, so the client
 * reachable from outside belongs to the most recently built view. Links are parsed for a doc and a
 * line number and passed to the handler given through setCallHandler.
 */
package com.talrilin.mobijus.utils.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrilin.mobijus.utils.WebViewCallHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tartalomjegyzék megjelenítésére szolgáló webview.
 * 
 *
 */
public class TartalomWebView extends WebView {

	private String strDocID = "";
	private String strLineID = "";

	private Context _context;
	/**
	 * Overwritten by each new view, so a handler set on it binds only to the latest view's links.
	 */
	public static TartalomWebViewClient tWebVienClient;

	public TartalomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
		tWebVienClient = new TartalomWebViewClient();
		setWebViewClient(tWebVienClient);
	}

	public TartalomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		tWebVienClient = new TartalomWebViewClient();
		setWebViewClient(tWebVienClient);
	}

	public TartalomWebView(Context context) {
		super(context);
		_context = context;
		tWebVienClient = new TartalomWebViewClient();
		setWebViewClient(tWebVienClient);
	}

	/**
	 * A tartalomjegyzék linkjeit a beállított kezelõnek továbbító webview kliens.
	 * 
	 */
	public class TartalomWebViewClient extends WebViewClient {

		private WebViewCallHandler callHandler;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link is read afresh, with nothing left from an earlier one.
			strDocID = "";
			strLineID = "";

			// The trailing ampersand is required, so a doc value at the very end of the URL is not
			// found.
			Pattern pDocID = Pattern.compile("doc=[0-9]*&");
			Matcher matcher = pDocID.matcher(url);

			if (matcher.find()) {
				// Skips the four characters of "doc=" and drops the ampersand: "x?doc=12&line=5"
				// gives "12".
				strDocID = url.substring(matcher.start() + 4, matcher.end() - 1);
			}

			Pattern pLineID = Pattern.compile("line=[0-9]*");
			matcher = pLineID.matcher(url);

			if (matcher.find()) {
				// Skips "line="; "line=" with no digits yields an empty string, which becomes -1
				// below.
				strLineID = url.substring(matcher.start() + 5, matcher.end());
			}

			// A link without a line value passes -1, no target line.
			if (strDocID.length() > 0 && callHandler != null) {
				callHandler.handlTartalomCall(Integer.parseInt(strDocID), strLineID.length() > 0 ? Integer.parseInt(strLineID) : -1);
			}

			// Returning true keeps the WebView from loading the URL, even when nothing matched.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			setVerticalScrollBarEnabled(true);
			setHorizontalScrollBarEnabled(true);
		}

		/*
		 * (non-Javadoc)
		 * @see android.webkit.WebViewClient#onLoadResource(android.webkit.WebView,
		 * java.lang.String)
		 */
		@Override
		public void onLoadResource(WebView view, String url) {
			// Scroll bars stay hidden while resources load and return when the page finishes.
			setVerticalScrollBarEnabled(false);
			setHorizontalScrollBarEnabled(false);

		}

		public void setCallHandler(WebViewCallHandler callHandler) {
			this.callHandler = callHandler;
		}
	}

}
