/*
 * Fills a RecyclerView grid with one card per native ad, showing the app name and icon,
 * registering the ad with its PPSNativeView and wiring an AppDownloadButton to it. Taps on the ad
 * body are reported and close the half screen. Taps on the download button go through the shared
 * clicked flag, which blocks repeat taps until DownloadStatusListener clears it once status
 * changes settle. The public fields are read while binding with no null checks, so nativeAds,
 * context, viewEntry, the listeners and the button style must be assigned before the adapter is
 * attached.
 */
package com.huawei.vassistant.voiceui.ads.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.data.IAd;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.AdvertisementReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.ads.LoadingAppDownloadButtonStyle;
import com.huawei.vassistant.voiceui.ads.RecAdsManager;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 使用广告数据填充下载卡片
 */
public class DownloadAdsCardGridAdapter extends RecyclerView.Adapter<DownloadAdsCardGridAdapter.RecCardHolder> {
    public static final String TAG = "DownloadAdsCardGridAdapter";

    /**
     * Backing list whose size is the item count; a null entry leaves its card unbound.
     */
    public List<INativeAd> nativeAds;

    public Context context;

    public ViewEntry viewEntry;

    /**
     * Shared click guard. It is set on a download-button tap, and while it is true further button
     * taps are ignored. DownloadStatusListener clears it through the static accessors.
     */
    public boolean clicked;

    public AppDownloadButton.OnDownloadStatusChangedListener statusListener;

    public AppDownloadButton.OnResolutionRequiredListener resolutionListener;

    public LoadingAppDownloadButtonStyle buttonStyle;

    /**
     * 卡片条目的视图持有者
     */
    public static class RecCardHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public TextView nameView;

        public AppDownloadButton downloadButton;

        public PPSNativeView nativeView;

        public RecCardHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            nativeView = itemView.findViewById(R.id.pps_native_view);
            iconView = itemView.findViewById(R.id.app_icon_iv);
            nameView = itemView.findViewById(R.id.app_name_tv);
            downloadButton = itemView.findViewById(R.id.download_btn);
        }
    }

    public static String getTag() {
        return TAG;
    }

    public static boolean isClicked(DownloadAdsCardGridAdapter adapter) {
        return adapter.clicked;
    }

    /**
     * Returns the value it was given, not the previous state.
     */
    public static boolean setClicked(DownloadAdsCardGridAdapter adapter, boolean clicked) {
        adapter.clicked = clicked;
        return clicked;
    }

    @Override
    public int getItemCount() {
        return nativeAds.size();
    }

    @NonNull
    @NotNull
    @Override
    public RecCardHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.va_grid_item_download_pps, parent, false);
        return new RecCardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecCardHolder holder, int position) {
        // Skips stale positions and null entries, so a recycled holder keeps whatever it showed
        // before.
        if (position >= nativeAds.size() || nativeAds.get(position) == null) {
            return;
        }
        INativeAd nativeAd = nativeAds.get(position);
        bindNativeAd(holder, nativeAd, position);
        // The ad is registered with the native view first, in bindNativeAd. The button is wired
        // only if the view also accepts it; otherwise it is hidden, so an unwired button is never
        // shown.
        if (holder.nativeView.register(holder.downloadButton)) {
            VaLog.log(TAG, "appDownloadButton register success");
            bindDownloadButton(holder.downloadButton, nativeAd, position);
        } else {
            holder.downloadButton.setVisibility(View.GONE);
        }
        // nativeAd cannot be null here because of the check above, so this only skips a missing
        // AppInfo. In that case the name and icon are left unchanged.
        Optional.ofNullable(nativeAd).map(IAd::getAppInfo).ifPresent(appInfo -> bindAppInfo(holder, appInfo));
    }

    private void bindAppInfo(RecCardHolder holder, AppInfo appInfo) {
        holder.nameView.setText(appInfo.getAppName());

        loadIcon(holder.iconView, appInfo.getIconUrl());
    }

    /**
     * A non-empty URL makes the view visible and loads it through Glide with the adapter context.
     * A null or empty URL shows the error drawable without changing visibility.
     */
    public final void loadIcon(ImageView iconView, String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            iconView.setVisibility(View.VISIBLE);
            GlideUtils.displayImageUrl(context, imgUrl, iconView);
        } else {
            iconView.setImageResource(R.drawable.ic_public_picture_error);
        }
    }

    /**
     * Style, status refresh, status listener and text watcher are applied to every card. History
     * cards are then disabled and return before the click handler, the non-Wi-Fi permission, the
     * resolution listener and the detach cleanup are set.
     */
    public final void bindDownloadButton(AppDownloadButton downLoadButton, INativeAd nativeAd, int position) {
        downLoadButton.setVisibility(View.VISIBLE);
        downLoadButton.setAppDownloadButtonStyle(buttonStyle);
        downLoadButton.refreshStatus();
        downLoadButton.setOnDownloadStatusChangedListener(statusListener);
        // The watcher ignores the SDK-supplied resId and takes the label for the current status
        // from RecAdsManager.
        downLoadButton.setButtonTextWatcher(
            (resId, status) -> getButtonText(downLoadButton, resId, status));
        if (viewEntry.isHistory()) {
            downLoadButton.setEnabled(false);
            return;
        }
        downLoadButton.setOnClickListener(view -> handleDownloadClick(nativeAd, position, downLoadButton, view));
        downLoadButton.setAllowedNonWifiNetwork(true);
        downLoadButton.setOnResolutionRequiredListener(resolutionListener);
        // Each bind adds a new listener. On detach it drops the resolution listener and removes
        // itself, so it runs at most once.
        downLoadButton.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                VaLog.d(TAG, "onViewDetachedFromWindow:{}", downLoadButton);
                downLoadButton.removeResolutionRequiredListener();
                downLoadButton.removeOnAttachStateChangeListener(this);
            }
        });
    }

    /**
     * Taps are rejected while clicked is set or when IaUtils reports a fast click. Otherwise the
     * status is reported before the click, the flag is raised, and the tap is forwarded to the
     * button's own onClick so the SDK acts on it. If the status read afterwards is INSTALLED, the
     * half screen is closed.
     */
    private void handleDownloadClick(INativeAd nativeAd, int position, AppDownloadButton downLoadButton, View view) {
        if (clicked || IaUtils.isFastClick()) {
            VaLog.i(TAG, "click too fast.");
            return;
        }
        reportAdStatus(nativeAd, position, downLoadButton.refreshStatus());
        clicked = true;
        AdvertisementReport.reportClickAndTrigger("1", "manual");
        downLoadButton.onClick(view);
        submitClickResult("appAdsCard", "click");
        if (downLoadButton.getStatus() == AppStatus.INSTALLED) {
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        }
    }

    /**
     * Reports the download state with the card position, then the custom event 66122 with type
     * "2".
     */
    public final void reportAdStatus(INativeAd nativeAd, int position, AppStatus status) {
        AdvertisementReport.reportDownloadState(nativeAd, position, status);
        ReportUtils.reportCustom(66122, "type", "2");
        ReportUtils.reportByType(66122);
    }

    /**
     * The card name is always "appAdsCard"; only the operation and clickResult vary.
     */
    public final void submitClickResult(String operation, String clickResult) {
        CardOperationResponse cardOperationResponse = new CardOperationResponse("appAdsCard", operation);
        cardOperationResponse.addPayloadProperty("clickResult", clickResult);
        AppManager.SDK.submitIntentionAction(cardOperationResponse);
    }

    public static CharSequence getButtonText(AppDownloadButton downLoadButton,
        CharSequence resId, AppStatus status) {
        return RecAdsManager.getAppStatusText(status, downLoadButton);
    }

    public final void bindNativeAd(RecCardHolder holder, INativeAd nativeAd, int position) {
        holder.nativeView.register(nativeAd);
        holder.nativeView.setOnNativeAdClickListener(view -> handleAdClick(nativeAd, position, holder, view));
    }

    /**
     * Unlike a button tap, a tap on the ad body is not gated by the clicked flag or by the
     * fast-click check. It reports trigger "2" and result "0", then always closes the half screen.
     */
    private void handleAdClick(INativeAd nativeAd, int position, RecCardHolder holder, View view) {
        reportAdStatus(nativeAd, position, holder.downloadButton.refreshStatus());
        AdvertisementReport.reportClickAndTrigger("2", "manual");
        AdvertisementReport.reportResult("0");
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }
}
