/*
 * Startup screen that shows a local splash view, tries to place a full-screen splash ad over it,
 * and at the same time installs or refreshes the bundled character and vocabulary databases.
 * DatabaseUpdateThread compares version numbers read from asset info files with the ones stored in
 * preferences and copies any stale or missing database out of assets. It reports progress to the
 * UI thread through SplashMessageHandler message codes. Ad callbacks and the resumed and paused
 * flags decide when the local splash is hidden. Back is ignored until updateFinished has been set,
 * by success or by any failure path.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kk.dict.data.hanzi.HanziRepository;
import com.kk.dict.data.vocab.VocabRepository;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.service.ServiceUtil;
import com.kk.dict.util.AppConstants;
import com.kk.dict.util.AppHolder;
import com.kk.dict.util.AppListConfig;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.view.SplashGuideView;
import com.kk.dict.view.SplashView;
import com.lorvalin.ads.AdConfig;
import com.lorvalin.ads.display.AdCallback;
import com.lorvalin.ads.display.SplashAdLoader;
import com.qq.e.ads.splash.SplashAD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SplashActivity extends Activity implements AdCallback {

    /**
     * Message codes sent to SplashMessageHandler. The three failure codes also mark the update as
     * finished.
     */
    private static final int MSG_SDCARD_FAILED = 1;
    private static final int MSG_SDCARD_FULL = 2;
    private static final int MSG_UPDATE_FAILED = 3;
    private static final int MSG_SET_UPDATING = 4;
    private static final int MSG_UPDATE_COMPLETE = 5;

    private static final int SPLASH_DURATION = 3100;
    /**
     * Asset names of the databases and their version files. The info file names double as the
     * preference keys that hold the installed versions.
     */
    private static final String DICT_DB_FILE = "zidian.db";
    private static final String DICT_INFO_FILE = "zidian.info";
    private static final String VOCAB_DB_FILE = "vocabulary.db";
    private static final String VOCAB_INFO_FILE = "vocabulary.info";

    private static final String KEY_IS_FIRST = "isFirst";
    /**
     * The same preferences file holds the first-launch flag and both installed database versions.
     */
    private static final String PREFS_NAME = "share";

    private static boolean sSplashShown;
    /**
     * Set by the database thread on success and by the handler on each failure code. It gates
     * onBackPressed and is passed along with the completion message.
     */
    private boolean updateFinished;

    private SplashMessageHandler messageHandler;
    private SplashGuideView guideView;
    private SplashView splashView;

    /**
     * resumed is set on every onResume and cleared on pause. showSplashView and onAdDismiss use it
     * together with paused to decide whether to hide the splash now or on the next resume.
     */
    private boolean resumed = false;
    private boolean paused;
    /**
     * Recomputed on each ad tick as the moment the ad countdown began.
     */
    private long splashStartTime;
    // splash ad
    private ViewGroup contentView;
    private ViewGroup splashContainer;
    private TextView skipView;
    private SplashAD splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHolder.init(this);
        DebugUtil.checkDebuggable(this);
        AppListConfig.fetchAppList(this);
        // Android requires window features to be requested before setContentView, so this line and
        // the full-screen flags come before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        contentView = (ViewGroup) findViewById(R.id.content_view);
        splashContainer = (ViewGroup) findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);

        // The splash view is added in code and is never null afterwards, so the handler always
        // takes its splashView branches.
        splashView = new SplashView(this);
        contentView.addView(splashView);

        initSplashAd();
        // The handler is created here on the main thread, so its messages run on the UI thread. It
        // must exist before the database thread starts, because that thread posts to it.
        messageHandler = new SplashMessageHandler();
        if (!CommonUtils.isSdcardAvailable()) {
            // Without storage the failure and completion messages are queued in that order. The
            // handler sets the failure prompt and updateFinished before it handles completion.
            messageHandler.sendEmptyMessage(MSG_SDCARD_FAILED);
            messageHandler.sendEmptyMessage(MSG_UPDATE_COMPLETE);
            Analytics.onEvent(this, "splash_update_database", "splash_key_result", "splash_value_without_sdcard");
        } else {
            DatabaseUpdateThread databaseUpdateThread = new DatabaseUpdateThread();
            databaseUpdateThread.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.onResume(this);
        Analytics.onEvent(this, "splash_resume");

        // The first onResume only records the state. A later one, such as returning after an ad
        // click, hides the splash through showSplashView.
        if (resumed) {
            showSplashView();
        }
        resumed = true;
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        resumed = false;
        paused = true;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the databases are still being prepared.
        if (updateFinished) {
            super.onBackPressed();
        }
    }

    public void startMainActivity() {
        Intent startMainIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with finish leaves MainActivity without this screen behind it in the
        // back stack.
        startMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMainIntent);
        finish();
    }

    private boolean isFirstLaunch() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to true when the key has never been written.
        return settings.getBoolean(KEY_IS_FIRST, true);
    }

    private void setFirstLaunch(boolean isFirst) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_IS_FIRST, isFirst);
        editor.commit();
    }

    @Override
    protected void onStop() {
        // Only on versions before Ice Cream Sandwich is the download service stopped when this
        // screen stops.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ServiceUtil.stopDownloadService(this);
        }
        super.onStop();
    }

    /**
     * If resumed is set, the skip label and the local splash are hidden. Otherwise the call only
     * sets resumed, so the next call does the hiding.
     */
    private void showSplashView() {
        if(resumed) {
            skipView.setVisibility(View.GONE);
            splashView.hide();
        } else {
            resumed = true;
        }
    }

    /**
     * Sets a 5000 ms ad duration and fills an account section plus three ad-network sections.
     * SplashAdLoader gets MainActivity as its target, the container, the skip label, the config
     * and this activity as the callback; the loader is not kept.
     */
    private void initSplashAd() {
        AdConfig config = new AdConfig();
        config.splashDuration = 5000;
        config.account = new AdConfig.AdAccount();
        config.account.channel = Analytics.getChannel(this);
        config.account.appKey = "YOUR_AD_ACCOUNT_NAME";
        config.account.slotId = "YOUR_SPLASH_ACCOUNT_KEY";
        config.account.deviceId = CommonUtils.getDeviceId(this);

        // 广点通
        config.tencentConfig = new AdConfig.AdSpaceConfig();
        config.tencentConfig.appId = "YOUR_TENCENT_APP_ID";
        config.tencentConfig.posId = "YOUR_TENCENT_SPLASH_PLACE_ID";

        //  头条
        config.toutiaoConfig = new AdConfig.AdBannerConfig();
        config.toutiaoConfig.codeId = "YOUR_TOUTIAO_SPLASH_APP_ID";

        // 百度
        config.baiduConfig = new AdConfig.AdBannerInfo();
        config.baiduConfig.adPlaceId =  "YOUR_BAIDU_SPLASH_PLACE_ID";

        new SplashAdLoader(this, MainActivity.class, splashContainer, skipView, config, this);
    }

    @Override
    public void onAdShow() {
        // INVISIBLE hides the local splash but keeps its layout space while the ad container and
        // skip label are shown.
        splashView.setVisibility(View.INVISIBLE);
        splashContainer.setVisibility(View.VISIBLE);
        skipView.setVisibility(View.VISIBLE);
        Analytics.onEvent(this, "ads_splash", "ads_splash_result", "show");
    }

    @Override
    public void onAdFailed(int errorCode) {
        splashView.hide();
        Analytics.onEvent(this, "ads_splash", "ads_splash_result", "error");
        Analytics.onEvent(this, "ads_splash", "ads_splash_error", "errorCode:" +errorCode);
    }

    /**
     * While paused, the hide is postponed by setting resumed, so the next onResume calls
     * showSplashView. Otherwise the splash is hidden now.
     */
    @Override
    public void onAdDismiss() {
        if(paused) {
            resumed = true;
        }else {
            showSplashView();
        }
    }

    @Override
    public void onAdClick() {
        Analytics.onEvent(this, "ads_splash", "ads_splash_result", "Clicked");
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
        // 5000 must match the splashDuration in initSplashAd. Example: with 3000 ms left, elapsed
        // is 2000, so the start time becomes now minus 2000.
        splashStartTime = System.currentTimeMillis() - 5000 + millisUntilFinished;
        // The label shows whole seconds, rounded: 2400 ms shows 2 and 2600 ms shows 3.
        skipView.setText(String.format(getResources().getString(R.string.splash_click_to_skip_format),
                Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onFallback(int flag, String source) {

    }

    @Override
    public void onOpenUrl(String url) {
        CommonUtils.openUrl(SplashActivity.this, url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back and home keys are swallowed on the splash screen
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the UI thread. Failure codes set updateFinished and write a prompt and reason into
     * the splash view. SET_UPDATING switches the view into updating mode. UPDATE_COMPLETE clears
     * that mode and passes along the current updateFinished value.
     */
    private class SplashMessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_SDCARD_FAILED:
                    updateFinished = true;
                    if (splashView == null) {
                        guideView.setFailedPrompt(R.string.splash_open_failed);
                        guideView.setFailedReason(R.string.splash_sdcard_notfound);
                    } else {
                        splashView.setFailedPrompt(R.string.splash_open_failed);
                        splashView.setFailedReason(R.string.splash_sdcard_notfound);
                    }
                    break;
                case MSG_SDCARD_FULL:
                    updateFinished = true;
                    if (splashView == null) {
                        guideView.setFailedPrompt(R.string.splash_update_failed);
                        guideView.setFailedReason(R.string.splash_sdcard_full);
                    } else {
                        splashView.setFailedPrompt(R.string.splash_update_failed);
                        splashView.setFailedReason(R.string.splash_sdcard_full);
                    }
                    break;
                case MSG_UPDATE_FAILED:
                    updateFinished = true;
                    if (splashView == null) {
                        guideView.setFailedPrompt(R.string.splash_update_failed);
                        guideView.setFailedReason(R.string.splash_sdcard_reboot);
                    } else {
                        splashView.setFailedPrompt(R.string.splash_update_failed);
                        splashView.setFailedReason(R.string.splash_sdcard_reboot);
                    }
                    break;
                case MSG_SET_UPDATING:
                    if (splashView != null) {
                        splashView.setIsUpdating(true);
                    }
                    break;
                case MSG_UPDATE_COMPLETE:
                    if (splashView == null) {
                        guideView.setUpdateComplete(updateFinished);
                    } else {
                        splashView.setIsUpdating(false);
                        splashView.setUpdateComplete(updateFinished);
                    }
                    break;
                default:
                    // An unknown code is handed to DebugUtil.failIfDebuggable.
                    DebugUtil.failIfDebuggable(message.what);
                    break;
            }
        }
    }

    /**
     * Waits one second, clears the old databases on debuggable builds, installs what is needed,
     * and then always posts UPDATE_COMPLETE.
     */
    private class DatabaseUpdateThread extends Thread {
        @Override
        public void run() {
            super.run();
            // sleep 1 second
            CommonUtils.sleep(1000);
            deleteOldDatabases();
            installDatabases();
            // Sent even when installDatabases returned early after a failure. The failure message
            // was queued first, so the handler processes it before this one.
            messageHandler.sendEmptyMessage(MSG_UPDATE_COMPLETE);
        }

        // Copies the bundled databases when their asset version is newer than the installed one or a file is missing.
        private void installDatabases() {
            HanziRepository hanziRepository = HanziRepository.getInstance();
            VocabRepository vocabRepository = VocabRepository.getInstance();
            String dictDbPath = hanziRepository.getDirectory() + hanziRepository.getFileName();
            String vocabDbPath = vocabRepository.getDirectory() + vocabRepository.getFileName();
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            int dictVersion = readAssetVersion(DICT_INFO_FILE);
            int vocabVersion = readAssetVersion(VOCAB_INFO_FILE);
            Map<String, String> dbPathMap = new HashMap<String, String>();
            // Example: asset version 5 and stored version 4 means a copy. A version never stored
            // reads as 0. A missing file triggers a copy whatever the versions. The repository is
            // closed before its file is replaced.
            if (dictVersion > settings.getInt(DICT_INFO_FILE, 0) || !new File(dictDbPath).exists()) {
                hanziRepository.close();
                dbPathMap.put(DICT_DB_FILE, dictDbPath);
            }
            if (vocabVersion > settings.getInt(VOCAB_INFO_FILE, 0) || !new File(vocabDbPath).exists()) {
                vocabRepository.close();
                dbPathMap.put(VOCAB_DB_FILE, vocabDbPath);
            }
            if (!dbPathMap.isEmpty()) {
                // The updating state is shown only when at least one file has to be copied.
                messageHandler.sendEmptyMessage(MSG_SET_UPDATING);
                if (!copyAllDatabases(dbPathMap)) {
                    // On failure the versions are not saved, so the next launch compares against
                    // the old values and tries again.
                    return;
                }
                // Both asset versions are saved even if only one database was copied, because both
                // files now match their assets.
                settings.edit().putInt(DICT_INFO_FILE, dictVersion).putInt(VOCAB_INFO_FILE, vocabVersion).commit();
            }
            updateFinished = true;
        }

        /**
         * Only debuggable builds delete both database files. The missing files then force
         * installDatabases to copy fresh ones on every launch.
         */
        private void deleteOldDatabases() {
            if (DebugUtil.isDebuggable()) {
                HanziRepository hanziRepository = HanziRepository.getInstance();
                String oldDictDbPath = hanziRepository.getDirectory() + hanziRepository.getFileName();
                File dictDbFile = new File(oldDictDbPath);
                if (dictDbFile.exists()) {
                    dictDbFile.delete();
                }

                VocabRepository vocabRepository = VocabRepository.getInstance();
                String oldVocabDbPath = vocabRepository.getDirectory() + vocabRepository.getFileName();
                File vocabDbFile = new File(oldVocabDbPath);
                if (vocabDbFile.exists()) {
                    vocabDbFile.delete();
                }
            }
        }

        /**
         * Reads the whole info file into a buffer sized by available() and parses it as a decimal
         * integer. Any IOException or NumberFormatException is reported and 0 is returned. Because
         * 0 is never greater than a stored version, a bad info file then causes a copy only when
         * the database file is missing.
         */
        private int readAssetVersion(String fileName) {
            int versionCode = 0;
            byte[] buf = null;
            try {
                InputStream inputStream = getAssets().open(fileName);
                int size = inputStream.available();
                buf = new byte[size];
                inputStream.read(buf);
                inputStream.close();
            } catch (IOException e) {
                StackTraceElement stackTraceElement = new Throwable().getStackTrace()[0];
                Analytics.reportError(stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber(), e.toString());
                return versionCode;
            }
            try {
                versionCode = Integer.valueOf(new String(buf));
            } catch (NumberFormatException e) {
                StackTraceElement stackTraceElement = new Throwable().getStackTrace()[0];
                Analytics.reportError(stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber(), e.toString());
            }
            return versionCode;
        }

        /**
         * At least AppConstants.SIZE_64MB of free storage is required before anything is copied.
         * Copying stops at the first file that fails. HashMap iteration order is unspecified, so
         * either database may be copied first.
         */
        private boolean copyAllDatabases(Map<String, String> dbPathMap) {
            long free = CommonUtils.getAvailableStorage(SplashActivity.this);
            if (free >= AppConstants.SIZE_64MB) {
                Set<String> assetPaths = dbPathMap.keySet();
                for (String assetPath : assetPaths) {
                    if (!copyAssetFile(assetPath, dbPathMap.get(assetPath))) {
                        messageHandler.sendEmptyMessage(MSG_UPDATE_FAILED);
                        Analytics.onEvent(SplashActivity.this, "splash_update_database", "splash_key_result", "splash_value_update_failed");
                        return false;
                    }
                }
            } else {
                messageHandler.sendEmptyMessage(MSG_SDCARD_FULL);
                Analytics.onEvent(SplashActivity.this, "splash_update_database", "splash_key_result", "splash_value_sdcard_full");
                return false;
            }
            Analytics.onEvent(SplashActivity.this, "splash_update_database", "splash_key_result", "splash_value_succ");
            return true;
        }

        /**
         * Returns false without copying if an existing file cannot be deleted. Otherwise the asset
         * is streamed in 4 KB chunks. An IOException is reported and leaves the result false.
         */
        private boolean copyAssetFile(String fromAsset, String toFile) {
            boolean result = false;
            File file = new File(toFile);
            if (file.exists()) {
                if (!file.delete()) {
                    return result;
                }
            }
            try {
                InputStream inputStream = getAssets().open(fromAsset);
                OutputStream outputStream = new FileOutputStream(file);
                byte[] buf = new byte[4096];
                int len;
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                }
                inputStream.close();
                outputStream.close();
                result = true;
            } catch (IOException e) {
                StackTraceElement stackTraceElement = new Throwable().getStackTrace()[0];
                Analytics.reportError(stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber(), e.toString());
            }
            return result;
        }

    }

}
