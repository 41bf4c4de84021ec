/*
 * Loads a web page into a WebView with JavaScript and DOM storage turned on, and gives the page a
 * bridge object named kkdict whose close() ends the activity. DomainWebViewClient answers requests
 * to hosts outside AppConstants.SUPPORTED_DOMAINS with an empty response, and hands links outside
 * the group page prefix to other apps. Bridge calls arrive off the main thread, so close() only
 * posts MSG_CLOSE to ExitHandler, which calls finish() on the main thread where the handler was
 * created.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.util.AppConstants;
import com.kk.dict.util.DebugUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QQGroupActivity extends Activity {
    private static final String INDEX_URL = "http://group.example/page/index.html";

    private static final String GROUP_URL_PREFIX = "http://group.example/page/";

    /**
     * The only message ExitHandler acts on; any other code is passed to
     * DebugUtil.failIfDebuggable.
     */
    private static final int MSG_CLOSE = 0x01;

    private static final String JS_INTERFACE_NAME = "kkdict";

    private WebView webView;
    private JsInterface jsBridge;
    private ExitHandler exitHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qq_group);

        jsBridge = new JsInterface();
        exitHandler = new ExitHandler();
        webView = (WebView) findViewById(R.id.web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(jsBridge, JS_INTERFACE_NAME);
        webView.setWebViewClient(new DomainWebViewClient());
        webView.loadUrl(INDEX_URL);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.onResume(this);
        Analytics.onEvent(this, "qq_group_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's own history first and leaves the activity only when none is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class JsInterface {
        @JavascriptInterface
        public void close() {
            // Posts rather than calling finish() directly, because this runs on a bridge thread
            // and not the main thread.
            exitHandler.sendEmptyMessage(MSG_CLOSE);
        }
    }

    private class DomainWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                String url) {
            // 域名过滤
            Pattern re = Pattern.compile("^(https?://)([^/]*)",
                    Pattern.CASE_INSENSITIVE);
            // Group 2 captures the host part after the scheme, up to the first slash.
            Matcher matcher = re.matcher(url);

            // Stays empty for non-http(s) URLs, which are then loaded without any host check.
            String domain = "";
            if (matcher.find()) {
                domain = matcher.group(2);
            }

            if (!TextUtils.isEmpty(domain)) {
                for (String allowedDomain : AppConstants.SUPPORTED_DOMAINS) {
                    // A host matches itself or any subdomain: with allowed "foo.org",
                    // "cdn.foo.org" passes but "xfoo.org" does not, because of the required dot.
                    if (domain.equals(allowedDomain) || domain.endsWith("." + allowedDomain)) {
                        return null;
                    }
                }

                // Returning a response in place of null makes the WebView use this empty one
                // instead of fetching the resource.
                return new WebResourceResponse(null, null, null);
            }

            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Pages under the group prefix stay in this WebView; false lets it navigate as usual.
            if (url.startsWith(GROUP_URL_PREFIX)) {
                return false;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app opens this link: the page stays as it is
                }

                // True tells the WebView not to load the link itself, whether or not another app
                // took it.
                return true;
            }
        }
    }

    private class ExitHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Handler created in onCreate, so this runs on the main thread where finish() belongs.
            switch (msg.what) {
            case MSG_CLOSE:
                finish();
                break;

            default:
                DebugUtil.failIfDebuggable(msg.what);
                break;
            }
        }
    }
}
