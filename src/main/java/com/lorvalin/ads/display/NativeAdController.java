/*
 * Builds one native ad view for an Activity, either from the app's own ad response or from one of
 * three SDKs. The constructor starts AdLoader.load with this object as callback. If onResult gets
 * items, it builds a RelativeLayout from the first AdItem with an image, a close icon and a corner
 * view. If no items came back and providerType is 1, it loads a NativeExpressAD, a d_2 or a
 * TTFeedAd instead. Each source hands its ready view to the NativeAdListener through its own
 * callback, and clicks on the own ad are dispatched by the item's actionType.
 */
package com.lorvalin.ads.display;

import android.app.Activity;
import android.content.Intent;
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
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lorvalin.ads.AdConfig;
import com.lorvalin.ads.AdItem;
import com.lorvalin.ads.R;
import com.lorvalin.ads.ResultActivity;
import com.lorvalin.ads.common.AdLoader;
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
 * activityRef and the create and launchTarget helpers are not declared here, so they come from
 * BaseAdView, which openUrl also overrides.
 */
public class NativeAdController extends BaseAdView implements View.OnClickListener, e_2, TTAdNative.FeedAdListener, AdLoader.AdLoadListener, NativeExpressAD.NativeExpressADListener {

    /**
     * Holds the latest NativeExpressADView; onADLoaded destroys the previous one before replacing
     * it.
     */
    private NativeExpressADView gdtAdView;
    private RelativeLayout adContainer;
    private AdConfig adConfig;
    private NativeExpressAD gdtNativeAd;
    private ImageView adImageView;
    private View closeView;
    /**
     * Set only when the response contained items. onClick reads its actionType and url.
     */
    private AdItem adItem;
    private NativeAdListener listener;

    public NativeAdController(Activity activity, AdConfig adConfig, NativeAdListener listener) {
        this.activityRef = new SoftReference<>(activity);
        this.adConfig = adConfig;
        this.listener = listener;
        // The response arrives in onResult with this object as the AdLoadListener.
        AdLoader.load(activity, this.adConfig.account.appKey, this.adConfig.account.slotId, this.adConfig.page, this.adConfig.account.channel, this);
        AdSdkManager.get().requestPermissionIfNecessary(activity);
    }

    @Override
    public void onResult(int code, AdLoader.AdResponse result) {
        // A code other than 200, or a null result, ends here without calling the listener.
        if (code == 200) {
            if (result != null) {
                // Returned items take priority over the SDK fields: only the first item is used,
                // and providerType is not consulted.
                if (result.items != null && result.items.size() != 0) {
                    adItem = result.items.get(0);
                    adContainer = createContainer(activityRef.get());

                    adImageView = createImageView(activityRef.get(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    adImageView.setAdjustViewBounds(true);
                    adImageView.setOnClickListener(this);
                    adContainer.addView(adImageView);

                    closeView = createCloseIcon(activityRef.get());
                    closeView.setOnClickListener(this);
                    adContainer.addView(closeView);

                    adContainer.addView(createCornerView(activityRef.get()));

                    // onOwnAdReady is called from the image-load callback, so the listener gets
                    // the container only after the bitmap has arrived.
                    ImageLoader.with(new ImageOption.ImageLoaderConfig().build())
                            .display(adImageView, adItem.imageUrl, new ImageLoader.ImageLoadListener() {
                                @Override
                                public void onLoaded(ImageView imageView, Bitmap bitmap, String url) {
                                    listener.onOwnAdReady(adContainer, adItem);
                                }
                            });
                } else {
                    // With no items, providerType 1 picks an SDK by providerName. Any other
                    // providerType loads nothing and tells nobody.
                    if (result.providerType == 1) {
                        if ("tengxun".equalsIgnoreCase(result.providerName)) {
                            //加载腾讯广点通广告
                            if (AdUtils.hasIds(adConfig.tencentConfig.appId, adConfig.tencentConfig.posId)) {
                                // When appId or posId fails the check, nothing loads and the
                                // listener is not called.
                                loadGdtAd();
                            }
                        } else if ("baidu".equalsIgnoreCase(result.providerName)) {
                            //加载百度广告
                            if (AdUtils.hasId(adConfig.baiduConfig.adPlaceId)) {
                                loadBaiduAd();
                            }
                        } else if ("toutiao".equalsIgnoreCase(result.providerName)) {
                            //加载头条广告
                            if (AdUtils.hasCodeId(adConfig.toutiaoConfig.codeId)) {
                                // Unlike in InterstitialAdController, the codeId is checked here
                                // before the feed ad is requested.
                                loadToutiaoAd();
                            }
                        } else {
                            // An unknown or null providerName falls back to the NativeExpressAD
                            // path.
                            if (AdUtils.hasIds(adConfig.tencentConfig.appId, adConfig.tencentConfig.posId)) {
                                loadGdtAd();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void openUrl(String url) {
        listener.onOpenUrl(url);
    }

    @Override
    public void onClick(View v) {
        // The close icon only reports to the listener; removing the view is left to the listener.
        if (v.equals(closeView)) {
            listener.onCloseClicked();
        } else if (v.equals(adImageView)) {
            // actionType 1 opens ResultActivity with the item url as the "url" extra. 2 hands the
            // url to the listener through openUrl, and 3 goes to launchTarget. 4 does nothing, and
            // any other value only logs an error.
            if (adItem.actionType == 1) {
                Intent intent = new Intent(activityRef.get(), ResultActivity.class);
                intent.putExtra("url", adItem.url);
                activityRef.get().startActivity(intent);
            } else if (adItem.actionType == 2) {
                openUrl(adItem.url);
            } else if (adItem.actionType == 3){
                launchTarget(activityRef.get(), adItem);
            } else if (adItem.actionType != 4){
                Log.e("ADS", "SplashAds -- onClick[" + new Throwable().getStackTrace()[0].getLineNumber() + "]  : ");
            }
        }
    }

    //加载腾讯广点通广告
    private void loadGdtAd() {
        // loadAD(1) asks for one ad, and onADLoaded keeps only the first view of the list it
        // receives.
        ADSize adSize = new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gdtNativeAd = new NativeExpressAD(activityRef.get(), adSize, adConfig.tencentConfig.appId, adConfig.tencentConfig.posId, this);
        gdtNativeAd.loadAD(1);
    }

    //加载百度信息流广告
    private void loadBaiduAd() {
        d_2 ad = new d_2(activityRef.get(), adConfig.baiduConfig.adPlaceId);
        ad.setListener(this);
        // The height is three sevenths of the screen height in integer arithmetic. For a 1920 px
        // screen, 1920 * 3 = 5760, and 5760 / 7 = 822.
        int adHeight = ScreenUtils.getScreenHeight(activityRef.get()) * 3 / 7;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
        ad.setLayoutParams(lp);
        // The d_2 is passed to the listener with this object set as its listener. Of the e_2
        // methods below, only c(JSONObject) forwards anything, to onBaiduAdEvent.
        listener.onBaiduAdCreated(ad);
    }

    //加载头条广告
    private void loadToutiaoAd() {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adConfig.toutiaoConfig.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build();
        TTAdNative adNative = AdSdkManager.get().createAdNative(activityRef.get());
        adNative.loadFeedAd(adSlot, this);
    }


    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
        // Releasing the old view first means each new load does not leave the earlier one alive in
        // this controller.
        if (gdtAdView != null) {
            gdtAdView.destroy();
        }
        // Expects at least one view in ads. Only the first is kept and passed to the listener with
        // the NativeExpressAD that loaded it.
        gdtAdView = ads.get(0);
        listener.onTencentAdLoaded(gdtNativeAd, gdtAdView);
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        // A render failure is reported through the same onTencentAdClosed call as a user close.
        listener.onTencentAdClosed();
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        listener.onTencentAdClosed();
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    /**
     * Left empty, so a NativeExpressAD load that finds no ad never reaches the listener.
     */
    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void a(d_2 baiduNativeManager) {

    }

    @Override
    public void a(JSONObject jsonObject) {

    }

    @Override
    public void b(JSONObject jsonObject) {

    }

    @Override
    public void a(String s) {

    }

    @Override
    public void a() {

    }

    @Override
    public void c(JSONObject jsonObject) {
        listener.onBaiduAdEvent();
    }

    /**
     * Left empty, so a failed TTAdNative feed load never reaches the listener.
     */
    @Override
    public void onError(int i, String s) {

    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        // A null or empty list returns without notifying the listener.
        if(list == null || list.isEmpty()){
            return;
        }
        TTFeedAd ad = list.get(0);
        // Only image mode 2 is rendered. Any other mode returns without notifying the listener.
        if(ad.getImageMode() != 2){
            return;
        }
        ad.setActivityForDownloadApp(activityRef.get());

        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // until the layout gets a parent.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activityRef.get()).inflate(R.layout.listitem_ad_small_pic, null);
        FeedViewHolder viewHolder = new FeedViewHolder();
        viewHolder.titleView = layout.findViewById(R.id.tv_listitem_ad_title);
        viewHolder.sourceView = layout.findViewById(R.id.tv_listitem_ad_source);
        viewHolder.descView = layout.findViewById(R.id.tv_listitem_ad_desc);
        viewHolder.image = layout.findViewById(R.id.iv_listitem_image);
        viewHolder.icon = layout.findViewById(R.id.iv_listitem_icon);
        viewHolder.dislikeIcon = layout.findViewById(R.id.iv_listitem_dislike_icon);
        viewHolder.creativeButton = layout.findViewById(R.id.btn_listitem_creative);

        // The listener receives the layout before bindFeedView fills in its texts and starts its
        // image loads.
        listener.onToutiaoAdReady(layout, ad);
        bindFeedView(layout, viewHolder, ad);
    }

    private static class FeedViewHolder{
        TextView titleView;
        TextView sourceView;
        TextView descView;
        ImageView image;
        ImageView icon;
        ImageView dislikeIcon;
        Button creativeButton;
    }

    private void bindFeedView(View inflate, FeedViewHolder viewHolder, TTFeedAd ad) {
        List<View> clickViewList = new ArrayList<>();
        // The whole layout is registered as the click area and the creative button as a separate
        // creative view. The two kinds of click come back through onAdClicked and
        // onAdCreativeClick, which only log.
        clickViewList.add(inflate);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(viewHolder.creativeButton);
        ad.registerViewForInteraction((ViewGroup) inflate, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                if(ttNativeAd != null){
                    Log.d("ADS", "广告" + ttNativeAd.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                if(ttNativeAd != null){
                    Log.d("ADS", "广告" + ttNativeAd.getTitle() + "被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                if(ttNativeAd != null){
                    Log.d("ADS", "广告" + ttNativeAd.getTitle() + "展示");
                }
            }
        });
        // Only the first image is loaded, and only when it is non-null and isValid reports true.
        if(ad.getImageList() != null && !ad.getImageList().isEmpty()){
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                ImageLoader.with(new ImageOption.ImageLoaderConfig().build())
                        .display(viewHolder.image, image.getImageUrl(), new ImageLoader.ImageLoadListener() {
                            @Override
                            public void onLoaded(ImageView imageView, Bitmap bitmap, String url) {

                            }
                        });
            }
        }
        viewHolder.titleView.setText(ad.getTitle());
        viewHolder.descView.setText(ad.getDescription());
        // A null source shows a fixed default label instead.
        viewHolder.sourceView.setText(ad.getSource() == null ? "广告来源" : ad.getSource());
        TTImage icon = ad.getIcon();
        // The icon is loaded only when it is present and valid; otherwise the icon view is left as
        // inflated.
        if(icon != null && icon.isValid()){
            ImageLoader.with(new ImageOption.ImageLoaderConfig().build())
                    .display(viewHolder.icon, icon.getImageUrl(), new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onLoaded(ImageView imageView, Bitmap bitmap, String url) {

                        }
                    });
        }
        viewHolder.dislikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the dislike to the listener; this controller does not remove or
                // hide the view.
                listener.onDislikeClicked();
            }
        });
    }

    /**
     * Implemented by the host. Each source uses its own subset, and the own-ad path uses
     * onOwnAdReady, onCloseClicked and onOpenUrl.
     */
    public interface NativeAdListener {
        void onCloseClicked();

        void onOpenUrl(String url);

        void onOwnAdReady(RelativeLayout adView, AdItem item);

        void onTencentAdLoaded(NativeExpressAD ad, NativeExpressADView view);

        void onToutiaoAdReady(RelativeLayout view, TTFeedAd ad);

        void onBaiduAdCreated(d_2 ad);

        void onTencentAdClosed();

        void onBaiduAdEvent();

        void onDislikeClicked();
    }
}
