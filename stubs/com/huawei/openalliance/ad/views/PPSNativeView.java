// Stand-in for the maker's ad SDK (openalliance) native-ad container view: a RelativeLayout that holds
// the ad registered on it and passes clicks on itself to the OnNativeAdClickListener. No ad is ever
// produced here (see AdContentResponseParser), so nothing is shown or tracked.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;

public class PPSNativeView extends RelativeLayout {
    private INativeAd nativeAd;

    public PPSNativeView(Context context) {
        super(context);
    }

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void register(INativeAd ad) {
        nativeAd = ad;
    }

    /** Binds a download button to the registered ad; there is no download ad here, so it is refused. */
    public boolean register(AppDownloadButton button) {
        return false;
    }

    public void unregister() {
        nativeAd = null;
    }

    public void unregister(AppDownloadButton button) {
    }

    /** The user closed the ad (with the chosen reasons, if any): nothing is reported here; the ad is let go. */
    public void onClose() {
        nativeAd = null;
    }

    public void onClose(List<String> keywords) {
        onClose();
    }

    public INativeAd getNativeAd() {
        return nativeAd;
    }

    public void setOnNativeAdClickListener(OnNativeAdClickListener listener) {
        setOnClickListener(listener == null ? null : listener::onClick);
    }

    public interface OnNativeAdClickListener {
        void onClick(View view);
    }
}
