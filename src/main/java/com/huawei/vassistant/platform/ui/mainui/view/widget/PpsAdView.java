package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.OperateCardBean;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.DateFormatterUtil;
import com.huawei.vassistant.platform.ui.splash.SplashUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用于展示PPS SDK广告
 *
 */
public class PpsAdView extends FrameLayout {
    public Context context;

    /**
     * Set in initView, which the constructor calls. loadAd and configureSplash both rely on it.
     */
    public PPSSplashView splashView;

    public PpsAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Static bridge that the anonymous AdListener uses to reach forceDismiss on this view.
     */
    public static void dismissSplash(PpsAdView adView, Handler handler) {
        adView.forceDismiss(handler);
    }

    public final void initView() {
        // Inflating with this view as root attaches the layout as children of this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_pps_ad, this);
        String string = context.getString(PropertyUtil.isHonor() ? R.string.copyright_information_for_honor :
                R.string.copyright_information);
        String copyright = String.format(Locale.ROOT, string,
                DateFormatterUtil.getCopyrightYear(), DateFormatterUtil.getFixedCopyrightYear());
        TextView textViewCopyRight = view.findViewById(R.id.tv_copyright);
        textViewCopyRight.setText(copyright);
        RoundImageView bottomImageView = view.findViewById(R.id.bottom_image);
        Drawable drawable = PropertyUtil.isHonor() ?
                context.getDrawable(R.drawable.ic_desktop_assistant_yoyo) :
                context.getDrawable(R.drawable.desktop_xiaoyi_logo);
        bottomImageView.setImageDrawable(drawable);
        splashView = view.findViewById(R.id.pps_splash_view);
    }

    /**
     * 加载广告
     *
     * @param operateCardBean 运营卡片
     * @param handler 消息处理
     * @param view 广告LayoutView
     */
    public void loadAd(@NonNull OperateCardBean operateCardBean, @NonNull Handler handler, @NonNull View view) {
        // The slot carries exactly one ad id, taken from the card.
        AdSlotParam.Builder paramBuilder = new AdSlotParam.Builder();
        List<String> adIds = new ArrayList<>();
        String adId = operateCardBean.getAdId();
        VaLog.verbose("PPSAdView", "adId:{}", adId);
        adIds.add(adId);
        // 获取当前屏幕方向
        int orientation = IaUtils.isLandscape() ? 0 : 1;
        // 获取当前设备类型
        int deviceType = IaUtils.isTabletDevice() ? 5 : 4;
        // Landscape maps to orientation 0 and portrait to 1. Tablets map to device type 5 and
        // other devices to 4. Test mode is off.
        paramBuilder.setAdIds(adIds).setDeviceType(deviceType).setOrientation(orientation).setTest(false);
        HiAdSplash.getInstance(getContext()).setSloganDefTime(3000);
        // If the SDK reports no ad for this slot, the splash ends at once and nothing is loaded.
        if (!HiAdSplash.getInstance(getContext()).isAvailable(paramBuilder.build())) {
            forceDismiss(handler);
            return;
        }

        splashView.setAdSlotParam(paramBuilder.build());
        // The slogan view, logo and listeners are attached before splashView.loadAd starts the
        // request.
        configureSplash(this, view, operateCardBean, handler);
        splashView.loadAd();
        // Clearing any pending 1001 first leaves a single timeout. If nothing has dismissed the
        // splash within 10000 ms, the handler gets 1001 anyway.
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, 10000L);
    }

    /**
     * Gives the SDK the loading view as the slogan, the logo view found in mainView, a brand logo
     * and the media name. It then registers listeners: a click reports USE for the card, an
     * impression reports EXPOSURE, and dismissal ends the splash.
     */
    public final void configureSplash(View mainView, View loadingView, OperateCardBean operateCardBean,
        @NonNull Handler handler) {
        splashView.setSloganView(loadingView);
        splashView.setLogo(mainView.findViewById(R.id.logo));
        splashView.setLogoResId(PropertyUtil.isHonor() ? R.drawable.img_yoyo_voice : R.drawable.img_hivoice);
        splashView.setMediaNameResId(R.string.settings_smart_assistant);
        splashView.setAdActionListener(new AdActionListener() {
            @Override
            public void onAdClick() {
                VaLog.d("PPSAdView", "onAdClick");
                SplashUtils.reportOperateEvent(operateCardBean, "USE");
            }

            @Override
            public void onAdShowed() {
                VaLog.d("PPSAdView", "onAdShowed");
                SplashUtils.reportOperateEvent(operateCardBean, "EXPOSURE");
            }
        });
        splashView.setAdListener(new AdListener() {
            @Override
            public void onAdDismissed() {
                VaLog.d("PPSAdView", "onAdDismissed");
                PpsAdView.dismissSplash(PpsAdView.this, handler);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A load failure is only logged. The splash ends when the delayed 1001 posted in
                // loadAd reaches the handler.
                VaLog.d("PPSAdView", "onAdFailedToLoad: {}", errorCode);
            }

            @Override
            public void onAdLoaded() {
                VaLog.d("PPSAdView", "onAdLoaded");
            }
        });
    }

    /**
     * Removing before sending stops an already pending delayed 1001 from arriving a second time
     * after this immediate one.
     */
    public final void forceDismiss(@NonNull Handler handler) {
        handler.removeMessages(1001);
        handler.sendEmptyMessage(1001);
    }
}
