/*
 * Asks AdLoader for the slot's house ads when constructed and handles the answer in onResult. A
 * failure goes to the Listener and is recorded through AdTracker and AdLogger. A non-empty list
 * instead puts the first item's image into the container. The image load's callback records the
 * show; after that, clicks run the item's action and reportDismiss can log how long the ad stayed.
 * The listener is set in every case, while the inherited reporter and activityRef are set only
 * when the parameters pass. onResult and onClick touch views, so they belong on the UI thread.
 */
package com.lorvalin.ads.display;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvalin.ads.AdItem;
import com.lorvalin.ads.ResultActivity;
import com.lorvalin.ads.common.AdLoader;
import com.lorvalin.ads.common.AdLogger;
import com.lorvalin.ads.common.AdResult;
import com.lorvalin.ads.common.AdTracker;
import com.lorvalin.ads.image.load.ImageLoader;
import com.lorvalin.ads.image.option.ImageOption;

import java.lang.ref.SoftReference;

/**
 * Shows one house ad image in the container. Each outcome goes to the Listener as well as to
 * AdTracker and AdLogger.
 */
public class HouseAdView extends BaseAdView implements
        View.OnClickListener, AdLoader.AdLoadListener {

    /**
     * Failures carry a code plus a provider type and name; apart from an empty ad list, every
     * failure here passes type 0 and an empty name.
     */
    public interface Listener {
        void onProviderFailed(int code, int providerType, String providerName);
        void onAdShow();
        void onOpenUrl(String url);
        void onAdClick();

    }

    private Listener listener;
    private ImageView imageView;
    private ViewGroup container;

    /**
     * Set only when a response has items, and read by onClick, which can only fire for the image
     * view created at the same time.
     */
    private AdItem adItem;

    /**
     * An empty appKey, slotId or channel fails at once with code 105 and flag 0, so the listener does not
     * fall back. The fields stay unset and nothing is requested.
     */
    public HouseAdView(Activity activity, ViewGroup container, String appKey, String slotId, String page, String channel, Listener listener) {
        // Assigned before the check because the early 105 failure is delivered through it.
        this.listener = listener;
        if (!isValidParams(appKey, slotId, channel)) {
            this.listener.onProviderFailed(105, 0, "");
            return;
        }
        this.container = container;
        reporter = new AdTracker();
        activityRef = new SoftReference<>(activity);
        // Passes this as the AdLoadListener, so the answer comes back through onResult.
        AdLoader.load(activity, appKey, slotId, page, channel, this);
        // Logs the attempt under the _kkc result event before any answer arrives.
        AdLogger.log(activity, "ads_splash", "ads_splash_result_kkc", "SplashAD");
    }

    /**
     * A non-200 status reports 105 to the listener but logs 104. A null body reports and logs 102.
     * Only an empty ad list passes on the response's fallback flag and provider, which is what
     * lets the listener switch networks.
     */
    @Override
    public void onResult(int status, AdLoader.AdResponse response) {
        if (status != 200) {
            listener.onProviderFailed(105, 0, "");
            failWithCode(104);
        } else if (response == null) {
            listener.onProviderFailed(102, 0, "");
            failWithCode(102);
        } else {
            // Set for every 200 answer with a body, before any report or show below.
            reporter.setRequestId(response.requestId);
            if (response.items == null || response.items.size() == 0) {
                if (response.fallbackAd == null) {
                    listener.onProviderFailed(105, response.providerType, response.providerName);
                    failWithCode(105);
                } else {
                    // The fallback's own code goes to the listener with the provider; for example
                    // code 501 with provider type 1 gives (501, 1, name), and reportResult then
                    // logs it under the unsuffixed events since 501 is above 500.
                    listener.onProviderFailed(response.fallbackAd.code, response.providerType, response.providerName);
                    // Ad id -1 marks a report that has no ad.
                    reporter.setAdId(-1);
                    reportResult(response.fallbackAd);
                }
            } else {
                // Only the first item is shown; any others in the list are ignored.
                adItem = response.items.get(0);
                reporter.setAdId(adItem.id);
                ViewGroup.LayoutParams lay = null;
                // A container with a parent lends its own size to the image; otherwise the
                // image fills the container.
                if (container.getParent() != null) {
                    // For example a container laid out at 720 by 300 pixels gives the image 720 by
                    // 300; the MATCH_PARENT or WRAP_CONTENT constants are copied as they are.
                    ViewGroup.LayoutParams containerParams = container.getLayoutParams();
                    lay = new ViewGroup.LayoutParams(containerParams.width, containerParams.height);
                }
                imageView = createImageView(activityRef.get(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setOnClickListener(this);
                if (lay != null)
                    imageView.setLayoutParams(lay);
                container.addView(imageView);
                // The container becomes visible at once, while the image may still be loading.
                container.setVisibility(View.VISIBLE);
                // The show callback waits until the image has loaded, so anything started in
                // onAdShow starts only once the image is there. 201 is the shown flag.
                ImageLoader.with(new ImageOption.ImageLoaderConfig().build()).display(imageView, adItem.imageUrl, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoaded(ImageView view, Bitmap image, String url) {
                        recordShown(201);
                    }
                });

            }
        }
    }

    @Override
    public void onClick(View view) {
        // action 1 opens ResultActivity with the url, 2 hands the url to the listener and 3
        // launches the target. Only these three report a click; 4 does nothing and any other value
        // only logs.
        if (view.equals(imageView)) {
            // onAdClick fires for every action type, including 4 and unknown ones, before the
            // branch below.
            listener.onAdClick();
            if (adItem.actionType == 1) {
                Intent intent = new Intent(activityRef.get(), ResultActivity.class);
                // ResultActivity gets the item's url under the "url" extra.
                intent.putExtra("url", adItem.url);
                activityRef.get().startActivity(intent);
                reportClick();
            } else if (adItem.actionType == 2) {
                // openUrl is overridden below, so this hands the url to listener.onOpenUrl.
                openUrl(adItem.url);
                reportClick();
            } else if (adItem.actionType == 3) {
                launchTarget(activityRef.get(), adItem);
                reportClick();
            } else if (adItem.actionType == 4) {

            } else {
                // Element 0 of a fresh Throwable's stack trace is this frame, so the log shows the
                // line in onClick.
                Log.e("ADS", "SplashAds -- onClick[" + new Throwable().getStackTrace()[0].getLineNumber() + "]  : ");

            }
        }
    }

    /**
     * reportDismiss reads the time of the result stored here.
     */
    private void recordShown(int resultFlag) {
        // The listener hears of the show before the result is stored.
        listener.onAdShow();
        reporter.lastResult = new AdResult(resultFlag);
        // Any flag other than 201 or 501 stores the result but logs nothing; this class only
        // passes 201.
        if (resultFlag == 201) {
            AdLogger.log(activityRef.get(), "ads_splash", "ads_splash_result_kkc", "show");
        } else if (resultFlag == 501) {
            AdLogger.log(activityRef.get(), "ads_splash", "ads_splash_result", "show");
        }
    }

    private void failWithCode(int errcode) {
        // The code serves both as the logged error code and as the code of a fresh AdResult.
        reportFailure(errcode, new AdResult(errcode));
    }

    private void reportResult(AdResult result) {
        reportFailure(result.code, result);
    }

    /**
     * Codes above 500 go to the unsuffixed events and all others to the _kkc events. Nothing is
     * reported when the constructor returned early.
     */
    private void reportFailure(int errcode, AdResult result) {
        if (reporter == null || activityRef == null) return;
        reporter.record(activityRef.get(), result);
        // For example 105 goes to ads_splash_result_kkc and to ads_splash_error_kkc as
        // "errorCode:105", while a fallback code of 501 goes to ads_splash_result and
        // ads_splash_error.
        if (errcode > 500) {
            AdLogger.log(activityRef.get(), "ads_splash", "ads_splash_result", "error");
            AdLogger.log(activityRef.get(), "ads_splash", "ads_splash_error", "errorCode:" + errcode);
        } else {
            AdLogger.log(activityRef.get(), "ads_splash", "ads_splash_result_kkc", "error");
            AdLogger.log(activityRef.get(), "ads_splash", "ads_splash_error_kkc", "errorCode:" + errcode);
        }
    }

    private void reportClick() {
        if (activityRef == null || reporter == null) return;
        // 203 is the result code that marks a click.
        reporter.record(activityRef.get(), new AdResult(203));
        AdLogger.log(activityRef.get(), "ads_splash", "ads_splash_result_kkc", "Clicked");
    }

    /**
     * Nothing is logged until a show has been recorded. More than 3000 ms after the result's time
     * counts as DismissedOk, e.g. a skip at 3500 ms; anything sooner is DismissedNo.
     */
    public void reportDismiss(int flag) {
        if (reporter == null || reporter.lastResult == null || activityRef == null) return;
        // flag > 500 selects the unsuffixed events, the same split reportFailure makes.
        if (flag > 500) {
            // The test is strict: a dismiss exactly 3000 ms after counts as DismissedNo, as does
            // one at 2000 ms.
            if (System.currentTimeMillis() - reporter.lastResult.timestamp > 3000) {
                AdLogger.log(activityRef.get(), "ads_splash", "ads_splash_result", "DismissedOk");
            } else {
                AdLogger.log(activityRef.get(), "ads_splash", "ads_splash_result", "DismissedNo");
            }
        } else {
            if (System.currentTimeMillis() - reporter.lastResult.timestamp > 3000) {
                AdLogger.log(activityRef.get(), "ads_splash", "ads_splash_result_kkc", "DismissedOk");
            } else {
                AdLogger.log(activityRef.get(), "ads_splash", "ads_splash_result_kkc", "DismissedNo");
            }
        }
    }

    /**
     * Hands the url to the listener instead of opening it here.
     */
    @Override
    protected void openUrl(String url) {
        listener.onOpenUrl(url);
    }

    private boolean isValidParams(String appKey, String slotId, String channel) {
        // TextUtils.isEmpty is true for null as well as for zero length, so a null value also
        // fails the check.
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(slotId) && !TextUtils.isEmpty(channel);
    }

}
