/*
 * Runs the home screen: it wires the navigation entries to their activities and starts the
 * download service. It also swaps the title icon for an event link when online config supplies one
 * for this channel. Banner and interstitial ads are set up 100 ms after onCreate through a posted
 * Runnable, and the banner is dismissed in onDestroy if it was ever created. Back must be pressed
 * twice within two seconds to leave. The activity also serves as the AdCallback for the
 * interstitial controller and forwards ad URLs to CommonUtils.openAdLink.
 */
package com.kk.dict.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.apps.common.tools.AppLauncher;
import com.apps.common.tools.AppChecker;
import com.kk.dict.analytics.Analytics;
import com.kk.dict.chengyu.R;
import com.kk.dict.service.ServiceUtil;
import com.kk.dict.util.AppListConfig;
import com.kk.dict.util.CommonUtils;
import com.kk.dict.util.DebugUtil;
import com.kk.dict.util.WxSubscribeManager;
import com.kk.dict.view.WxAccountDialog;
import com.lorvalin.ads.AdConfig;
import com.lorvalin.ads.display.AdCallback;
import com.lorvalin.ads.display.BannerAdView;
import com.lorvalin.ads.display.InterstitialAdController;
import com.umeng.onlineconfig.OnlineConfigAgent;

public class MainActivity extends Activity implements OnClickListener, AdCallback {
    private static final String TAG = "MainActivity";

    /**
     * The only message code EventHandler handles.
     */
    private static final int MSG_UPDATE_EVENT = 1;

    private ImageView titleImage;
    private ImageView settingImage;
    private Button searchButton;
    private ImageView favButton;
    /**
     * Time of the last back press that showed the exit hint; 0 until the first press.
     */
    private long lastBackPressTime;
    private AnimationDrawable titleAnimation;

    /**
     * Event page URL; null or empty means no event, and the title image then opens TradeActivity.
     */
    private String eventUrl;
    private EventHandler eventHandler;
    
    /**
     * Null until initBannerAds runs, which is why onDestroy checks it.
     */
    private BannerAdView adBanner;
    private ViewGroup bannerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        eventHandler = new EventHandler();
        ServiceUtil.startDownloadService(this);
        
        // Must run before applyEventIcon, which reads eventUrl.
        loadEventConfig();
        titleImage = (ImageView) findViewById(R.id.main_title_btn_id);
        // The drawable this ImageView gets from the layout must be an AnimationDrawable, or the
        // cast fails.
        titleAnimation = (AnimationDrawable) titleImage.getDrawable();
        titleAnimation.start();
        
        settingImage = (ImageView) findViewById(R.id.main_setting_btn_id);
        searchButton = (Button) findViewById(R.id.main_search_btn_id);
        favButton = (ImageView) findViewById(R.id.main_fav_btn_id);
        
        bannerContainer =  (ViewGroup) findViewById(R.id.bannerContainer);

        titleImage.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        findViewById(R.id.fav_layout).setOnClickListener(this);
        findViewById(R.id.setting_layout).setOnClickListener(this);
        findViewById(R.id.yuwen_layout).setOnClickListener(this);
        findViewById(R.id.main_wx_account_id).setOnClickListener(this);
        findViewById(R.id.main_app_list_id).setOnClickListener(this);
        favButton.setOnClickListener(this);

        applyEventIcon();
        // The three extra entries are made visible only when an app key is configured.
        if (AppListConfig.hasAppKey(this)) {
            findViewById(R.id.yuwen_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.main_wx_account_id).setVisibility(View.VISIBLE);
            findViewById(R.id.main_app_list_id).setVisibility(View.VISIBLE);
        }
        
        // The Handler is created on the main thread, so both ad setups run there after a 100 ms
        // delay, once onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                initBannerAds();
                initInterstitialAds();
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onEvent(this, "main_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adBanner != null) {
            adBanner.dismiss();
        }
        // Releases the shared WxSubscribeManager instance together with this activity.
        WxSubscribeManager.getInstance().release();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(settingImage) || v.getId() == R.id.setting_layout) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
            Analytics.onEvent(this, "main_setting_click");
        } else if (v.equals(searchButton)) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
            Analytics.onEvent(this, "main_search_click");
        } else if (v.equals(titleImage) || v.getId() == R.id.main_app_list_id) {
            if (v.equals(titleImage) && !TextUtils.isEmpty(eventUrl)) {
                openEventPage();
            } else {
                Intent intent = new Intent(this, TradeActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.main_fav_btn_id || v.getId() == R.id.fav_layout) {
            Intent intent = new Intent(this, VocabularyActivity.class);
            intent.putExtra("SHOW_SLIDINGVIEW", true);
            startActivity(intent);
            Analytics.onEvent(this, "main_vocabulary_click");
        } else if (v.getId() == R.id.main_wx_account_id) {
        	new WxAccountDialog(this).show();
        	Analytics.onEvent(this, "wx_account_report", "channel", CommonUtils.getChannel(this));
        } else if (v.getId() == R.id.yuwen_layout) {
          // Launches the app if its package is installed, otherwise opens its download page
          // through CommonUtils.openUrl.
          if (AppChecker.isInstalled(this, "com.lorvalin.yuwen")) {
              AppLauncher.launch(this, "com.lorvalin.yuwen");
          } else {
              CommonUtils.openUrl(this, "http://downloads.example/yuwen/mobile/index.html");
          }
          // 打点
          Analytics.onEvent(this, "download_yuwen_main");
      }
    }

    @Override
    public void onBackPressed() {
        // Double press to exit. The first press always shows the hint, since lastBackPressTime
        // starts at 0. With a hint at 10000 ms, a press at 11500 ms (gap 1500) exits; one at 12500
        // ms (gap 2500) shows the hint again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.main_back_key_up_hint_text, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    private void loadEventConfig() {
        // The key includes the channel, so each channel can have its own event URL or none.
        String key = "event_" + CommonUtils.getChannel(this);
        eventUrl = OnlineConfigAgent.getInstance().getConfigParams(this, key);
    }

    /**
     * Acts only when a URL is set; an empty URL leaves the current icon and logo as they are.
     */
    private void applyEventIcon() {
        if (!TextUtils.isEmpty(eventUrl)) {
            titleImage.setImageResource(R.drawable.event_icon);
            findViewById(R.id.main_logo).setVisibility(View.GONE);
        }
    }

    private void openEventPage() {
        Intent intent = new Intent(this, EventActivity.class);
        intent.putExtra("url", eventUrl);
        startActivity(intent);
    }

    /**
     * Fills an AdConfig with the account and one sub-config per ad network, then creates and loads
     * a banner inside bannerContainer. Banner URLs the user selects go to CommonUtils.openAdLink.
     */
    private void initBannerAds() {
        AdConfig config = new AdConfig();
        config.account = new AdConfig.AdAccount();
        config.tencentConfig = new AdConfig.AdSpaceConfig();
        config.toutiaoConfig = new AdConfig.AdBannerConfig();
        config.baiduConfig = new AdConfig.AdBannerInfo();
        
        config.account.appKey = "YOUR_APP_KEY";
        config.account.slotId = "YOUR_BANNER_SLOT_ID";
        config.account.channel = CommonUtils.getChannel(this);
        config.tencentConfig.appId = "YOUR_APP_ID";
        config.tencentConfig.posId = "YOUR_BANNER_POS_ID";
        config.toutiaoConfig.codeId = "YOUR_BANNER_AD_ID";
        config.baiduConfig.adPlaceId = "YOUR_BANNER_CODE_ID";
        
        adBanner = new BannerAdView(this, bannerContainer, config);
        adBanner.setCloseButtonVisible(true);
        adBanner.setListener(new BannerAdView.UrlListener() {
            @Override
            public void onUrlSelected(String bannerUrl) {
                CommonUtils.openAdLink(MainActivity.this, bannerUrl);
            }
        });
        adBanner.setSourceTag("ads_main");
        adBanner.load();
    }
    
    /**
     * Same config shape as the banner plus extra from Analytics; the controller gets this activity
     * as its AdCallback, so its events arrive at the methods below.
     */
    private void initInterstitialAds() {
        AdConfig config = new AdConfig();
        
        config.extra = Analytics.getAdExtra(this);
        config.account = new AdConfig.AdAccount();
        config.account.appKey = "YOUR_APP_KEY";
        config.account.slotId = "YOUR_INTERSTITIAL_SLOT_ID";
        config.account.channel = CommonUtils.getChannel(this);
        config.tencentConfig = new AdConfig.AdSpaceConfig();
        config.tencentConfig.appId = "YOUR_APP_ID";
        config.tencentConfig.posId = "YOUR_INTERSTITIAL_POS_ID";
        config.toutiaoConfig = new AdConfig.AdBannerConfig();
        config.toutiaoConfig.codeId = "YOUR_INTERSTITIAL_AD_ID";
        config.baiduConfig = new AdConfig.AdBannerInfo();
        config.baiduConfig.adPlaceId = "YOUR_INTERSTITIAL_CODE_ID";
        
        @SuppressWarnings("unused")
        InterstitialAdController adController = new InterstitialAdController(this, config, this);
    }
    
    
    /**
     * Updates eventUrl and the title icon on the main thread, since the handler is created in
     * onCreate; any other what value goes to DebugUtil.failIfDebuggable.
     */
    private class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_UPDATE_EVENT:
                eventUrl = (String) msg.obj;
                applyEventIcon();
                break;
            default:
                DebugUtil.failIfDebuggable();
                break;
            }
        }
    }
    
    /**
     * Of the AdCallback methods only onOpenUrl acts; the rest are empty.
     */
    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onOpenUrl(String url) {
        CommonUtils.openAdLink(this, url);
    }

    @Override
    public void onAdDismiss() {
        
    }

    @Override
    public void onAdFailed(int code) {
        
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
        
    }

    @Override
    public void onFallback(int flag, String source) {
    }
    
}
