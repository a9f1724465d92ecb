/*
 * Shows one native ad as a floating card and routes its two user actions. showAds registers the ad
 * with the ad view, reports the banner's exposure when a receipt is required, loads the image and
 * wires the tag area to a complaint dialog. Tapping the ad reports a click and closes the floating
 * window, first dismissing the keyguard when the screen is locked. A complaint choice returns
 * through notifyClose, which informs the ad view and then the close listener, and release undoes
 * the registration and hides any open dialog.
 */
package com.huawei.vassistant.voiceui.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.phonebase.util.CommonChipsUtil;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundImageView;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;

import java.util.ArrayList;
import java.util.List;

public class AdsCardView extends FrameLayout {
    private Context context;
    private OnCloseAdsListener closeAdsListener;
    private AdsComplaintDialog complaintDialog;

    private LinearLayout tagLayout;
    private RoundImageView imageView;
    private PPSNativeView nativeView;

    public AdsCardView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * An empty or null keyword, as sent for the plain "not interested" choice, uses the
     * no-argument close; otherwise the keyword goes as a one-element list. The ad view is told
     * before the close listener runs.
     */
    private void notifyClose(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            nativeView.onClose();
        } else {
            List<String> keywords = new ArrayList<>();
            keywords.add(keyword);
            nativeView.onClose(keywords);
        }

        if (closeAdsListener != null) {
            closeAdsListener.onCloseAds();
        }
    }

    /**
     * Reached only from an ad click; the end report runs right after the window is removed.
     */
    private void closeFloatWindow() {
        BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit("AdsCardView");
        HalfScreenReportUtil.reportFloatEnd("4");
    }

    private void initViews() {
        // Inflates with this view as root, so the layout's children become this card's children;
        // the constructor runs these lookups, so the fields are set before showAds or release can
        // be called.
        LayoutInflater.from(context).inflate(R.layout.va_float_ads_card_layout, this);
        nativeView = findViewById(R.id.ads_root_layout);
        imageView = findViewById(R.id.image);
        tagLayout = findViewById(R.id.ads_tag_layout);
    }

    private void handleBannerClick(FloatBannerCard banner, OperateChips chips, View clickBtn) {
        if (banner.isNeedReceipt()) {
            CommonChipsUtil.reportChipClick(chips);
        }

        // When locked, the window closes only if the keyguard dismissal succeeds; without that
        // callback the card stays on screen.
        if (KeyguardUtil.checkKeyguardLocked()) {
            KeyguardJumpLinkUtil.dismissKeyguardUseFsActivity(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    closeFloatWindow();
                }
            });
        } else {
            closeFloatWindow();
        }
    }

    private void showComplaintDialog(INativeAd nativeAd, View clickBtn) {
        // Rapid taps are dropped; each accepted tap builds a new dialog and overwrites the field,
        // so release dismisses only the latest one.
        if (IaUtils.isRapidClick()) {
            return;
        }
        complaintDialog = new AdsComplaintDialog(this.context, nativeAd);
        complaintDialog.setOnClickAdsComplaintListener(adsKeyword -> {
            notifyClose(adsKeyword);
        });
        complaintDialog.show();
    }

    public boolean showAds(FloatBannerCard banner, INativeAd nativeAd) {
        // A missing ad returns false with nothing reported; banner itself is dereferenced below
        // and must be non-null.
        if (nativeAd == null) {
            VaLog.error("AdsCardView", "[showAds] nativeAd is null");
            return false;
        }

        // The chip is built even when no receipt is needed, because the click handler captures it
        // and decides there whether to report.
        OperateChips chips = new OperateChips(banner.getType(), banner.getActivityId());
        chips.setNeedReceipt(banner.isNeedReceipt());
        if (banner.isNeedReceipt()) {
            List<OperateChips> chipList = new ArrayList<>();
            chipList.add(chips);
            CommonChipsUtil.reportChipShow(chipList);
        }

        nativeView.register(nativeAd);
        nativeView.setOnNativeAdClickListener(view -> handleBannerClick(banner, chips, view));
        String imageUrl = AdvertisementUtil.getImageUrl(nativeAd);
        // An empty image URL returns false after the ad is already registered and its click
        // listener set, while the tag area gets no complaint listener.
        if (TextUtils.isEmpty(imageUrl)) {
            VaLog.error("AdsCardView", "[showAds] iconUrl is null");
            return false;
        }
        GlideUtils.displayImageWithPlaceholder(this.context, Uri.parse(imageUrl), 0, imageView);
        tagLayout.setOnClickListener((view) -> {
            showComplaintDialog(nativeAd, view);
        });
        return true;
    }

    public void release() {
        nativeView.unregister();
        if (complaintDialog != null) {
            complaintDialog.dismiss();
        }
    }

    public void setOnCloseAdsListener(OnCloseAdsListener listener) {
        this.closeAdsListener = listener;
    }

    public interface OnCloseAdsListener {
        /**
         * 关闭浮窗回调
         */
        void onCloseAds();
    }

}
