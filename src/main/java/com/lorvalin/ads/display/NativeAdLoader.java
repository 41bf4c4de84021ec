/*
 * Shows one in-feed ad in the caller's container. It tries a house ad first. When the house view
 * reports a failure with flag 1, it loads the provider that the source string names: a Tencent
 * express ad, a Baidu layout (banner mode only), or a Toutiao native ad bound into an inflated
 * layout. Provider events arrive on this object or on inner listeners, and they all reach the
 * single AdCallback as show, click, dismiss or failure. Every path shares the same config and
 * callback and reuses one container, and loading starts inside the constructor.
 */
package com.lorvalin.ads.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.d_2;
import com.baidu.mobads.e_2;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lorvalin.ads.AdConfig;
import com.lorvalin.ads.R;
import com.lorvalin.ads.common.AdSdkManager;
import com.lorvalin.ads.common.AdUtils;
import com.lorvalin.ads.common.ScreenUtils;
import com.lorvalin.ads.image.load.ImageLoader;
import com.lorvalin.ads.image.option.ImageOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads one in-feed ad into the container. The house ad goes first through HouseAdView. If it
 * fails, the loader switches to the provider that the house response names. The caller hears every
 * outcome through AdCallback.
 */
public class NativeAdLoader implements e_2,
        HouseAdView.Listener, NativeExpressAD.NativeExpressADListener {

    /**
     * Soft reference, so the loader alone does not keep the Activity reachable; every get() may
     * return null once the referent has been cleared.
     */
    private SoftReference<Activity> activityRef;
    private ViewGroup container;
    /**
     * Fixed at construction; it only affects the Baidu fallback, where non-banner mode hands
     * control back through onFallback.
     */
    private boolean bannerMode;
    private AdConfig config;
    private AdCallback callback;

    /**
     * Kept between loads so that onADLoaded can destroy the previous express view before it shows
     * a new one.
     */
    private NativeExpressAD expressAd;
    private NativeExpressADView expressView;

    /**
     * Holds the house view while it is pending; onProviderFailed clears it once a provider takes
     * over.
     */
    private HouseAdView houseAd;

    /**
     * Every argument is stored before loadHouseAd runs, because the house view gets this object as
     * its listener and may call back through these fields.
     */
    public NativeAdLoader(Activity activity, ViewGroup container, boolean isBanner, AdConfig config, AdCallback callback) {
        this.activityRef = new SoftReference<>(activity);
        this.container = container;
        this.bannerMode = isBanner;
        this.config = config;
        this.callback = callback;
        loadHouseAd();
        AdSdkManager.get().requestPermissionIfNecessary(activity);
    }

    /**
     * A house failure arrives in onProviderFailed, which drops houseAd and may start a provider
     * load.
     */
    private void loadHouseAd() {
        container.setVisibility(View.VISIBLE);
        // This object is passed as the HouseAdView.Listener, so house show, click, URL and failure
        // events come back through onAdShow, onAdClick, onOpenUrl and onProviderFailed.
        houseAd = new HouseAdView(activityRef.get(), container, config.account.appKey, config.account.slotId, config.page, config.account.channel, this);
    }

    private void loadTencent() {
        container.setVisibility(View.VISIBLE);
        // The result arrives on this object's NativeExpressADListener methods: onADLoaded on
        // success, onNoAD on failure.
        expressAd = new NativeExpressAD(activityRef.get(), createAdSize(), config.tencentConfig.appId, config.tencentConfig.posId, this);
        // Asks for one ad; onADLoaded relies on this and takes only list.get(0).
        expressAd.loadAD(1);
    }

    private ADSize createAdSize() {
        // Full width with automatic height lets the express view size itself to the container.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    private void loadBaidu() {
        container.setVisibility(View.VISIBLE);
        d_2 baiduLayout = new d_2(activityRef.get(), config.baiduConfig.adPlaceId);
        baiduLayout.setListener(this);
        // The slot is half the screen width tall, e.g. a 1080 px wide screen gives a 540 px high
        // view that matches the parent's width.
        int height = ScreenUtils.getScreenWidth(activityRef.get()) / 2;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        container.addView(baiduLayout, lp);
    }

    private void loadToutiao() {
        // Toutiao native ads come back as data, not a view, so onNativeAdLoad inflates
        // R.layout.native_ad and bindNativeAd fills it in.
        TTAdNative toutiaoAd = AdSdkManager.get().createAdNative(activityRef.get());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.toutiaoConfig.codeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();
        toutiaoAd.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("ADS", "Toutiao load error : " + code + ", " + message);
                // The error goes straight to the caller; no further fallback is tried from here.
                callback.onAdFailed(code);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // A null list, an empty list or a null first entry returns without touching the
                // container or the callback.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    return;
                }

                // The layout is inflated against the container to get its layout params but not
                // attached, so it can be added after the old children are removed.
                View adView = LayoutInflater.from(activityRef.get()).inflate(R.layout.native_ad, container, false);
                if (adView != null) {
                    if (actionButton != null) {
                        actionButton = null;
                    }
                    container.setVisibility(View.VISIBLE);
                    if (container.getChildCount() > 0) {
                        container.removeAllViews();
                    }
                    container.addView(adView);
                    // onAdShow is reported here, before binding; the SDK's own onAdShow in
                    // bindNativeAd only logs, so the caller hears it once.
                    callback.onAdShow();
                    bindNativeAd(adView, ads.get(0));
                }
            }
        });
    }

    @Override
    public void onProviderFailed(int err, int flag, String src) {
        // Dropped first, so the finished house view is no longer referenced once a provider takes
        // over.
        houseAd = null;
        if (flag == 1) {
            if ("tengxun".equalsIgnoreCase(src)) {
                if (AdUtils.hasIds(config.tencentConfig.appId, config.tencentConfig.posId)) {
                    loadTencent();
                } else {
                    callback.onAdFailed(err);
                }
            } else if ("baidu".equalsIgnoreCase(src)) {
                if (AdUtils.hasId(config.baiduConfig.adPlaceId)) {
                    // Baidu is loaded in place only in banner mode; otherwise the caller gets
                    // onFallback with the same flag and source and handles it.
                    if (bannerMode)
                        loadBaidu();
                    else
                        callback.onFallback(flag, src);
                }
            } else if ("toutiao".equalsIgnoreCase(src)) {
                if (AdUtils.hasCodeId(config.toutiaoConfig.codeId)) {
                    loadToutiao();
                } else {
                    callback.onAdFailed(err);
                }
            } else {
                if (AdUtils.hasIds(config.tencentConfig.appId, config.tencentConfig.posId)) {
                    loadTencent();
                } else {
                    callback.onAdFailed(err);
                }
            }
        } else {
            callback.onAdFailed(err);
        }
    }

    @Override
    public void onAdShow() {
        callback.onAdShow();
    }

    @Override
    public void onOpenUrl(String url) {
        callback.onOpenUrl(url);
    }

    @Override
    public void onAdClick() {
        callback.onAdClick();
    }

    @Override
    public void onNoAD(AdError e) {
        // A Tencent load failure reports the SDK's own error code.
        callback.onAdFailed(e.getErrorCode());
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Destroys the view from an earlier load, so only one express view stays alive.
        if (expressView != null) {
            expressView.destroy();
        }
        container.setVisibility(View.VISIBLE);
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        expressView = list.get(0);
        container.addView(expressView);
        // render() runs after the view is in the container; the outcome arrives in onRenderSuccess
        // or onRenderFail.
        expressView.render();
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        callback.onAdShow();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // A failed render reaches the caller as a dismissal, not as onAdFailed.
        callback.onAdDismiss();
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        callback.onAdClick();
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        // The container is hidden only if it still held views; one that was already empty keeps
        // its current visibility.
        if (container != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        }
        callback.onAdDismiss();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void a(d_2 view) {
        // Only makes the container visible again; show, click and dismiss reach the caller through
        // the JSONObject overloads below.
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void a(JSONObject jsonObject) {
        callback.onAdShow();
    }

    @Override
    public void b(JSONObject jsonObject) {
        callback.onAdClick();
    }

    @Override
    public void a(String s) {
        // This failure carries only a string, so the caller always gets code -1.
        callback.onAdFailed(-1);
    }

    @Override
    public void a() {

    }

    @Override
    public void c(JSONObject jsonObject) {
        callback.onAdDismiss();
    }


    /**
     * bindNativeAd points this at the layout's creative button, so the shared downloadListener
     * updates whichever button was bound last.
     */
    private Button actionButton;
    /**
     * Writes the download state onto actionButton; each callback does nothing while the button is
     * null.
     */
    private final TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            if (actionButton != null) {
                actionButton.setText("\u5f00\u59cb\u4e0b\u8f7d");
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (actionButton != null) {
                // Guards the division. When totalBytes is 0 or negative the percent shows 0;
                // otherwise it is an integer percent, e.g. 512 of 2048 bytes gives 51200 / 2048 =
                // 25.
                if (totalBytes <= 0L) {
                    actionButton.setText("\u4e0b\u8f7d\u4e2d percent: 0");
                } else {
                    actionButton.setText("\u4e0b\u8f7d\u4e2d percent: " + (currBytes * 100) / totalBytes);
                }
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (actionButton != null) {
                if (totalBytes <= 0L) {
                    // Same zero guard and integer percent as onDownloadActive, shown with the
                    // paused label.
                    actionButton.setText("\u4e0b\u8f7d\u6682\u505c percent: 0");
                } else {
                    actionButton.setText("\u4e0b\u8f7d\u6682\u505c percent: " + (currBytes * 100) / totalBytes);
                }
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (actionButton != null) {
                actionButton.setText("\u91cd\u65b0\u4e0b\u8f7d");
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (actionButton != null) {
                actionButton.setText("\u70b9\u51fb\u6253\u5f00");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (actionButton != null) {
                actionButton.setText("\u70b9\u51fb\u5b89\u88c5");
            }
        }
    };

    /**
     * Sets the title and description, loads the image and icon, labels the creative button by
     * interaction type, then registers the views with the SDK, whose click callbacks reach the
     * caller through onAdClick.
     */
    private void bindNativeAd(View view, TTNativeAd ad) {
        ((TextView)view.findViewById(R.id.tv_native_ad_title)).setText(ad.getTitle());
        ((TextView)view.findViewById(R.id.tv_native_ad_desc)).setText(ad.getDescription());
        ImageView closeBtn = view.findViewById(R.id.img_native_dislike);
        // The close icon dismisses through the caller and is also passed to
        // registerViewForInteraction as the dislike view.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAdDismiss();
            }
        });
        ImageView imageView = view.findViewById(R.id.iv_native_image);
        // Only the first image is shown; a null list, an empty list or an invalid image leaves the
        // image view as inflated.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                // Only a container with a parent lends its layout size to the image.
                if (container.getParent() != null) {
                    ViewGroup.LayoutParams lp = container.getLayoutParams();
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(lp.width, lp.height));
                }
                // A new loader config is built on every call, and the load listener is empty, so
                // nothing more happens once the image has loaded.
                ImageLoader.with(new ImageOption.ImageLoaderConfig().build()).display(imageView, image.getImageUrl(), new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoaded(ImageView view, Bitmap image, String url) {

                    }
                });
            }
        }

        // The icon is optional; without a valid one the icon view keeps its layout default.
        TTImage image = ad.getIcon();
        if (image != null && image.isValid()) {
            ImageLoader.with(new ImageOption.ImageLoaderConfig().build()).display(view.findViewById(R.id.iv_native_icon), image.getImageUrl(), new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoaded(ImageView view, Bitmap image, String url) {

                }
            });
        }


        //创意按钮也可以作为点击区域
        actionButton = view.findViewById(R.id.btn_native_creative);
        //可根据广告类型，为交互区域设置不同提示文案
        switch (ad.getInteractionType()) {
            // Only interaction type 4 sets the download activity and listener, so progress text
            // appears for that type alone. Types 2, 3 and 5 get a fixed label, and any other value
            // is logged and keeps the layout's text.
            case 4:
                ad.setActivityForDownloadApp(activityRef.get());
                actionButton.setText("\u70b9\u51fb\u4e0b\u8f7d");
                //绑定下载状态监听器
                ad.setDownloadListener(downloadListener);
                break;
            case 2:
            case 3:
                actionButton.setText("\u67e5\u770b\u8be6\u60c5");
                break;
            case 5:
                actionButton.setText("\u7acb\u5373\u62e8\u6253");
                break;
            default:
                Log.e("ADS", "\u4ea4\u4e92\u7c7b\u578b\u5f02\u5e38");
        }

        // The whole ad view counts as the click area and the button as the creative area; both
        // lead to callback.onAdClick.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(view);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(actionButton);
        ad.registerViewForInteraction((ViewGroup) view, clickViews, creativeViews, closeBtn, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    Log.d("ADS", "\u5e7f\u544a" + ad.getTitle() + "\u88ab\u70b9\u51fb");
                    callback.onAdClick();
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    Log.d("ADS", "\u5e7f\u544a" + ad.getTitle() + "\u88ab\u521b\u610f\u6309\u94ae\u88ab\u70b9\u51fb");
                    callback.onAdClick();
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // Only logged; the caller already got onAdShow when the view was added to the
                // container.
                if (ad != null) {
                    Log.d("ADS", "\u5e7f\u544a" + ad.getTitle() + "\u5c55\u793a");
                }
            }
        });
    }

    /**
     * Clicking the given view opens the SDK's dislike dialog. Choosing an option dismisses through
     * the caller, cancelling does nothing, and with a null dialog the click does nothing.
     */
    private void bindDislike(TTNativeAd ad, View container) {
        TTAdDislike dislike = ad.getDislikeDialog(activityRef.get());
        if (dislike != null) {
            dislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    callback.onAdDismiss();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dislike != null) {
                    dislike.showDislikeDialog();
                }
            }
        });
    }
}
