/*
 * Offers a set of web games and one external app inside an activity with a left sliding menu. Each
 * game entry checks connectivity and opens GameActivity with that game's URL. The app entry either
 * launches the installed app directly or fetches its detail JSON in ApkDownloadTask to get a
 * download link. On mobile data the download waits for confirmation through ConfirmDialog;
 * otherwise it starts with a toast. Both the title button and the back key return to MainActivity
 * instead of simply finishing.
 */
package com.kk.dict.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.apps.common.tools.AppChecker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.NetworkUtil;
import com.kk.dict.util.ResponseHolder;
import com.kk.dict.view.ConfirmDialog;
import com.kk.dict.view.SlidingMenuFragment;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.net.HttpURLConnection;

public class LeyuanActivity extends SlidingFragmentActivity implements OnClickListener {
    /**
     * Game page URLs, passed to GameActivity as its "url" extra.
     */
    private static final String URL_HOMOPHONY2 = "http://szhuodong.duowan.com/s/canvas/Homophony2/launcher/release.html?v=3&os=a&client=c";
    private static final String URL_HOMOPHONY = "http://szhuodong.duowan.com/s/canvas/Homophony/launcher/release.html?v=3&os=a&client=c";
    private static final String URL_MOZI18 = "http://szhuodong.duowan.com/s/canvas/Mozi18/release/index.html?v=3&os=a&client=c";
    /**
     * Detail endpoint whose JSON response must carry the apkUrl field.
     */
    private static final String URL_MINER_DETAIL = "http://yymobilegame.game.yy.com/client/gameDetail.do?game=MMINER&channel=kkdict";
    /**
     * Package and activity class of the external app, used both for the install check and for the
     * explicit launch.
     */
    private static final String MINER_PACKAGE = "com.duowan.android.minerapp";
    private static final String MINER_ACTIVITY = "com.duowan.mobile.minersdk.activity.MinerMainActivity";
    private static final String PARAM_APK_URL = "apkUrl";
    private static final String PARAM_RUN_SOURCE = "RunSource";

    /**
     * Value sent under PARAM_RUN_SOURCE when launching the app.
     */
    private static final String RUN_SOURCE_VALUE = "kkdict";

    private Button titleButton;
    private LinearLayout clearAwaySmallSchoolLayout;
    private LinearLayout dekaronLayout;
    private LinearLayout magic18Layout;
    private LinearLayout wakuanLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leyuan);
        titleButton = (Button) findViewById(R.id.button_title);
        clearAwaySmallSchoolLayout = (LinearLayout) findViewById(R.id.linearlayout_clear_away_small_school);
        dekaronLayout = (LinearLayout) findViewById(R.id.linearlayout_clear_away_dekaron);
        magic18Layout = (LinearLayout) findViewById(R.id.linearlayout_magic18);
        wakuanLayout = (LinearLayout) findViewById(R.id.linearlayout_yy_wakuan);
        titleButton.setOnClickListener(this);
        clearAwaySmallSchoolLayout.setOnClickListener(this);
        dekaronLayout.setOnClickListener(this);
        magic18Layout.setOnClickListener(this);
        wakuanLayout.setOnClickListener(this);
        setupSlidingMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "leyuan_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Each game entry logs its analytics event whether or not the network check passed and a
        // game was opened.
        if (v.equals(clearAwaySmallSchoolLayout)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, GameActivity.class);
                intent.putExtra("url", URL_HOMOPHONY2);
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.without_network, Toast.LENGTH_SHORT).show();
            }
            Analytics.onEvent(this, "leyuan_primary_click");

        } else if (v.equals(dekaronLayout)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, GameActivity.class);
                intent.putExtra("url", URL_HOMOPHONY);
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.without_network, Toast.LENGTH_SHORT).show();
            }
            Analytics.onEvent(this, "leyuan_adult_click");

        } else if (v.equals(magic18Layout)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, GameActivity.class);
                intent.putExtra("url", URL_MOZI18);
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.without_network, Toast.LENGTH_SHORT).show();
            }
            Analytics.onEvent(this, "leyuan_magic18_click");

        } else if (v.equals(titleButton)) {
            // CLEAR_TOP removes the activities above an existing MainActivity in the task, this
            // one included, instead of stacking another copy on top.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.equals(wakuanLayout)) {
            // 启动挖宝app
            if (AppChecker.isInstalled(this, MINER_PACKAGE)) {
                launchMinerApp();
            } else {
                // On mobile data the download starts only after the user taps the positive button.
                if (NetworkUtil.isMobileData(this)) {
                    final ConfirmDialog dlg = new ConfirmDialog(this);
                    dlg.setMessage(R.string.mobiledata_download_wakuan_package);
                    dlg.setNegativeText(R.string.no);
                    dlg.setPositiveText(R.string.yes);
                    dlg.setNegativeListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });
                    dlg.setPositiveListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                            ApkDownloadTask task = new ApkDownloadTask();
                            // executeOnExecutor exists only from API 11. Using the thread pool
                            // there keeps the task from queuing behind other AsyncTasks, which run
                            // serially by default on newer versions.
                            if (Build.VERSION.SDK_INT > 10) {
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                task.execute();
                            }
                        }
                    });
                    dlg.show();
                } else {
                    // Connected but not on mobile data, so the download starts at once with a
                    // notice.
                    if (NetworkUtil.isNetworkAvailable(this)) {
                        Toast.makeText(this, R.string.wifi_download_wakuan_package,
                                Toast.LENGTH_SHORT).show();
                        ApkDownloadTask task = new ApkDownloadTask();
                        if (Build.VERSION.SDK_INT > 10) {
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            task.execute();
                        }
                    } else {
                        Toast.makeText(this, R.string.without_network_wakuan, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
            // Logged on every tap of this entry, whichever branch was taken.
            Analytics.onEvent(this, "leyuan_wakuan_click");
        }
    }

    /**
     * setBehindContentView has to come first because it supplies the menu_frame container that the
     * fragment transaction fills.
     */
    private void setupSlidingMenu() {
        // set the Behind View
        setBehindContentView(R.layout.menu_frame);

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        SlidingMenuFragment menuFragment = new SlidingMenuFragment();
        transaction.replace(R.id.menu_frame, menuFragment).commit();

        // customize the SlidingMenu
        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_margin_left);
        slidingMenu.setFadeDegree(0.35f);
    }

    /**
     * An explicit component targets only the named activity of that package; NEW_TASK starts it in
     * its own task.
     */
    private void launchMinerApp() {
        Intent intent = new Intent();
        intent.setClassName(MINER_PACKAGE, MINER_ACTIVITY);
        intent.putExtra(PARAM_RUN_SOURCE, RUN_SOURCE_VALUE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Fetches the app detail JSON off the main thread and acts on it on the UI thread. Results go
     * through publishProgress rather than onPostExecute, so onProgressUpdate receives the HTTP
     * status and the body together.
     */
    private class ApkDownloadTask extends AsyncTask<Void, Object, Void> {
        @Override
        protected Void doInBackground(Void... param) {
            // holder.result starts null and is filled by httpGet with the response body.
            ResponseHolder<String> holder = new ResponseHolder<String>(null);
            int statusCode = CommonUtils.httpGet(URL_MINER_DETAIL, holder);
            publishProgress(statusCode, holder.result);
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            int statusCode = (Integer) values[0];
            String json = (String) values[1];
            // A non-200 status or an empty body ends the task silently, with nothing shown to the
            // user.
            if (statusCode == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(json)) {
                try {
                    JSONTokener tokener = new JSONTokener(json);
                    // The cast throws if the body is not a JSON object, and getString throws if
                    // apkUrl is missing; both end up in the catch below.
                    JSONObject jsonObj = (JSONObject) tokener.nextValue();
                    String url = jsonObj.getString(PARAM_APK_URL);
                    if (!TextUtils.isEmpty(url)) {
                        // On API 10 and lower the URL goes to CommonUtils.openUrl; on newer
                        // versions a broadcast carrying it under param_download_url is sent for a
                        // receiver to handle the download.
                        if (Build.VERSION.SDK_INT <= 10) {
                            CommonUtils.openUrl(LeyuanActivity.this, url);
                        } else {
                            Intent intent = new Intent(
                                    "com.kk.dict.chengyu.action_broadcast_download_file");
                            intent.putExtra(
                                    "param_download_url",
                                    url);
                            sendBroadcast(intent);
                        }
                    }
                } catch (Exception e) {
                    // The first frame of a fresh Throwable is this method, so the report names
                    // this file and line.
                    StackTraceElement stackTraceElement = new Throwable().getStackTrace()[0];
                    Analytics.reportError(
                            stackTraceElement.getFileName() + ":"
                                    + stackTraceElement.getLineNumber(), e.toString());
                }
            }

        }
    }
}
