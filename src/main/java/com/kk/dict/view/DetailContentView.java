/*
 * Shows one web section of the character page from a local file, zoomed to the font size of the
 * settings through TEXT_ZOOMS. loaded tracks whether real content, anything but about:blank, has
 * finished loading. Each finished page is reported to the ContentListener, and a false answer
 * triggers a new layout pass. setShow(1) blanks the section, and CizuDetailContentView reuses
 * applyFontSize for its own pages.
 */
package com.kk.dict.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kk.dict.chengyu.provider.AppSettings;

/**
 * One web section of the character page: a local html file shown at the font size of the
 * settings (1 small, 2 medium, 3 big).
 */
public class DetailContentView extends WebView {

    /**
     * Text zoom percentages indexed by font size minus one: size 1 gives 85, size 2 gives 100,
     * size 3 gives 125, so the font size from the settings must lie in 1 to 3.
     */
    private static final int[] TEXT_ZOOMS = {85, 100, 125};

    public interface ContentListener {
        /**
         * Asked when a page finished loading; false means the section should show content but
         * has none laid out yet, so the view measures itself again.
         */
        boolean checkContentVisible(DetailContentView contentView);
    }

    private ContentListener listener;
    private boolean loaded;

    public DetailContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null && !listener.checkContentVisible(DetailContentView.this)) {
                    requestLayout();
                }
                // This is set after the listener call, so during checkContentVisible hasLoaded
                // still reports the state before this page; a finished about:blank leaves it
                // false.
                loaded = !"about:blank".equals(url);
            }
        });
    }

    public void setOnWebViewLoadFinishedListener(ContentListener listener) {
        this.listener = listener;
    }

    /**
     * Loads a file URL at the font size of the settings.
     */
    public void setWebContent(String url) {
        loaded = false;
        applyFontSize(this);
        loadUrl(url);
    }

    /**
     * Sets the text zoom of a web view to the font size of the settings.
     */
    static void applyFontSize(WebView view) {
        view.getSettings().setTextZoom(TEXT_ZOOMS[AppSettings.getFontSize(view.getContext()) - 1]);
    }

    /**
     * Loads the file again after the font size changed.
     */
    public void setWebContentOfFontSizeChange(String url) {
        setWebContent(url);
    }

    /**
     * 1: the section has no content (the page is cleared); 2: it has content.
     */
    public void setShow(int show) {
        // Any other value, such as 2, leaves the current page as it is.
        if (show == 1) {
            loaded = false;
            loadUrl("about:blank");
        }
    }

    public boolean hasLoaded() {
        return loaded;
    }
}
