/*
 * Shows a web page named by the launching intent in a WebView. Its scripts can close the screen,
 * start shares, start resource downloads and ask for APK downloads through a script bridge. Bridge
 * calls arrive off the UI thread, so each one only packs its arguments into a Message, and the
 * MessageHandler created in onCreate does the work on the main thread. Page alerts and confirms
 * become ConfirmDialogs, and plain-http requests to hosts outside AppConstants.SUPPORTED_DOMAINS
 * get empty responses. If the intent carries no URL, the activity finishes at once and sets up no
 * WebView, handler or share helper.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.download.ResourceManager;
import com.kk.dict.util.AppConstants;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.ShareHelper;
import com.kk.dict.view.ConfirmDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventActivity extends Activity {

    /**
     * Name under which page scripts reach JsInterface, for example kkdict.close() from the page.
     */
    private static final String JS_BRIDGE_NAME = "kkdict";
    /**
     * Message codes sent by JsInterface and switched on in MessageHandler, so each value must stay
     * distinct.
     */
    private static final int MSG_CLOSE = 1;
    private static final int MSG_SHARE = 2;
    private static final int MSG_SHARE_DATA = 3;
    private static final int MSG_DOWNLOAD = 4;
    private static final int MSG_APK_DOWNLOAD = 5;

    /**
     * Intent extra key for the page URL; a missing or empty value makes onCreate finish the
     * activity.
     */
    public static final String URL_EXTRA = "url";

    private WebView webView;
    private String pageUrl;
    private JsInterface jsInterface;
    private MessageHandler handler;
    private ShareHelper shareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event);

        pageUrl = getIntent().getStringExtra(URL_EXTRA);
        if (!TextUtils.isEmpty(pageUrl)) {
            jsInterface = new JsInterface();
            // Created here on the main thread, so its messages run on the main looper even though
            // bridge methods are called from a WebView thread.
            handler = new MessageHandler();

            shareManager = new ShareHelper(this);
            // Share results only reach ShareCallback, which just logs them.
            shareManager.setPostListener(new ShareCallback());

            webView = (WebView) findViewById(R.id.web_content);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Lets page scripts open windows without a user gesture.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Registered before loadUrl so the first page can already call the bridge; every
            // @JavascriptInterface method of jsInterface is open to whatever page is loaded.
            webView.addJavascriptInterface(jsInterface, JS_BRIDGE_NAME);
            webView.setWebViewClient(new ResourceInterceptClient());
            webView.setWebChromeClient(new WebChromeDialogClient());
            webView.loadUrl(pageUrl);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "event_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    /**
     * Back always closes the screen instead of stepping back through the WebView's history.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the share helper, which may need it to complete a share it
        // started.
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Accepts only http or https URLs whose lower-cased host equals a supported domain or ends
     * with it after a dot. With domain "example.org", host "m.example.org" ends with
     * ".example.org" and passes, while "myexample.org" fails both tests. If the listed domain
     * starts with a dot, it is used as the suffix as is, so only subdomains can match.
     */
    private boolean isSupportedPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // A null host covers relative or opaque URLs such as about:blank.
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (String supportedDomain : AppConstants.SUPPORTED_DOMAINS) {
            String domain = supportedDomain.toLowerCase(Locale.US);
            String suffix = domain.startsWith(".") ? domain : "." + domain;
            if (host.equals(domain) || host.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private class WebChromeDialogClient extends WebChromeClient {

        /**
         * Replaces the default alert with a dialog the user cannot cancel. Returning true tells
         * the WebView the alert is handled, and the page's script waits until result.confirm()
         * runs on OK.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            final ConfirmDialog dialog = new ConfirmDialog(EventActivity.this);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.setPositiveText(R.string.ok);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    result.confirm();
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    result.cancel();
                }
            });
            dialog.show();
            return true;
        }

        /**
         * Unlike the alert, this dialog can be cancelled. OK answers true to the script's
         * confirm(), while the Cancel button or a back-press cancel answers false.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            final ConfirmDialog dialog = new ConfirmDialog(EventActivity.this);
            dialog.setMessage(message);
            dialog.setNegativeText(R.string.cancel);
            dialog.setPositiveText(R.string.ok);
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    result.cancel();
                    dialog.dismiss();
                }
            });
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    result.confirm();
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    result.cancel();
                }
            });
            dialog.show();
            return true;
        }
    }

    // Answers requests to http hosts outside the supported domains with an empty response.
    private class ResourceInterceptClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Pattern p = Pattern.compile("^(http://)([^/]*)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(url);
            String domain = "";
            if (m.find()) {
                domain = m.group(2);
            }

            if (!TextUtils.isEmpty(domain)) {
                for (String supportedDomain : AppConstants.SUPPORTED_DOMAINS) {
                    // Any host ending in a listed domain string gets null, which lets the WebView
                    // fetch it normally.
                    if (domain.endsWith(supportedDomain)) {
                        return null;
                    }
                }

                // A response with null MIME type, encoding and data gives the page nothing for
                // this request instead of fetching it.
                return new WebResourceResponse(null, null, null);
            } else {
                return null;
            }
        }
    }

    // Called from page scripts; hands the work to the UI thread through the handler.
    private class JsInterface {

        @JavascriptInterface
        public void close() {
            // Finishing is posted to the handler because bridge calls do not run on the UI thread.
            handler.sendEmptyMessage(MSG_CLOSE);
        }

        @JavascriptInterface
        public void share(final int mediaIndex) {
            // mediaIndex is a SHARE_MEDIA ordinal; MessageHandler decides which of them actually
            // share.
            Message msg = new Message();
            msg.what = MSG_SHARE;
            msg.obj = mediaIndex;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void share(int mediaIndex, final String content, final String title, final String imageUrl,
                final String targetUrl) {
            ShareParams params = new ShareParams();
            // Converted here on the bridge thread, so an index outside SHARE_MEDIA.values() throws
            // before any message is sent.
            params.media = SHARE_MEDIA.values()[mediaIndex];
            params.title = title;
            params.content = content;
            params.imageUrl = imageUrl;
            params.targetUrl = targetUrl;

            Message msg = new Message();
            msg.what = MSG_SHARE_DATA;
            msg.obj = params;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void startDownload(int type) {
            Message msg = new Message();
            msg.what = MSG_DOWNLOAD;
            // The int is boxed to Integer here and unboxed in MessageHandler.
            msg.obj = type;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void startApkDownload(String downloadUrl) {
            Message msg = new Message();
            msg.what = MSG_APK_DOWNLOAD;
            // The URL is only stored here; the page check happens when the message is handled.
            msg.obj = downloadUrl;
            handler.sendMessage(msg);
        }
    }

    /**
     * Carries the five share arguments as one Message.obj from the bridge thread to the handler.
     */
    private class ShareParams {
        public SHARE_MEDIA media;
        public String title;
        public String content;
        public String imageUrl;
        public String targetUrl;
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CLOSE:
                    finish();
                    break;

                case MSG_DOWNLOAD:
                    // The type chosen by the page goes to ResourceManager unchanged.
                    ResourceManager.startDownload(EventActivity.this, (Integer) msg.obj, false);
                    break;

                case MSG_SHARE_DATA:
                    ShareParams params = (ShareParams) msg.obj;
                    final SHARE_MEDIA media = params.media;
                    final String title = params.title;
                    final String content = params.content;
                    final String imageUrl = params.imageUrl;
                    final String targetUrl = params.targetUrl;
                    // WEIXIN_CIRCLE gets the title before the content, and WEIXIN, QZONE and QQ
                    // get the content before the title. SINA and TENCENT get an empty first text,
                    // the title joined to the fixed download link, and no target URL. Any other
                    // media is dropped silently.
                    if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        shareManager.shareWithUrl(media, title, content, imageUrl, targetUrl);
                    } else if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.QZONE
                            || media == SHARE_MEDIA.QQ) {
                        shareManager.shareWithUrl(media, content, title, imageUrl, targetUrl);
                    } else if (media == SHARE_MEDIA.SINA || media == SHARE_MEDIA.TENCENT) {
                        shareManager.shareWithUrl(media, "",
                                title + "http://download.example/client/autodownload", imageUrl, "");
                    }
                    break;
                case MSG_SHARE:
                    // Compares ordinals, so only WEIXIN_CIRCLE, WEIXIN and QQ share here, each
                    // with preset strings, a drawable and the fixed download link. Other indexes
                    // only reach failIfDebuggable.
                    int shareTo = (Integer) msg.obj;
                    String shareTitle, shareContent;
                    if (shareTo == SHARE_MEDIA.WEIXIN_CIRCLE.ordinal()) {
                        shareTitle = getString(R.string.share_weixin_circle_title);
                        shareContent = getString(R.string.share_content_other);
                        shareManager.shareWithResource(SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareContent,
                                R.drawable.share_image, "http://download.example/client/autodownload");
                    } else if (shareTo == SHARE_MEDIA.WEIXIN.ordinal()) {
                        shareTitle = getString(R.string.app_internal_name);
                        shareContent = getString(R.string.share_content_friends);
                        shareManager.shareWithResource(SHARE_MEDIA.WEIXIN, shareTitle, shareContent,
                                R.drawable.share_image, "http://download.example/client/autodownload");
                    } else if (shareTo == SHARE_MEDIA.QQ.ordinal()) {
                        shareTitle = getString(R.string.app_internal_name);
                        shareContent = getString(R.string.share_content_friends);
                        shareManager.shareWithResource(SHARE_MEDIA.QQ, shareTitle, shareContent,
                                R.drawable.share_image_qq, "http://download.example/client/autodownload");
                    } else {
                        DebugUtil.failIfDebuggable();
                    }

                    break;

                case MSG_APK_DOWNLOAD:
                    // Checked against the WebView's current URL when the message runs. A null URL
                    // or a host outside the supported domains drops the request without notice.
                    if (isSupportedPage(webView.getUrl())) {
                        // The action and extra key are literal strings, so the receiving side must
                        // use the same literals.
                        Intent downloadIntent = new Intent("com.kk.dict.chengyu.action_broadcast_download_file");
                        downloadIntent.putExtra("param_download_url", (String) msg.obj);
                        sendBroadcast(downloadIntent);
                    }
                    break;

                default:
                    // Unknown codes are passed to failIfDebuggable with their value.
                    DebugUtil.failIfDebuggable(msg.what);
            }
        }
    }

    private class ShareCallback implements SocializeListeners.SnsPostListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
            // Only the result code and media are logged; the user gets no feedback here.
            Log.i("EventActivity", "ShareComplete: " + eCode + "    SHARE_MEDIA: " + share_media);
        }
    }
}
