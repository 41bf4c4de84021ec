/*
 * Settings screen that ties every row, toggle and button of the settings layout to one click
 * dispatcher, stores choices through AppSettings, and shows a banner ad in a container on the
 * page. onCreate wires the views, the share helper and the ad once. onResume reloads the stored
 * history and notification flags into the toggles each time the screen comes back. Font size uses
 * its own radio-group listener that maps the three buttons to stored sizes 3, 2 and 1. The
 * companion-app rows either launch an app that is already installed or ask for a download by
 * broadcast, and the network type decides between a confirm dialog, an immediate start or a
 * no-network toast.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.apps.common.tools.AppChecker;
import com.apps.common.tools.AppLauncher;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.chengyu.provider.AppSettings;
import com.kk.dict.util.AppConstants;
import com.kk.dict.util.AppListConfig;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.NetworkUtil;
import com.kk.dict.util.ShareHelper;
import com.kk.dict.view.ConfirmDialog;
import com.kk.dict.view.ShareDialog;
import com.kk.dict.view.WxAccountDialog;
import com.lorvalin.ads.AdConfig;
import com.lorvalin.ads.display.BannerAdView;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SettingActivity extends Activity implements OnClickListener {
    private Button closeButton;
    private ToggleButton recordHistoryToggle;
    /**
     * Companion-app and account rows; onClick tells them apart by comparing the clicked view with
     * these fields, so they must be assigned in initViews before any click can arrive.
     */
    private RelativeLayout functionPackageDownloadButton,wxButton;
    private RelativeLayout kkdictDownloadButton,kkpoemDownloadButton,yuwenDownloadButton;

    private Button guliButton;
    private RelativeLayout aboutButton;
    private RelativeLayout shareButton;
    private ToggleButton notificationToggle;

    /**
     * Created in onCreate and also fed every activity result, so it must exist before a share flow
     * returns a result.
     */
    private ShareHelper shareHelper;

    private FrameLayout bannerContainer;
    /**
     * Stays null until initAds runs; onDestroy checks for that before dismissing.
     */
    private BannerAdView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_mainpage);

        // Runs first because every field that onClick compares against is assigned here.
        initViews();
        shareHelper = new ShareHelper(this);
        // The container must be looked up before initAds, which builds the BannerAdView inside it.
        bannerContainer = (FrameLayout) findViewById(R.id.bannerContainer);
        initAds();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The toggles are reloaded from AppSettings on every resume, not only in onCreate, so they
        // show the stored values whenever the screen returns to the foreground.
        updateToggleStates();

        Analytics.onResume(this);
        Analytics.onEvent(this, "setting_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the share flow started from the share dialog can finish.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {

        functionPackageDownloadButton = (RelativeLayout)findViewById(R.id.setting_functionpackagedownload_button_id);
        functionPackageDownloadButton.setOnClickListener(this);

        wxButton=(RelativeLayout)findViewById(R.id.setting_wx_button_id);
        wxButton.setOnClickListener(this);
        guliButton = (Button)findViewById(R.id.setting_guli_button_id);
        guliButton.setOnClickListener(this);
        aboutButton = (RelativeLayout)findViewById(R.id.setting_about_button_id);
        aboutButton.setOnClickListener(this);
        shareButton = (RelativeLayout)findViewById(R.id.setting_share_button_id);
        shareButton.setOnClickListener(this);

        recordHistoryToggle = (ToggleButton) findViewById(R.id.setting_record_history_togglebutton_id);
        recordHistoryToggle.setOnClickListener(this);

        notificationToggle = (ToggleButton) findViewById(R.id.setting_notification_togglebutton_id);
        notificationToggle.setOnClickListener(this);

        closeButton = (Button) findViewById(R.id.setting_close_button_id);
        closeButton.setOnClickListener(this);
        RadioGroup fontsizeRadioGroup = (RadioGroup) findViewById(R.id.fontsize_radiogroup_id);
        // The stored size is 1-based (1 small, 2 medium, 3 big, as the listener writes them) and
        // child indexes are 0-based, so stored 3 selects child 2. This works only if the radio
        // buttons sit in that order in the layout.
        RadioButton radioButton = (RadioButton)fontsizeRadioGroup.getChildAt(AppSettings.getFontSize(this) - 1);
        // The button is checked before the listener is attached, so setting the initial value does
        // not save the size again, show a toast or log an event.
        radioButton.setChecked(true);
        fontsizeRadioGroup.setOnCheckedChangeListener(new FontSizeChangeListener());

        kkdictDownloadButton=(RelativeLayout)findViewById(R.id.setting_kkdict_download_button_id);
        kkdictDownloadButton.setOnClickListener(this);
        kkpoemDownloadButton=(RelativeLayout)findViewById(R.id.setting_kkpoem_download_button_id);
        kkpoemDownloadButton.setOnClickListener(this);
        yuwenDownloadButton=(RelativeLayout)findViewById(R.id.setting_yuwen_download_button_id);
        yuwenDownloadButton.setOnClickListener(this);

        // The three companion rows and their separator lines are made visible only when
        // AppListConfig reports an app key. Their click listeners are attached above in every
        // case.
        if(AppListConfig.hasAppKey(this)){
            findViewById(R.id.setting_kkdict_download_button_id).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_kkdict_line_dot_id).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_kkpoem_download_button_id).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_kkpoem_line_dot_id).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_yuwen_download_button_id).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_yuwen_line_dot_id).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the checked radio id to a stored size: big is 3, medium is 2, small is 1. The toast
     * appears only when setFontSize returns true, but the analytics event is logged in every case.
     */
    private class FontSizeChangeListener implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.fontsize_radiobutton_big_id:
                    if (AppSettings.setFontSize(SettingActivity.this, 3)) {
                        Toast.makeText(SettingActivity.this, R.string.fontsize_change_big, Toast.LENGTH_SHORT).show();
                    }
                    Analytics.onEvent(SettingActivity.this, "setting_fontsize_large");
                    break;
                case R.id.fontsize_radiobutton_medium_id:
                    if (AppSettings.setFontSize(SettingActivity.this, 2)) {
                        Toast.makeText(SettingActivity.this, R.string.fontsize_change_medium, Toast.LENGTH_SHORT).show();
                    }
                    Analytics.onEvent(SettingActivity.this, "setting_fontsize_middle");
                    break;
                case R.id.fontsize_radiobutton_small_id:
                    if (AppSettings.setFontSize(SettingActivity.this, 1)) {
                        Toast.makeText(SettingActivity.this, R.string.fontsize_change_small, Toast.LENGTH_SHORT).show();
                    }
                    Analytics.onEvent(SettingActivity.this, "setting_fontsize_small");
                    break;
                default:
                    // An id outside the three known buttons is handed to
                    // DebugUtil.failIfDebuggable and nothing is saved.
                    DebugUtil.failIfDebuggable(checkedId);
                    break;
            }
        }
    }

    /**
     * Dispatches on object equality with the fields set in initViews. Only the first matching
     * branch runs, and a view that matches none of them does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(closeButton)) {
            finish();
        } else if (view.equals(recordHistoryToggle)) {
            // A ToggleButton has already flipped its state when the click is delivered, so
            // isChecked returns the new value that gets stored.
            AppSettings.setHistoryEnabled(this, recordHistoryToggle.isChecked());
            Analytics.onEvent(SettingActivity.this, "setting_save_history");
        } else if (view.equals(functionPackageDownloadButton)) {
            startActivity(new Intent(this ,DownloadActivity.class));
        } else if (view.equals(aboutButton)) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (view.equals(shareButton)) {
            // A new dialog is built on each click. The medium the user picks is passed to
            // shareHelper together with the app name, the share text, the image resource and the
            // download URL constant.
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.setOnShareListener(new ShareDialog.OnShareListener() {
                @Override
                public void onShare(SHARE_MEDIA media) {
                    shareHelper.shareWithResource(media, getString(R.string.app_internal_name),
                            getString(R.string.share_content_friends), R.drawable.share_image, AppConstants.AUTO_DOWNLOAD_URL);
                }
            });
            shareDialog.show();
        } else if (view.equals(guliButton)) {
            CommonUtils.openGuli(this);
        } else if (view.equals(notificationToggle)) {
            AppSettings.setNotification(this, notificationToggle.isChecked());
            // The event records the new toggle state as the string "true" or "false".
            Analytics.onEvent(this, "setting_show_notification_click", "setting_show_notification_result", String.valueOf(notificationToggle.isChecked()));
        } else if (view.equals(wxButton)){
            WxAccountDialog wxAccountDialog = new WxAccountDialog(this);
            wxAccountDialog.show();
            Analytics.onEvent(SettingActivity.this,"wx_account_report","channel",CommonUtils.getChannel(this));
        } else if(view.equals(kkdictDownloadButton)){
            // Each companion branch supplies only a package name, a download URL and a prompt
            // string; startDownload decides between launching and downloading.
            final String packageName="com.kk.dict";
            final String downloadUrl = "http://resupgrade.update.example/client/dispatch.do?app=kkcpub&resource=KKdict&channel=official&versionCode=1";
            final int promptId=R.string.mobiledata_download_kkdict_package;
            startDownload(packageName, downloadUrl, promptId);
        }else if(view.equals(kkpoemDownloadButton)){
            final String packageName="com.kk.poem";
            final String downloadUrl = "http://resupgrade.update.example/client/dispatch.do?app=kkcpub&resource=kkpoem&channel=official&versionCode=1";
            final int promptId=R.string.mobiledata_download_kkpoem_package;
            startDownload(packageName, downloadUrl, promptId);
        }else if(view.equals(yuwenDownloadButton)){
            final String packageName="com.lorvalin.yuwen";
            final String downloadUrl = "http://resupgrade.mirror.example/client/dispatch.do?app=kkcpub&resource=kkyuwen&channel=official&versionCode=1";
            final int promptId=R.string.mobiledata_download_kkyuwen_package;
            startDownload(packageName, downloadUrl, promptId);
            // Of the three companion rows, only this branch logs an analytics event.
            Analytics.onEvent(SettingActivity.this, "download_yuwen_setting");

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen the same way the close button does.
        finish();
    }

    /**
     * Copies the two stored booleans straight into the toggles. setChecked does not trigger
     * onClick, so nothing is written back here.
     */
    private void updateToggleStates() {
        if (AppSettings.isHistoryEnabled(this)) {
            recordHistoryToggle.setChecked(true);
        } else {
            recordHistoryToggle.setChecked(false);
        }

        if (AppSettings.isNotificationOn(this)) {
            notificationToggle.setChecked(true);
        } else {
            notificationToggle.setChecked(false);
        }
    }

    /**
     * Checks run in a fixed order. An installed package is launched and never downloaded. On
     * mobile data a confirm dialog asks first, and the broadcast is sent only on yes. On wifi the
     * broadcast goes out at once with a toast. With neither network, only a no-network toast
     * appears. The activity never downloads anything itself; it sends the download_file broadcast
     * with the URL under param_download_url.
     */
    private void startDownload(final String packageName, final String downloadUrl, final int promptId) {
        if (AppChecker.isInstalled(SettingActivity.this, packageName)) {
            AppLauncher.launch(this, packageName);
        }else if (NetworkUtil.isMobileData(SettingActivity.this)) {
            // The dialog is final so both button listeners can dismiss it.
            final ConfirmDialog dialog = new ConfirmDialog(SettingActivity.this);
            dialog.setMessage(promptId);
            dialog.setNegativeText(R.string.no);
            dialog.setPositiveText(R.string.yes);
            dialog.setNegativeListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Action and extra key here must match the ones used in the wifi branch below,
                    // because the same receiver handles both.
                    Intent intent = new Intent("com.kk.dict.chengyu.action_broadcast_download_file");
                    intent.putExtra("param_download_url", downloadUrl);
                    sendBroadcast(intent);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else if (NetworkUtil.isWifi(SettingActivity.this)) {
            Intent intent = new Intent("com.kk.dict.chengyu.action_broadcast_download_file");
            intent.putExtra("param_download_url", downloadUrl);
            sendBroadcast(intent);

            Toast.makeText(SettingActivity.this, R.string.download_start, Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(SettingActivity.this, R.string.without_network_to_download, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds an AdConfig with an account section and three ad-network sections. Device id and
     * channel are filled in at runtime and the other values are fixed strings. The banner is then
     * created inside bannerContainer, shows a close button, and opens selected URLs through
     * CommonUtils.openUrl.
     */
    private void initAds() {
        AdConfig config = new AdConfig();
        config.account = new AdConfig.AdAccount();
        config.tencentConfig = new AdConfig.AdSpaceConfig();
        config.toutiaoConfig = new AdConfig.AdBannerConfig();
        config.baiduConfig = new AdConfig.AdBannerInfo();

        config.account.appKey = "YOUR_AD_ACCOUNT_NAME";
        config.account.slotId = "YOUR_BANNER_ACCOUNT_KEY";
        config.account.deviceId = CommonUtils.getDeviceId(this);
        config.account.channel = CommonUtils.getChannel(this);

        config.tencentConfig.appId = "YOUR_TENCENT_APP_ID";
        config.tencentConfig.posId = "YOUR_TENCENT_BANNER_PLACE_ID";

        config.toutiaoConfig.codeId = "YOUR_TOUTIAO_BANNER_APP_ID";
        config.baiduConfig.adPlaceId = "YOUR_BAIDU_BANNER_PLACE_ID";

        bannerAd = new BannerAdView(this, bannerContainer, config);
        bannerAd.setCloseButtonVisible(true);
        // The URL listener is set before load so that a click on the first ad shown already
        // reaches openUrl.
        bannerAd.setListener(new BannerAdView.UrlListener() {
            @Override
            public void onUrlSelected(String url) {
                CommonUtils.openUrl(SettingActivity.this, url);
            }
        });
        bannerAd.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerAd is assigned only in initAds, so the null check covers an activity destroyed
        // before that point.
        if(bannerAd != null) {
            bannerAd.dismiss();
        }
    }
}
