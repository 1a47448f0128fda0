package com.talrilin.mobijus.utils.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrilin.mobijus.JogszabalyWebViewActivity;
import com.talrilin.mobijus.R;
import com.talrilin.mobijus.utils.Common;
import com.talrilin.mobijus.utils.MobijusMixLinkHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Jogszabály megjelenítésére szolgáló webview, amely jelzi, ha a tartalom végén vagy elején
 * túlgörgetnek.
 * 
 *
 */
public class ScrolledWebView extends WebView implements MobijusMixLinkHandler {

    private String strDocID = "";
    private String strLineID = "";
    private String strSup = "";
    private String strPrev = "";
    private String strNext = "";

    public float mProgressToRestore;
    
    public boolean mHasToRestoreState = false;

    public interface OnOverScrollListener {
        /**
         * Notify user about reaching docuemnt end or beginning
         *
         * @param isDocumentEndReached - true if document is scrolled to the end, false otherwise
         */
        void OnOverScroll(boolean isDocumentEndReached);
    }

    public ScrolledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWebViewClient(new JogszabalyWebViewClient());
    }


    public ScrolledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWebViewClient(new JogszabalyWebViewClient());
    }


    public ScrolledWebView(Context context) {
        super(context);

        setWebViewClient(new JogszabalyWebViewClient());
    }

    private OnOverScrollListener oslistener = null;

    /**
     * A jogszabály linkjeit kezelõ és a görgetési pozíciót visszaállító webview kliens.
     * 
     */
    private class JogszabalyWebViewClient extends WebViewClient {
    	
    	/*
    	 * A jogszabályban található linkek lekezelése
    	 * (non-Javadoc)
    	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
    	 */
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// All link fields are cleared first, so values from an earlier link cannot leak into
        	// this one.
        	strDocID = "";
        	strLineID = "";
        	strSup = "";
        	strPrev = "";
        	strNext = "";
            // A doc parameter is captured wherever it stands, at the very end of the URL too.
            Pattern pDocID = Pattern.compile("doc=([0-9]*)");
            Matcher matcher = pDocID.matcher(url);
           
            if (matcher.find()) {
            	strDocID = matcher.group(1);
            }

            Pattern pLineID = Pattern.compile("line=([0-9]*)");
            matcher = pLineID.matcher(url);

            if (matcher.find()) {
            	strLineID = matcher.group(1);
            }
            Pattern pSupID = Pattern.compile("\\?sup=([0-9]*)");
            matcher = pSupID.matcher(url);
            if (matcher.find()) {
            	strSup = matcher.group(1);
            }
            // Prev and next are taken only from a wslink/?prev=...next=... URL. Both must be
            // non-empty for the search branch to run.
            Pattern pSearchText = Pattern.compile("wslink/\\?prev=(\\d*).*next=(\\d*)");
            matcher = pSearchText.matcher(url);
            if (matcher.find()) {
            	strPrev = matcher.group(1);
            	strNext = matcher.group(2);
            }
            
            Pattern pattFullinc = Pattern.compile("fullinc\\/");
            boolean isFullinc = false;
            if(pattFullinc.matcher(url).find()){isFullinc = true;};
            
            Pattern pattPartinc = Pattern.compile("partinc\\/");
            boolean isPartinc = false;
            if(pattPartinc.matcher(url).find()){isPartinc = true;};
            
            // Branch order sets priority: fullinc, then partinc, then search text, then sup, then
            // a plain doc link. The first match wins even if later parameters are present.
            if(isFullinc){
            	JogszabalyWebViewActivity.goToJogszabalyListFullinc(strDocID, strLineID);
            	
            }else if(isPartinc){
            	// Related material needs both IDs; a link without them opens nothing.
            	if (strDocID.length() > 0 && strLineID.length() > 0)
            		JogszabalyWebViewActivity.openDocumentByPartinc(Integer.parseInt(strDocID), Integer.parseInt(strLineID));            	
            }else if (strPrev.length() > 0 && strNext.length() > 0) {
            	JogszabalyWebViewActivity.openJogszabalyBySearchText(strPrev, strNext);
            } else if (strSup.length() > 0) {
            	JogszabalyWebViewActivity.openJogszabalyBySup(strSup);
            } else if (strDocID.length() > 0) {
            	// A doc link that has no line parameter opens the document with no target line (-1).
            	JogszabalyWebViewActivity.openJogszabalyByLink(Integer.parseInt(strDocID), strLineID.length() > 0 ? Integer.parseInt(strLineID) : -1);
            }
            // This always returns true, so the WebView never loads the clicked URL itself, even
            // when no branch matched.
            return true;
        }

        /*
         * (non-Javadoc)
         * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Scrollbars are hidden while resources load and shown again once the page is done.
            setVerticalScrollBarEnabled(true);
            setHorizontalScrollBarEnabled(true);
            Common.dissmissDialog();
            
            // The flag is cleared before posting, so a later page finish does not restore the
            // position a second time.
            if (mHasToRestoreState) {
                mHasToRestoreState = false;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view is looked up by id from this view. The restore only works if
                        // this WebView itself carries that id.
                        WebView mWebView = (WebView) findViewById(R.id.scorllableWebview);

                        // Webview height
                        float webviewsize = mWebView.getContentHeight() -
                                mWebView.getTop();
                        // Position of the progress inside the whole webview
                        float positionInWV = webviewsize * mProgressToRestore;
                        // Position where to scroll
                        int positionY = Math.round(mWebView.getTop() + positionInWV);
                        // Scroll webview to the vertical position
                        mWebView.scrollTo(0, positionY);
                    }
                }, 300);
            }
            
            super.onPageFinished(view, url);
        }
        
        /*
         * (non-Javadoc)
         * @see android.webkit.WebViewClient#onLoadResource(android.webkit.WebView, java.lang.String)
         */
        @Override
        public void onLoadResource(WebView view, String url) {
        	setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);

        }
        
    }

    /**
     * When overscroll the oslistener is fired
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {

        boolean res = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

        // This fires only when the move would pass an edge: past scrollRangeY going down, or below
        // 0 going up. The listener gets true for the bottom end and false for the top.
        if (oslistener != null &&
                ((deltaY > 0 && scrollY + deltaY > scrollRangeY)
                        || (deltaY < 0 && scrollY + deltaY < 0))) {
            Log.i("swv", "y:" + scrollY + " dy:" + deltaY + " r:" + scrollRangeY);
            oslistener.OnOverScroll(deltaY > 0);
        }

        return res;
    }

    /**
     * Sets the listener to react on touching the over scrolling
     *
     * @param listener
     */
    public void setOnOverScrollListener(OnOverScrollListener listener) {
        oslistener = listener;
    }

    @Override
    public void onResultListSelected() {
    }

    @Override
    public void onHTMLSelected() {
    }

}
