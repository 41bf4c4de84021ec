// Stand-in for the Bytedance (Toutiao) ad SDK: it has no ad and says so through the listener.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    boolean isValid();

    String getImageUrl();
}
