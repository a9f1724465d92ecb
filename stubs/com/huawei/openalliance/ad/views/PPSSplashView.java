// Stand-in for the maker's ad SDK (openalliance) splash-ad view: a RelativeLayout configured with the
// slot, logo, slogan and listeners. The ad service is not available here, so loadAd reports
// onAdFailedToLoad(AD_SDK_UNAVAILABLE) and nothing is shown.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.AdContentResponseParser;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

public class PPSSplashView extends RelativeLayout {
    private AdSlotParam adSlotParam;
    private View sloganView;
    private View logo;
    private int logoResId;
    private int mediaNameResId;
    private AdActionListener adActionListener;
    private AdListener adListener;

    public PPSSplashView(Context context) {
        super(context);
    }

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSlotParam(AdSlotParam param) {
        adSlotParam = param;
    }

    public void setSloganView(View view) {
        sloganView = view;
    }

    public void setLogo(View view) {
        logo = view;
    }

    public void setLogoResId(int resId) {
        logoResId = resId;
    }

    public void setMediaNameResId(int resId) {
        mediaNameResId = resId;
    }

    public void setAdActionListener(AdActionListener listener) {
        adActionListener = listener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdContentResponseParser.AD_SDK_UNAVAILABLE);
        }
    }
}
