/*
 * Feeds a RecyclerView with the downloadable apps of one card, each app given as a map of strings.
 * onBindViewHolder hands each item to bindItem, which sets up the download request, texts, icon
 * and click listeners. Every tap or automatic download is sent to the SDK by reportOperation with
 * the card label, a one-based item index and a click result string. updateData swaps in a new
 * entry or list. It then either rebinds the attached child views directly, when partial refresh is
 * on, or calls notifyDataSetChanged. The single shared entry's enabled state gates the item,
 * detail, privacy and permission taps, and through the button it also gates download taps.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.agd;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundRectLayout;
import com.huawei.vassistant.platform.ui.mainui.view.widget.ScrollDisabledRecyclerView;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.List;
import java.util.Map;

/**
 * 可下载应用列表适配器
 */
public class DownloadAgdCardListAdapter extends RecyclerView.Adapter<DownloadAgdCardListAdapter.ViewHolder> {
    private static final String TAG = "DownloadAgdCardListAdapter";
    /**
     * Used only by updateData, to reach the item views that are currently attached.
     */
    public final ScrollDisabledRecyclerView recyclerView;
    public Context context;

    public ViewEntry entry;

    public List<Map<String, String>> dataList;

    /**
     * Read once in the constructor from IaUtils; it decides how updateData refreshes the list.
     */
    public boolean partialRefreshEnabled = false;

    /**
     * Constructor
     *
     * @param dataList 应用信息列表
     */
    public DownloadAgdCardListAdapter(Context context, ScrollDisabledRecyclerView recyclerView, ViewEntry entry,
                                      List<Map<String, String>> dataList) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.entry = entry;
        this.partialRefreshEnabled = IaUtils.isPartialRefreshEnabled();
        this.dataList = dataList;
    }

    private void reportOperation(String cardLabel, int itemIndex, String clickResult) {
        CardOperationResponse cardOperationResponse = new CardOperationResponse("appAgdCard", cardLabel);
        // Positions are zero-based but are reported one-based: the third item, at position 2, is
        // sent as index 3.
        cardOperationResponse.addListItemIndex(itemIndex + 1);
        cardOperationResponse.addPayloadProperty("clickResult", clickResult);
        AppManager.SDK.submitIntentionAction(cardOperationResponse);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so an id follows the slot rather than the app
        // when the list changes.
        return position;
    }

    public final void bindItem(ViewHolder holder, Map<String, String> appInfo, int position) {
        bindDownload(holder, appInfo, position);
        bindText(holder, appInfo, position);
        bindIcon(holder, appInfo);
        // An entry that did not come from recycling gets an empty property map if it has none yet.
        if (!entry.isFromRecycler() && entry.getEntryPropertyMap() == null) {
            ArrayMap<String, String> map = new ArrayMap<>();
            entry.setEntryPropertyMap(map);
        }

        // item的点击跳转
        holder.itemLayout.setOnClickListener(v -> onItemClick(position, v));

        // An item whose operate value is "download" reports a download operation 400 ms after each
        // bind. A missing key counts as "" and reports nothing.
        if ("download".equals(appInfo.getOrDefault("operate", ""))) {
            holder.downloadButton.postDelayed(() -> onDownloadOperate(position), 400);
        }

        // Whether the bottom divider shows is decided by ActivityUtil from the list size and the
        // position.
        ActivityUtil.setLineViewVisibility(holder.bottomLineView, dataList.size(), position);
    }

    /**
     * Item taps skip the fast-click check used by the detail buttons, but they still respect the
     * entry's enabled state.
     */
    public final void onItemClick(int position, View v) {
        if (!entry.isEnabled()) {
            return;
        }
        reportOperation(entry.getCardLabel(), position, "cardItem");
    }

    /**
     * Called from the delayed post in bindItem rather than from a user tap, so it applies no
     * fast-click or enabled check.
     */
    public final void onDownloadOperate(int position) {
        reportOperation(entry.getCardLabel(), position, "downloadButtonOperate");
    }

    /**
     * Reached only through CustomAgdDownloadButton, which has already applied the fast-click and
     * enabled checks.
     */
    public final void onDownloadButtonClick(int position, View v) {
        reportOperation(entry.getCardLabel(), position, "downloadButton");
    }

    public final void onAppDetailClick(int position, View v) {
        if (IaUtils.isFastClick()) {
            VaLog.i(TAG, "appDetail click too fast.");
            return;
        }
        if (!entry.isEnabled()) {
            return;
        }
        VaLog.d(TAG, "appDetail click");
        reportOperation(entry.getCardLabel(), position, "appDetail");
    }

    public final void onAppPrivacyClick(int position, View v) {
        if (IaUtils.isFastClick()) {
            VaLog.i(TAG, "appPrivacy click too fast.");
            return;
        }
        if (!entry.isEnabled()) {
            return;
        }
        VaLog.d(TAG, "appPrivacy click");
        reportOperation(entry.getCardLabel(), position, "appPrivacy");
    }

    public final void onAppPermissionClick(int position, View v) {
        if (IaUtils.isFastClick()) {
            VaLog.i(TAG, "appPermission click too fast.");
            return;
        }
        if (!entry.isEnabled()) {
            return;
        }
        VaLog.d(TAG, "appPermission click");
        reportOperation(entry.getCardLabel(), position, "appPermission");
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Guards against a position past the end of a list that was replaced or shortened. A null
        // element is also skipped, so the recycled view keeps its old contents.
        if (position >= dataList.size()) {
            return;
        }
        Map<String, String> appInfo = dataList.get(position);
        if (appInfo == null) {
            return;
        }
        bindItem(holder, appInfo, position);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = VoiceUiUtil.getEmuiInflater(context);
        // Super font size uses its own layout; both layouts are read through the same ViewHolder
        // ids.
        int layoutId = SuperFontSizeUtil.isSuperFontSize() ? R.layout.va_listitem_download_agd_super_font
                : R.layout.va_listitem_download_agd;
        View view = inflater.inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    public final void bindIcon(ViewHolder holder, Map<String, String> appInfo) {
        // Without a context the corner radius is not applied, but the icon load is still
        // attempted.
        if (context != null) {
            // The radius comes from EmuiService, which is given a numeric id and the local small
            // corner dimension; the result is truncated to whole pixels.
            int radius =
                    (int)
                            VoiceRouter.get(EmuiService.class)
                                    .resolveDimension(
                                            context,
                                            33620213,
                                            R.dimen.emui_corner_radius_small);
            holder.iconLayout.setRadius(radius);
            holder.iconLayout.setRoundMode(1);
        }
        String iconUrl = appInfo.get("img1");
        // A missing icon URL hides the whole icon frame instead of showing an empty image.
        if (!TextUtils.isEmpty(iconUrl)) {
            holder.iconLayout.setVisibility(View.VISIBLE);
            GlideUtils.displayImageUrl(context, iconUrl, holder.iconImage);
        } else {
            holder.iconLayout.setVisibility(View.GONE);
        }
    }

    public final void bindDownload(ViewHolder holder, Map<String, String> appInfo, int position) {
        // A new request is built on every bind from the item's package name and download
        // parameters, with this app's package as the media package.
        StartDownloadV2IPCRequest startDownloadV2IPCRequest = new StartDownloadV2IPCRequest();
        startDownloadV2IPCRequest.setPackageName(appInfo.get("appPackageName"));
        startDownloadV2IPCRequest.setDownloadParams(appInfo.get("appDownloadParam"));
        startDownloadV2IPCRequest.setMediaPkg(AppConfig.getAppContext().getPackageName());
        startDownloadV2IPCRequest.setInstallType("0111");
        holder.downloadButton.setStartDownloadV2IPCRequest(startDownloadV2IPCRequest);
        // refreshStatus runs only after the new request has been attached to the button.
        holder.downloadButton.refreshStatus();
        // The listener captures this bind's position, so a recycled view reports the index of its
        // new item.
        holder.downloadButton.setEntryAndListener(v -> onDownloadButtonClick(position, v), entry);
    }

    public final void bindText(ViewHolder holder, Map<String, String> appInfo, int position) {
        // 设置序号
        if (dataList.size() > 1) {
            // Numbers appear only when there are two or more apps, and position 0 shows "1". A
            // single app clears and hides the number.
            holder.indexText.setText(String.valueOf(position + 1));
            holder.indexText.setVisibility(View.VISIBLE);
        } else {
            holder.indexText.setText("");
            holder.indexText.setVisibility(View.GONE);
        }

        //设置app名字
        String appName = appInfo.get("appName");
        // A missing name is set to "", so a recycled row does not keep the previous app's name.
        if (!TextUtils.isEmpty(appName)) {
            holder.titleText.setText(appName);
        } else {
            holder.titleText.setText("");
        }

        // 设置app开发者
        String appDeveloper = appInfo.get("appDeveloper");
        // The developer line is shown only when there is a value; otherwise it is cleared and
        // hidden.
        if (!TextUtils.isEmpty(appDeveloper)) {
            holder.developerText.setText(appDeveloper);
            holder.developerText.setVisibility(View.VISIBLE);
        } else {
            holder.developerText.setText("");
            holder.developerText.setVisibility(View.GONE);
        }

        // 设置app版本
        String appVersion = !TextUtils.isEmpty(appInfo.get("appVersion")) ? appInfo.get("appVersion") : "";
        // The version always goes through the app_version_name format string, even when the value
        // is empty.
        holder.versionText.setText(AppConfig.getAppContext().getString(R.string.app_version_name, appVersion));

        // 设置应用详情
        holder.detailButton.setOnClickListener(v -> onAppDetailClick(position, v));
        // Each button captures the bound position, and its handler applies the fast-click and
        // enabled checks before reporting.
        holder.privacyButton.setOnClickListener(v -> onAppPrivacyClick(position, v));
        holder.permissionButton.setOnClickListener(v -> onAppPermissionClick(position, v));
    }

    /**
     * onRefresh
     *
     * @param entry 卡片
     */
    public void updateData(ViewEntry entry, List<Map<String, String>> data) {
        // A null argument keeps the current entry or list.
        if (entry != null) {
            this.entry = entry;
        }
        if (data != null) {
            this.dataList = data;
        }
        if (partialRefreshEnabled) {
            // In partial mode each attached child's index i is used directly as its data position.
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = recyclerView.getChildAt(i);
                if (child == null) {
                    continue;
                }
                // A new ViewHolder is built over the existing child only to look up its subviews.
                ViewHolder holder = new ViewHolder(child);
                // bind data
                if (data != null && i < data.size()) {
                    // Rebinding needs the list passed to this call. When data is null no child is
                    // rebound, even if the entry changed.
                    bindItem(holder, data.get(i), i);
                }
            }
        } else {
            // Without partial refresh, RecyclerView rebinds the whole list.
            notifyDataSetChanged();
        }
    }

    /** Container for showing each item's data. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public LinearLayout itemLayout;
        public TextView indexText;
        public TextView titleText;
        public TextView developerText;
        public TextView versionText;
        public TextView detailButton;
        public TextView privacyButton;
        public TextView permissionButton;
        public View bottomLineView;
        public ImageView iconImage;
        public RoundRectLayout iconLayout;
        public CustomAgdDownloadButton downloadButton;
        public View downloadButtonContainer;

        /**
         * Pass in the item view to the ViewHolder's constructor and then use findViewById to get references to each View
         * inside.
         */
        public ViewHolder(View item) {
            super(item);
            rootView = item;
            itemLayout = item.findViewById(R.id.item_ll);
            indexText = item.findViewById(R.id.left_tv);
            titleText = item.findViewById(R.id.text1);
            developerText = item.findViewById(R.id.text2);
            versionText = item.findViewById(R.id.app_version_name);
            detailButton = item.findViewById(R.id.app_detail);
            privacyButton = item.findViewById(R.id.app_privacy);
            permissionButton = item.findViewById(R.id.app_permission);
            bottomLineView = item.findViewById(R.id.sv_view_buttom_lineView);
            iconImage = item.findViewById(R.id.img1);
            iconLayout = item.findViewById(R.id.icon_layout);
            downloadButton = item.findViewById(R.id.download_btn);

            // The accessibility setup is applied to the container around the download button, not
            // to the button itself.
            View downloadButtonContainer = item.findViewById(R.id.download_btn_container);
            this.downloadButtonContainer = downloadButtonContainer;
            VaUtils.addButtonAccessibility(downloadButtonContainer);
        }
    }
}
