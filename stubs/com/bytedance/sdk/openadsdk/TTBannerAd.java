// Stand-in for the Bytedance (Toutiao) ad SDK: it has no ad and says so through the listener.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTBannerAd {
    View getBannerView();

    void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback);
}
