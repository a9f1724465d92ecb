// Stand-in for the maker's ad SDK class com.huawei.openalliance.ad.inter.AdContentResponseParser.
// Ad responses can't be read without the ad SDK, so every response is reported to the listeners
// as failed (AD_SDK_UNAVAILABLE); no ads are ever produced.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

public class AdContentResponseParser {
    public static final int AD_SDK_UNAVAILABLE = -1;

    private final NativeAdListener nativeAdListener;
    private final NativeAdListener iconAdListener;

    private AdContentResponseParser(Builder builder) {
        nativeAdListener = builder.nativeAdListener;
        iconAdListener = builder.iconAdListener;
    }

    public void processAdResponse(String response) {
        if (nativeAdListener != null) {
            nativeAdListener.onAdFailed(AD_SDK_UNAVAILABLE);
        }
        if (iconAdListener != null) {
            iconAdListener.onAdFailed(AD_SDK_UNAVAILABLE);
        }
    }

    public static class Builder {
        private NativeAdListener nativeAdListener;
        private NativeAdListener iconAdListener;

        public Builder(Context context) {
        }

        public Builder setNativeAdListener(NativeAdListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder setIconAdListener(NativeAdListener listener) {
            iconAdListener = listener;
            return this;
        }

        public AdContentResponseParser build() {
            return new AdContentResponseParser(this);
        }
    }
}
