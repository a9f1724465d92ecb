/*
 * RecyclerView adapter for a list of app-download ads, each row built from a native ad view, icon,
 * name, developer, version, detail, privacy and permission links and a download button.
 * onBindViewHolder goes through bindAdItem. That registers the ad and its button with the native
 * view, binds text and icon, sends custom report events and sets the divider. Entries marked as
 * history get disabled links and buttons. refreshItem is the voice path: it may swap in a new
 * entry or list, then for a 1-based position it finds the attached row and triggers its download
 * after a network check, and out-of-range positions only rebind everything.
 */
package com.huawei.vassistant.voiceui.ads.template;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.AdvertisementReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundRectLayout;
import com.huawei.vassistant.platform.ui.mainui.view.widget.ScrollDisabledRecyclerView;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.ads.LoadingAppDownloadButtonStyle;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.List;

/**
 * download ads appli list item
 */
public class DownloadAdsCardListAdapter extends RecyclerView.Adapter<DownloadAdsCardListAdapter.ViewHolder> {
    private static final String TAG = "DownloadAdsCardListAdapter";

    /**
     * Read when a resolution is required: true turns the submitted result "error" into
     * "errorclick"; startDownload sets it back to false.
     */
    public boolean clicked = false;

    public Context context;

    /**
     * refreshItem reads this view's attached children by index to find a row to download from.
     */
    public final ScrollDisabledRecyclerView recyclerView;

    public ViewEntry viewEntry;

    /**
     * One style instance shared by the download button of every row.
     */
    public LoadingAppDownloadButtonStyle buttonStyle;

    /**
     * 广告列表
     */
    public List<INativeAd> adList;

    /**
     * 构造函数
     */
    public DownloadAdsCardListAdapter(Context context, ScrollDisabledRecyclerView recyclerView, ViewEntry viewEntry,
                                      List<INativeAd> adList) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.viewEntry = viewEntry;
        this.adList = adList;
        buttonStyle = new LoadingAppDownloadButtonStyle(context);
    }

    /**
     * Reports the refreshed download state, a manual click (trigger "2") and result "0"; if the
     * app is already installed it also posts EXIT_HALF_SCREEN.
     */
    public static void onNativeAdClick(INativeAd iNativeAd, int position, ViewHolder holder, View view) {
        AdvertisementReport.reportDownloadState(iNativeAd, position, holder.downloadButton.refreshStatus());
        AdvertisementReport.reportClickAndTrigger("2", "manual");
        AdvertisementReport.reportResult("0");
        if (holder.downloadButton.getStatus() == AppStatus.INSTALLED) {
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        }
    }

    /**
     * 详情
     *
     * @param iNativeAd iNativeAd
     * @param view view
     */
    public static void onAppDetailClick(INativeAd iNativeAd, View view) {
        // Taps that IaUtils reports as too fast are dropped; otherwise the ad's detail page opens
        // and EXIT_HALF_SCREEN is posted.
        if (IaUtils.isFastClick()) {
            VaLog.warn(TAG, "appDetail click too fast.");
            return;
        }
        VaLog.info(TAG, "appDetail click");
        iNativeAd.showAppDetailPage(AppConfig.getAppContext());
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    /**
     * 隐私
     *
     * @param appInfo AppInfo
     * @param view view
     */
    public static void onAppPrivacyClick(AppInfo appInfo, View view) {
        // Same fast-click guard, then opens the app's privacy policy and posts EXIT_HALF_SCREEN.
        if (IaUtils.isFastClick()) {
            VaLog.warn(TAG, "appPrivacy click too fast.");
            return;
        }
        VaLog.info(TAG, "appPrivacy click");
        appInfo.showPrivacyPolicy(AppConfig.getAppContext());
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    /**
     * 权限
     *
     * @param appInfo AppInfo
     * @param view view
     */
    public static void onAppPermissionClick(AppInfo appInfo, View view) {
        // Same fast-click guard, then opens the app's permission page and posts EXIT_HALF_SCREEN.
        if (IaUtils.isFastClick()) {
            VaLog.warn(TAG, "appPermission click too fast.");
            return;
        }
        VaLog.info(TAG, "appPermission click");
        appInfo.showPermissionPage(AppConfig.getAppContext());
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    /**
     * 提交卡片
     *
     * @param cardLabel String
     * @param clickResult String
     */
    private void submitCardOperation(String cardLabel, String clickResult) {
        // The response is tagged with this template's name and the entry's card label, with
        // clickResult in its payload.
        CardOperationResponse cardOperationResponse = new CardOperationResponse(DownloadAdsCardTemplateCreator.
                TEMPLATE_NAME, cardLabel);
        cardOperationResponse.addPayloadProperty("clickResult", clickResult);
        AppManager.SDK.submitIntentionAction(cardOperationResponse);
    }

    @Override
    public int getItemCount() {
        return adList.size();
    }

    /**
     * Item ids are just adapter positions, so an id follows the slot, not the ad.
     */
    @Override
    public long getItemId(int position) {
        return position;

    }

    public final void bindAdItem(ViewHolder holder, INativeAd iNativeAd, int position) {
        bindNativeView(holder, iNativeAd, position);
        // The download button is configured only when the native view accepts it; otherwise it
        // keeps its inflated state.
        if (holder.nativeView.register(holder.downloadButton)) {
            VaLog.debug(TAG, "appDownloadButton register success");
            setupDownloadButton(holder.downloadButton);
        }
        // Custom event 66121 uses a 1-based key, so row 0 reports "state1".
        ReportUtils.reportCustom(66121, "state" + (position + 1), "1");
        bindAppInfo(holder, iNativeAd, position);
        bindAppIcon(holder, iNativeAd);

        // Entries not coming from the recycler get an empty property map if they have none.
        if (!viewEntry.isFromRecycler() && viewEntry.getEntryPropertyMap() == null) {
            ArrayMap<String, String> entryPropertyMap = new ArrayMap<>();
            viewEntry.setEntryPropertyMap(entryPropertyMap);
        }
        // Divider visibility is decided from the list size and this row's position.
        ActivityUtil.setLineViewVisibility(holder.divider, adList.size(), position);
    }

    public final void handleResolutionRequired(AppInfo appInfo, Bundle resolutionOnBundle) {
        VaLog.info(TAG, "onResolutionRequired");
        AdvertisementReport.reportResult("2");

        String cardLabel = viewEntry.getCardLabel();
        // The result is "error", or "errorclick" when the clicked flag is set.
        String clickResult = "error" + (clicked ? "click" : "");

        submitCardOperation(cardLabel, clickResult);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions past the list end or holding a null ad are skipped, leaving the holder with
        // whatever it showed before.
        if (position < adList.size()) {
            INativeAd iNativeAd = adList.get(position);
            if (iNativeAd != null) {
                bindAdItem(holder, iNativeAd, position);
            }
        }
    }

    @NonNull
    @Override
    public DownloadAdsCardListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = VoiceUiUtil.getEmuiInflater(context);
        View view = inflater.inflate(R.layout.va_listitem_download_ads, parent, false);
        return new ViewHolder(view);
    }

    public final void bindAppIcon(ViewHolder holder, INativeAd iNativeAd) {
        if (context != null) {
            EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
            // The corner radius comes from EmuiService.resolveDimension, given the numeric id and
            // the small-corner dimen resource; it is applied only when a context is present.
            int cornerRadius = (int) emuiService.resolveDimension(context, 33620213,
                R.dimen.emui_corner_radius_small);

            holder.iconLayout.setRadius(cornerRadius);
            holder.iconLayout.setRoundMode(1);
        }

        AppInfo appInfo = iNativeAd.getAppInfo();
        // With no app info or an empty icon URL, the whole icon container is hidden.
        if (appInfo == null || TextUtils.isEmpty(appInfo.getIconUrl())) {
            holder.iconLayout.setVisibility(View.GONE);
            return;
        }

        holder.iconLayout.setVisibility(View.VISIBLE);
        GlideUtils.displayImageUrl(context, appInfo.getIconUrl(), holder.iconImage);
    }

    public final void setupDownloadButton(AppDownloadButton downloadButton) {
        // The status is refreshed before the listener is attached, so that first refresh is not
        // reported through onStatusChanged.
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setAppDownloadButtonStyle(buttonStyle);
        downloadButton.refreshStatus();

        downloadButton.setOnDownloadStatusChangedListener(new AppDownloadButton.OnDownloadStatusChangedListener() {
            @Override
            public void onStatusChanged(AppStatus appStatus) {
                VaLog.debug(TAG, "onStatusChanged:{}", appStatus);
                AdvertisementReport.reportResult("0");
            }

            @Override
            public void onUserCancel(AppInfo appInfo) {
                VaLog.debug(TAG, "onUserCancel:{}", appInfo);
            }
        });

        // History entries get a disabled button and skip the resolution, network and detach setup
        // below.
        if (viewEntry.isHistory()) {
            downloadButton.setEnabled(false);
            return;
        }

        downloadButton.setOnResolutionRequiredListener((appInfo, resolutionOnBundle) -> {
            handleResolutionRequired(appInfo, resolutionOnBundle);
        });

        // Lets downloads proceed on non-Wi-Fi networks.
        downloadButton.setAllowedNonWifiNetwork(true);

        // On detach the button drops its resolution listener and this listener itself, so a
        // removed row no longer calls handleResolutionRequired, and this cleanup runs once.
        downloadButton.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View arg0) {
            }

            @Override
            public void onViewDetachedFromWindow(View arg0) {
                VaLog.info(TAG, "onViewDetachedFromWindow:{}", downloadButton);
                downloadButton.removeResolutionRequiredListener();
                downloadButton.removeOnAttachStateChangeListener(this);
            }
        });
    }

    /**
     * The click listener captures the position at bind time, so reports use that position even if
     * the row later moves.
     */
    public final void bindNativeView(ViewHolder holder, INativeAd iNativeAd, int position) {
        holder.nativeView.setVisibility(View.VISIBLE);
        holder.nativeView.register(iNativeAd);

        holder.nativeView.setOnNativeAdClickListener(view -> {
            onNativeAdClick(iNativeAd, position, holder, view);
        });
    }

    /**
     * holder 绑定
     *
     * @param holder ViewHolder
     * @param iNativeAd INativeAd
     * @param position int
     */
    public final void bindAppInfo(ViewHolder holder, INativeAd iNativeAd, int position) {
        // Index numbers "1" to "n" appear only when there is more than one ad; a single ad hides
        // the index.
        if (adList.size() > 1) {
            holder.indexText.setText(String.valueOf(position + 1));
            holder.indexText.setVisibility(View.VISIBLE);
        } else {
            holder.indexText.setText("");
            holder.indexText.setVisibility(View.GONE);
        }

        AppInfo appInfo = iNativeAd.getAppInfo();
        // Without app info the name, developer, version and link listeners are not rebound, so a
        // recycled row keeps its previous values.
        if (appInfo == null) {
            return;
        }

        String appName = appInfo.getAppName();
        if (!TextUtils.isEmpty(appName)) {
            holder.appNameText.setText(appName);
        } else {
            holder.appNameText.setText("");
        }

        String developerName = appInfo.getDeveloperName();
        if (!TextUtils.isEmpty(developerName)) {
            holder.developerText.setText(developerName);
            holder.developerText.setVisibility(View.VISIBLE);
        } else {
            holder.developerText.setText("");
            holder.developerText.setVisibility(View.GONE);
        }

        // A missing version becomes an empty string formatted into the app_version_name string.
        String versionName = "";
        if (!TextUtils.isEmpty(appInfo.getVersionName())) {
            versionName = appInfo.getVersionName();
        }
        holder.versionText.setText(AppConfig.getAppContext().getString(R.string.app_version_name, versionName));

        holder.detailText.setOnClickListener(view -> {
            onAppDetailClick(iNativeAd, view);
        });

        // The detail, privacy and permission links are disabled for history entries but still keep
        // their listeners.
        holder.detailText.setEnabled(!viewEntry.isHistory());

        holder.privacyText.setOnClickListener(view -> {
            onAppPrivacyClick(appInfo, view);
        });

        holder.privacyText.setEnabled(!viewEntry.isHistory());

        holder.permissionText.setOnClickListener(view -> {
            onAppPermissionClick(appInfo, view);
        });

        holder.permissionText.setEnabled(!viewEntry.isHistory());
        // Event 66121 key "application" plus the 1-based index carries the app name, which may be
        // empty or null.
        ReportUtils.reportCustom(66121, "application" + (position + 1), appName);
    }

    public final void startDownload(AppDownloadButton downloadButton, INativeAd iNativeAd, int adPosition) {
        Context appContext = AppConfig.getAppContext();
        // With no network, a toast is shown and nothing is reported or clicked, and the clicked
        // flag keeps its value.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            ToastUtils.showToastRes(R.string.skill_network_unavailable);
            return;
        }
        clicked = false;

        // Reports the refreshed state, then a voice-triggered click (trigger "1").
        AdvertisementReport.reportDownloadState(iNativeAd, adPosition, downloadButton.refreshStatus());
        AdvertisementReport.reportClickAndTrigger("1", "voice");

        // 点击下载按钮会调下载弹窗
        downloadButton.performClick();
    }

    /**
     * 刷新活动列表 APP 下载模板中的某个项
     *
     * @param viewEntry ViewEntry
     * @param adList List<INativeAd>
     * @param containerPosition int
     */
    public void refreshItem(ViewEntry viewEntry, List<INativeAd> adList, int containerPosition) {
        // Null arguments keep the current entry or list.
        if (viewEntry != null) {
            this.viewEntry = viewEntry;
        }

        if (adList != null) {
            this.adList = adList;
        }

        int childCount = recyclerView.getChildCount();
        // Example: with 3 attached children, containerPosition 0 or 4 only rebinds all rows and
        // starts no download, while 2 selects child index 1.
        if (containerPosition <= 0 || containerPosition > childCount) {
            notifyDataSetChanged();
            return;
        }

        int viewPosition = containerPosition - 1;
        // The same index picks both the attached child and the ad, so child order is taken to
        // match list order from the first ad.
        View itemView = recyclerView.getChildAt(viewPosition);
        if (itemView == null) {
            return;
        }

        // A throwaway holder built over the existing row view, used only to reach its download
        // button.
        ViewHolder holder = new ViewHolder(itemView);
        if (this.adList != null && viewPosition < this.adList.size()) {
            INativeAd iNativeAd = this.adList.get(viewPosition);
            startDownload(holder.downloadButton, iNativeAd, viewPosition);
        }
    }

    /**
     * Looks up every row view once by id; position starts at RecyclerView.NO_POSITION and the
     * adapter's binding does not write it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;

        public PPSNativeView nativeView;

        public View divider;

        public TextView indexText;

        public TextView appNameText;

        public TextView developerText;

        public TextView versionText;

        public TextView detailText;

        public TextView privacyText;

        public TextView permissionText;

        public int position;

        public AppDownloadButton downloadButton;

        public RoundRectLayout iconLayout;

        public View rootView;

        public ViewHolder(View viewItem) {
            super(viewItem);
            rootView = viewItem;
            nativeView = rootView.findViewById(R.id.pps_native_view);
            indexText = rootView.findViewById(R.id.left_tv);
            appNameText = rootView.findViewById(R.id.text1);
            developerText = rootView.findViewById(R.id.text2);
            versionText = rootView.findViewById(R.id.app_version_name);
            detailText = rootView.findViewById(R.id.app_detail);
            privacyText = rootView.findViewById(R.id.app_privacy);
            permissionText = rootView.findViewById(R.id.app_permission);
            divider = rootView.findViewById(R.id.sv_view_buttom_lineView);
            iconImage = rootView.findViewById(R.id.img1);
            iconLayout = rootView.findViewById(R.id.icon_layout);
            downloadButton = rootView.findViewById(R.id.download_btn);

            position = RecyclerView.NO_POSITION;
        }
    }
}
