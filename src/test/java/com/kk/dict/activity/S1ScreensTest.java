/*
 * Each test starts the app with startApp, moves between screens with performClick and next, and
 * checks the result through Robolectric shadows. These cover toasts, started intents and services,
 * broadcasts, notifications, dialogs and WebView state. Web screens are probed through their
 * WebViewClient and through the JavaScript bridge that call reaches by reflection. SecondStorage
 * adds a second external files directory for the test that moves the packages. Because
 * getNextStartedActivity consumes intents, the order of clicks and reads matters.
 */
package com.kk.dict.activity;

import static com.kk.dict.activity.AppStartTest.await;
import static com.kk.dict.activity.AppStartTest.next;
import static com.kk.dict.activity.AppStartTest.startApp;
import static com.kk.dict.activity.AppStartTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.service.DownloadService;
import com.kk.dict.util.AppConstants;
import com.lorvalin.ads.common.ScreenUtils;
import com.kk.dict.util.StoragePaths;
import com.lorvalin.ads.AdItem;
import com.lorvalin.ads.stub.HouseAdService;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/** The jobs of the start, home, settings, download, web and trade screens, each begun at the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S1ScreensTest {

    @Test
    public void backTwiceLeavesMain() throws Exception {
        MainActivity main = startApp();
        // The first press only shows the toast and keeps the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        // The second press follows with no looper time in between, so it comes within any waiting
        // window and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainButtonsOpenTheirScreens() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.main_search_btn_id).performClick();
        // Each read removes the intent it returns, so these checks follow the order of the clicks.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.fav_layout).performClick();
        Intent vocabulary = shadowOf(main).getNextStartedActivity();
        assertEquals(VocabularyActivity.class.getName(), vocabulary.getComponent().getClassName());
        // The extra defaults to false when missing, so this proves the screen sets it true.
        assertTrue(vocabulary.getBooleanExtra("SHOW_SLIDINGVIEW", false));
        main.findViewById(R.id.main_wx_account_id).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The close button must hide the dialog that the account entry opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_account_close_button_id).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsHistorySwitchPersists() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.setting_layout).performClick();
        SettingActivity setting = next(main, SettingActivity.class, "setting");
        ToggleButton history = (ToggleButton) setting.findViewById(R.id.setting_record_history_togglebutton_id);
        // History recording is on by default.
        assertTrue(history.isChecked());
        history.performClick();
        // One click stores the change at once, before the screen is finished.
        assertFalse(AppSettings.isHistoryEnabled(setting));
        setting.finish();
        main.findViewById(R.id.setting_layout).performClick();
        // A new SettingActivity reads the stored value, so the toggle starts unchecked.
        setting = next(main, SettingActivity.class, "setting");
        assertFalse(((ToggleButton) setting.findViewById(R.id.setting_record_history_togglebutton_id)).isChecked());
    }

    @Test
    public void settingsNotificationSwitchPostsAndRemovesTheQuickSearch() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.setting_layout).performClick();
        SettingActivity setting = next(main, SettingActivity.class, "setting");
        View notification = setting.findViewById(R.id.setting_notification_togglebutton_id);
        NotificationManager manager = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
        // The quick-search notification is off at first; the first click posts one whose content
        // intent opens SearchActivity.
        assertFalse(((ToggleButton) notification).isChecked());
        notification.performClick();
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(SearchActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        notification.performClick();
        // The second click cancels it, leaving no notifications.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void settingsBannerAsksTheHouseAdService() throws Exception {
        // An empty AdItem offered under the banner key is enough for the banner to show.
        HouseAdService.offer("YOUR_BANNER_ACCOUNT_KEY", new AdItem());
        MainActivity main = startApp();
        main.findViewById(R.id.setting_layout).performClick();
        SettingActivity setting = next(main, SettingActivity.class, "setting");
        View banner = setting.findViewById(R.id.bannerContainer);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner is exactly 48 dp tall on this screen.
        assertEquals(ScreenUtils.dpToPx(setting, 48), banner.getHeight());
        // The view two levels above the rate button stays taller than the banner, so the banner
        // leaves room for the settings.
        assertTrue(((View) setting.findViewById(R.id.setting_guli_button_id).getParent().getParent()).getHeight() > banner.getHeight());
    }

    @Test
    public void settingsShareRateAndSiblingAppDownload() throws Exception {
        MainActivity main = startApp();
        // The device is put on wifi before the network-dependent actions.
        wifi(main);
        main.findViewById(R.id.setting_layout).performClick();
        SettingActivity setting = next(main, SettingActivity.class, "setting");
        setting.findViewById(R.id.setting_share_button_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_weixin).performClick();
        // The started activity is a chooser whose EXTRA_INTENT wraps the ACTION_SEND share.
        Intent share = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        setting.findViewById(R.id.setting_guli_button_id).performClick();
        // The rate button opens the store page of the app's own package.
        assertEquals("market://details?id=" + setting.getPackageName(), shadowOf(setting).getNextStartedActivity().getDataString());
        setting.findViewById(R.id.setting_kkpoem_download_button_id).performClick();
        // The sibling app's download is sent as a broadcast rather than an activity start, and it
        // must be the first broadcast since the start.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppConstants.ACTION_DOWNLOAD_FILE, sent.getAction());
        assertTrue(sent.getStringExtra(AppConstants.EXTRA_DOWNLOAD_URL).contains("resource=kkpoem"));
    }

    @Test
    public void downloadManagerDownloadsAndDeletesThePackage() throws Exception {
        MainActivity main = startApp();
        wifi(main);
        main.findViewById(R.id.setting_layout).performClick();
        SettingActivity setting = next(main, SettingActivity.class, "setting");
        setting.findViewById(R.id.setting_functionpackagedownload_button_id).performClick();
        DownloadActivity download = next(setting, DownloadActivity.class, "download");
        TextView status = (TextView) download.findViewById(R.id.text_download_status_ciku);
        assertEquals("未下载", status.getText().toString());
        // Tapping starts the download, shown by an indeterminate progress bar until the status
        // text changes.
        download.findViewById(R.id.image_download_ciku).performClick();
        assertTrue(((ProgressBar) download.findViewById(R.id.progress_download_ciku)).isIndeterminate());
        await(() -> "已下载".equals(status.getText().toString()));
        AppStartTest.shot(download, "download_done");
        // A long press asks for confirmation; confirming deletes the package and the status goes
        // back.
        download.findViewById(R.id.package_ciku).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive_button).performClick();
        await(() -> "未下载".equals(status.getText().toString()));
    }

    @Test
    @Config(shadows = SecondStorage.class)
    public void downloadManagerMovesThePackagesToAnotherStorage() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.setting_layout).performClick();
        SettingActivity setting = next(main, SettingActivity.class, "setting");
        setting.findViewById(R.id.setting_functionpackagedownload_button_id).performClick();
        DownloadActivity download = next(setting, DownloadActivity.class, "download");
        String source = AppSettings.getDownloadPath(download);
        // Index 1 is the card directory that SecondStorage adds.
        File target = download.getExternalFilesDirs(null)[1];
        new File(source + "/kkdict_chengyu/dict").mkdirs();
        // An empty file inside the app's folder shows whether the move carries the folder's
        // contents.
        new FileOutputStream(source + "/kkdict_chengyu/dict/x.db").close();
        // Robolectric records the service start from main without running it, so the test creates
        // the service that does the move.
        Robolectric.buildService(DownloadService.class, shadowOf(main).getNextStartedService()).create();
        download.findViewById(R.id.relative_download_path).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The current choice is position 0, the primary storage.
        assertEquals(0, choice.getListView().getCheckedItemPosition());
        // Picking the card and then confirming starts the move; await then waits until the stored
        // path is the card's.
        shadowOf(choice).clickOnItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_positive_button).performClick();
        await(() -> target.getPath().equals(AppSettings.getDownloadPath(download)));
        assertTrue(new File(target, "kkdict_chengyu/dict/x.db").exists());
        // The base path is updated to the card with the app's folder appended.
        assertEquals(target.getPath() + "/kkdict_chengyu/", StoragePaths.basePath);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper is idle, the download screen restarts the app at SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(download).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndOpensQQGroup() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.setting_layout).performClick();
        SettingActivity setting = next(main, SettingActivity.class, "setting");
        setting.findViewById(R.id.setting_about_button_id).performClick();
        AboutActivity about = next(setting, AboutActivity.class, "about");
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version_text_id)).getText().toString());
        about.findViewById(R.id.about_qq_group_button_id).performClick();
        QQGroupActivity group = next(about, QQGroupActivity.class, "qq_group");
        WebView web = (WebView) group.findViewById(R.id.web_content);
        assertEquals("http://group.example/page/index.html", shadowOf(web).getLastLoadedUrl());
        // The page's requests reach only the listed domains, over http and https alike.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Null lets the WebView load the request itself; a non-null response takes its place, so
        // the other hosts never reach the network.
        assertNull(client.shouldInterceptRequest(web, "https://group.example/page/a.js"));
        assertNotNull(client.shouldInterceptRequest(web, "https://other.example/a.js"));
        // A host that merely ends in the same letters as the allowed domain is refused too, so
        // matching is by domain, not by string suffix.
        assertNotNull(client.shouldInterceptRequest(web, "http://othergroup.example/a.js"));
        // A link that no app opens leaves the page as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes an unresolvable activity start throw as on a device, so this
        // shows the client copes with that, returns true, and the screen keeps running.
        assertTrue(client.shouldOverrideUrlLoading(web, "nosuchapp://group"));
        assertFalse(group.isFinishing());
    }

    @Test
    public void eventPageBridgeDownloadsAndCloses() throws Exception {
        // The event page address is stored in the online config's preferences before the start;
        // without it, as in the trade test below, the same title button opens TradeActivity
        // instead of EventActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences(OnlineConfigAgent.PREFS_NAME, 0).edit()
                .putString("event_official", "http://site-a.example/event.html").commit();
        MainActivity main = startApp();
        main.findViewById(R.id.main_title_btn_id).performClick();
        EventActivity event = next(main, EventActivity.class, "event");
        // The page bridge is registered under the name kkdict.
        Object bridge = shadowOf((WebView) event.findViewById(R.id.web_content)).getJavascriptInterface("kkdict");
        call(bridge, "startApkDownload", "http://site-a.example/game.apk");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppConstants.ACTION_DOWNLOAD_FILE, sent.getAction());
        // The bridge hands the apk url on unchanged in the download broadcast.
        assertEquals("http://site-a.example/game.apk", sent.getStringExtra(AppConstants.EXTRA_DOWNLOAD_URL));
        call(bridge, "close");
        assertTrue(event.isFinishing());
    }

    @Test
    public void leyuanGameOpensAndItsBridgeShowsDialogsAndShares() throws Exception {
        // Started only to set up the app; LeyuanActivity is then built directly.
        startApp();
        LeyuanActivity leyuan = Robolectric.buildActivity(LeyuanActivity.class).setup().get();
        leyuan.findViewById(R.id.linearlayout_clear_away_small_school).performClick();
        GameActivity game = next(leyuan, GameActivity.class, "game");
        assertFalse(game.isFinishing());
        WebView web = (WebView) game.findViewById(R.id.web_content);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // As on the group page, only the listed host is let through and a look-alike name is
        // refused.
        assertNull(client.shouldInterceptRequest(web, "http://szhuodong.duowan.com/a.js"));
        assertNotNull(client.shouldInterceptRequest(web, "https://other.example/a.js"));
        assertNotNull(client.shouldInterceptRequest(web, "http://notduowan.com/a.js"));
        Intent foreign = new Intent(leyuan, GameActivity.class).putExtra(GameActivity.URL_EXTRA, "http://notduowan.com/game.html");
        // A GameActivity asked to open a url off the list finishes during create.
        assertTrue(Robolectric.buildActivity(GameActivity.class, foreign).create().get().isFinishing());
        // Arguments: dialog id 7, a message, a positive label and an empty negative label, which
        // hides the negative button.
        call(shadowOf(web).getJavascriptInterface("kkdict"), "showDialog", 7, "再玩一次？", "好", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.confirm_dialog_negative_button).isShown());
        dialog.findViewById(R.id.confirm_dialog_positive_button).performClick();
        // The positive click reports back to the page with the dialog's id and true.
        assertEquals("javascript:dialogOnClick(7, true)", shadowOf(web).getLastLoadedUrl());
        call(shadowOf(web).getJavascriptInterface("kkdict"), "share", "weixin_circle", "消灭错别字", "来挑战", "");
        Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the description, a space, then the game's url from its intent.
        assertEquals("来挑战 " + game.getIntent().getStringExtra("url"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tradePageOpensAPromotedApp() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.main_title_btn_id).performClick();
        TradeActivity trade = next(main, TradeActivity.class, "trade");
        ListView list = (ListView) trade.findViewById(R.id.trade_listview_id);
        // Clicks the list row at position 2, which opens the promoted app's page with ACTION_VIEW.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent opened = shadowOf(trade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(AppConstants.YUWEN_INDEX_URL, opened.getDataString());
    }

    @Test
    public void shortcutStartedColdFromTheLauncherInstallsTheBundledApk() throws Exception {
        // ShortCutActivity must be one of the app's launcher entries.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).stream()
                .anyMatch(entry -> entry.activityInfo.name.equals(ShortCutActivity.class.getName())));
        // Clears basePath so the shortcut starts without what the splash would have set.
        StoragePaths.basePath = null; // a fresh process: SplashActivity has not run
        ShortCutActivity shortcut = Robolectric.buildActivity(ShortCutActivity.class, launch).setup().get();
        // The shortcut finishes at once; the install intent arrives later, after background work.
        assertTrue(shortcut.isFinishing());
        // peekNextStartedActivity leaves the intent in place for the read below.
        await(() -> shadowOf(shortcut).peekNextStartedActivity() != null);
        File apk = new File(AppSettings.getDownloadPath(shortcut) + AppConstants.ROOT_DIR + "apk/kkdict.apk");
        // The install intent points at the bundled apk copied under the download path, which must
        // not be empty.
        assertEquals(Uri.fromFile(apk), shadowOf(shortcut).getNextStartedActivity().getData());
        assertTrue(apk.length() > 0);
    }

    /** A device with a second storage: the app's folder on it follows the primary one's. */
    @Implements(className = "android.app.ContextImpl")
    public static class SecondStorage extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The primary directory comes from the normal shadow.
            File primary = getExternalFilesDir(type);
            // The card directory is registered with ShadowEnvironment and named after the primary
            // directory's last path element.
            File card = new File(ShadowEnvironment.addExternalDir("card"), "Android/data/" + primary.getName());
            card.mkdirs();
            // Primary comes first, so index 1 is always the card.
            return new File[] {primary, card};
        }
    }

    private static void call(Object bridge, String name, Object... args) throws Exception {
        // getMethods lists only public methods, inherited ones included; every one with that name
        // and argument count is invoked, so overloads of equal length all run.
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                // Boxed arguments such as Integer 7 are unboxed by invoke for int parameters.
                method.invoke(bridge, args);
            }
        }
        // Idling afterwards runs whatever the bridge posted to the main thread, such as a dialog
        // or a finish.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
