// Stand-in for the Bytedance (Toutiao) ad SDK: it has no ad and says so through the listener.
package com.bytedance.sdk.openadsdk;

/** What an ad request asks for. */
public class AdSlot {

    /**
     * Setters drop their values; the SDK's built slot carries them.
     */
    public static class Builder {

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
