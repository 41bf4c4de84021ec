/*
 * Displays the explanation of a word in a web view, loaded either from a file URL at the font size
 * of the settings or from html text. loadFinished is cleared when a load or clear starts and set
 * in the page-finished callback, so isLoadFinished tells callers whether the last requested page
 * is done. This view only ever makes itself visible: a finished page turns it visible when there
 * is no listener or the listener returns true, and hiding it is left to callers.
 */
package com.kk.dict.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The explanation of a word: an html file of the word package (setWebContent) or html fetched online
 * (setHtmlContent). The view shows itself once the page finished loading and its listener agrees.
 */
public class CizuDetailContentView extends WebView {

    public interface ContentLoadListener {
        boolean isContentLoaded(CizuDetailContentView view);
    }

    private ContentLoadListener listener;
    private boolean loadFinished;

    public CizuDetailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This is set for every finished page, including the about:blank of clearContent,
                // so isLoadFinished turns true again once a clear has finished.
                loadFinished = true;
                if (listener == null || listener.isContentLoaded(CizuDetailContentView.this)) {
                    setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setOnWebViewLoadFinishedListener(ContentLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Loads a file URL, shown at the font size of the settings.
     */
    public void setWebContent(String url) {
        loadFinished = false;
        // The zoom is set before loadUrl so the new page is laid out at that size; the method
        // comes from DetailContentView and reads AppSettings.
        DetailContentView.applyFontSize(this);
        loadUrl(url);
    }

    /**
     * Loads html text, which carries its own font size.
     */
    public void setHtmlContent(String html) {
        loadFinished = false;
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    public void clearContent() {
        loadFinished = false;
        loadUrl("about:blank");
    }
}
