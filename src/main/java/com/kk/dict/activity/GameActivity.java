/*
 * Hosts a web page in a WebView and exposes a small JavaScript bridge named by JS_INTERFACE_NAME.
 * The start URL comes from the intent and must be http or https on one of
 * AppConstants.SUPPORTED_DOMAINS, or the activity closes at once. Page calls that touch the UI
 * (share, dialog) are packed into ShareData or DialogData and posted to GameHandler. GameHandler
 * runs them on the main thread. Dialog results return to the page by loading a javascript: URL
 * that calls dialogOnClick. ResourceInterceptClient answers requests to other http(s) hosts with
 * an empty response.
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
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.util.AppConstants;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.ShareHelper;
import com.kk.dict.view.ConfirmDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameActivity extends Activity {
    /**
     * Intent extra holding the page to load; checked by isSupportedUrl before use.
     */
    public static final String URL_EXTRA = "url";

    private static final int MSG_SHARE = 1;
    private static final int MSG_DIALOG = 2;

    private static final String JS_INTERFACE_NAME = "kkdict";

    private WebView webView;

    private String url;

    /**
     * Static, so once set it stays true across instances of this activity for the life of the
     * process; only a WeChat-moments share sets it.
     */
    private static boolean shared;

    /**
     * Created in onCreate on the main thread, so its messages are handled on the main thread even
     * when sent from bridge calls.
     */
    private GameHandler handler;

    private ShareHelper shareHelper;

    private JsInterface jsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);

        url = getIntent().getStringExtra(URL_EXTRA);
        // Without a usable URL the screen has nothing to show, so it closes before the WebView is
        // set up.
        if (TextUtils.isEmpty(url) || !isSupportedUrl(url)) {
            finish();
            return;
        }

        handler = new GameHandler();
        jsInterface = new JsInterface();

        shareHelper = new ShareHelper(this);

        webView = (WebView) findViewById(R.id.web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
        webView.setWebViewClient(new ResourceInterceptClient());
        webView.loadUrl(url);
    }

    /**
     * Checks the scheme and host case-insensitively, and matches the host exactly or as a
     * subdomain. With supported domain "b.c", host "a.b.c" passes and "b.c" passes, but "xb.c"
     * fails because the suffix test needs the leading dot.
     */
    private static boolean isSupportedUrl(String target) {
        Uri uri = Uri.parse(target);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || TextUtils.isEmpty(host)) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String lowerHost = host.toLowerCase();
        for (String supportedDomain : AppConstants.SUPPORTED_DOMAINS) {
            String domain = supportedDomain.toLowerCase();
            if (lowerHost.equals(domain) || lowerHost.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "game_resume");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    /**
     * Bridge methods are called on a WebView background thread, not the UI thread, which is why
     * share and showDialog pass their work to the handler.
     */
    private class JsInterface {

        @JavascriptInterface
        public void close() {
            finish();
        }

        @JavascriptInterface
        public void share(String platform, String title, String content,
                String imageUrl) {
            ShareData data = new ShareData();
            // The platform name is upper-cased and must equal a SHARE_MEDIA constant name;
            // Enum.valueOf throws IllegalArgumentException for anything else.
            data.platform = SHARE_MEDIA.valueOf(platform.toUpperCase(Locale.US));
            data.title = title;
            data.content = content;
            data.imageUrl = imageUrl;
            // The shared link is always this activity's start URL, not one supplied by the page.
            data.targetUrl = url;

            Message msg = new Message();
            msg.what = MSG_SHARE;
            msg.obj = data;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void openKKDictInMarket() {
            CommonUtils.openMarket(GameActivity.this);
        }

        @JavascriptInterface
        public void showDialog(int id, String message, String ok, String cancel) {
            DialogData data = new DialogData();
            data.dialogId = id;
            data.message = message;
            data.positiveText = ok;
            data.negativeText = cancel;

            Message msg = new Message();
            msg.what = MSG_DIALOG;
            msg.obj = data;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public boolean isShared(int id) {
            return shared;
        }

        @JavascriptInterface
        public boolean showLottery() {
            // Compares the app's channel with two fixed channel names; the page gets true only for
            // those.
            String channel = CommonUtils.getChannel(GameActivity.this);
            return channel.equals("dw_index") || channel.equals("bbs_dw");
        }
    }

    private class DialogData {
        public int dialogId;
        public String message;
        public String positiveText;
        public String negativeText;
    }

    private class ShareData {
        public SHARE_MEDIA platform;
        public String title;
        public String content;
        public String imageUrl;
        public String targetUrl;
    }

    private class GameHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SHARE:
                ShareData data = (ShareData) msg.obj;
                SHARE_MEDIA media = data.platform;

                String title = data.title;
                String content = data.content;
                String imageUrl = data.imageUrl;
                String targetUrl = data.targetUrl;

                // The platform decides the argument layout. WeChat moments passes title then
                // content and marks the game as shared. WeChat, Qzone and QQ pass content before
                // title. Sina and Tencent pass an empty first text, the title joined with a fixed
                // link, and no target URL. Other platforms are ignored.
                if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    shared = true;
                    shareHelper.shareWithUrl(media, title, content, imageUrl,
                            targetUrl);
                } else if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.QZONE || media == SHARE_MEDIA.QQ) {
                    shareHelper.shareWithUrl(media, content, title, imageUrl,
                            targetUrl);
                } else if (media == SHARE_MEDIA.SINA || media == SHARE_MEDIA.TENCENT) {
                    shareHelper.shareWithUrl(media, "", title +
                            "http://app.example/client/autodownload",
                            imageUrl, "");
                }
                break;

            case MSG_DIALOG:
                final DialogData dialogData = (DialogData) msg.obj;
                final ConfirmDialog dialog = new ConfirmDialog(
                        GameActivity.this);
                dialog.setMessage(dialogData.message);
                // An empty button text from the page hides that button instead of showing a blank
                // one.
                if (TextUtils.isEmpty(dialogData.positiveText)) {
                    dialog.setPositiveVisible(false);
                } else {
                    dialog.setPositiveText(dialogData.positiveText);
                }
                if (TextUtils.isEmpty(dialogData.negativeText)) {
                    dialog.setNegativeVisible(false);
                } else {
                    dialog.setNegativeText(dialogData.negativeText);
                }

                dialog.setPositiveListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button reports back with the page-supplied id so the page can tell
                        // its dialogs apart; positive sends true.
                        String js = "javascript:dialogOnClick(" + dialogData.dialogId
                                + ", true)";
                        webView.loadUrl(js);
                        dialog.dismiss();
                    }
                });

                dialog.setNegativeListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String js = "javascript:dialogOnClick(" + dialogData.dialogId
                                + ", false)";
                        webView.loadUrl(js);
                        dialog.dismiss();
                    }
                });

                // Dismissing the dialog without a button, for example with back, reports false,
                // the same as the negative button.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        String js = "javascript:dialogOnClick(" + dialogData.dialogId
                                + ", false)";
                        webView.loadUrl(js);
                    }
                });
                dialog.show();
                break;
            default:
                DebugUtil.failIfDebuggable(msg.what);
                break;
            }
        }

    }

    private class ResourceInterceptClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
            String currentDomain = "";
            // The captured host runs from after the scheme up to the first slash, so any port
            // stays part of it, and it is compared as is without lowercasing.
            Pattern p = Pattern.compile("^(https?://)([^/]*)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(requestUrl);
            if (m.find()) {
                currentDomain = m.group(2);
            }
            if (!TextUtils.isEmpty(currentDomain)) {
                for (String supportedDomain : AppConstants.SUPPORTED_DOMAINS) {
                    if (currentDomain.equals(supportedDomain) || currentDomain.endsWith("." + supportedDomain)) {
                        // Returning null lets the WebView load the request normally.
                        return null;
                    }
                }
                
                //Block this request
                return new WebResourceResponse(null, null, null);
            }

            // Requests that are not http(s) match no host and are not intercepted.
            return null;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share helper can finish shares that hand off to another app and
        // return here.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }
}
