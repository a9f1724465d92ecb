/*
 * Fills a RecyclerView grid with one card per AGD app entry, showing the name, a rounded icon and
 * an HwProgressButton whose progress or text follows the entry's status. Tapping the card calls
 * RecAdsManager.onIconClick and tapping the button calls onInstallClick. Both taps do nothing when
 * adsManager is null. On history entries the card and the button are both disabled. appDataList
 * and viewEntry are read without null checks.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.agd;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwprogressbutton.widget.HwProgressButton;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.RoundRectLayout;
import com.huawei.vassistant.service.api.agd.AgdAppData;
import com.huawei.vassistant.service.api.agd.AgdAppStatus;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.ads.RecAdsManager;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 使用AGD应用数据填充下载卡片
 */
public class DownloadAgdCardGridAdapter extends RecyclerView.Adapter<DownloadAgdCardGridAdapter.RecCardHolder> {
    public static final String TAG = "DownloadAgdCardGridAdapter";

    public List<AgdAppData> appDataList;

    public Context context;

    public ViewEntry viewEntry;

    public RecAdsManager adsManager;

    /**
     * 卡片条目的视图持有者
     */
    public static class RecCardHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public TextView nameView;

        public HwProgressButton progressButton;

        public RoundRectLayout roundLayout;

        public RecCardHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            roundLayout = itemView.findViewById(R.id.img_layout);
            iconView = itemView.findViewById(R.id.app_icon_iv);
            nameView = itemView.findViewById(R.id.app_name_tv);
            progressButton = itemView.findViewById(R.id.download_btn);
        }
    }

    @Override
    public int getItemCount() {
        return appDataList.size();
    }

    @NonNull
    @NotNull
    @Override
    public RecCardHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.va_grid_item_download_agd, parent, false);
        return new RecCardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecCardHolder holder, int position) {
        // Skips stale positions and null entries, leaving a recycled holder's old content in
        // place.
        if (position >= appDataList.size() || appDataList.get(position) == null) {
            return;
        }
        AgdAppData agdAppData = appDataList.get(position);

        holder.nameView.setText(agdAppData.getAppName());

        loadIcon(holder, agdAppData.getIconUrl());

        bindButton(holder.progressButton, agdAppData, position);

        // The card and its button have separate handlers: the card goes to onIconClick and the
        // button to onInstallClick.
        holder.itemView.setOnClickListener(view -> onStartClick(agdAppData, position, view));
        holder.itemView.setEnabled(!viewEntry.isHistory());
    }

    private void onStartClick(AgdAppData data, int position, View view) {
        Optional.ofNullable(adsManager).ifPresent(ads -> startDownload(data, position, ads));
    }

    public static void startDownload(AgdAppData data, int position, RecAdsManager ads) {
        ads.onIconClick(data, position);
    }

    /**
     * Rounding is applied only when the URL is non-empty and context is non-null; Glide still
     * loads the image if context is null. A null or empty URL shows the error drawable.
     */
    public final void loadIcon(RecCardHolder holder, String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            if (context != null) {
                Resources resources = context.getResources();
                int cornerRadius = resources.getDimensionPixelSize(R.dimen.emui_corner_radius_small);
                holder.roundLayout.setRadius(cornerRadius);
                holder.roundLayout.setRoundMode(1);
            }
            GlideUtils.displayImageUrl(context, imgUrl, holder.iconView);
        } else {
            holder.iconView.setImageResource(R.drawable.ic_public_picture_error);
        }
    }

    /**
     * While downloading, progress only moves forward. For example, a button at 30 with data at 45
     * is incremented by 15, while data at 20 leaves the button at 30. In any other status, a
     * button whose state is 1 is stopped and reset, then its idle and pause texts are set to the
     * status label.
     */
    public final void bindButton(HwProgressButton button, AgdAppData agdAppData, int position) {
        int oldState = button.getState();
        if (agdAppData.getAppStatus() == AgdAppStatus.APP_STATUS_DOWNLOADING) {
            if (button.getProgress() < agdAppData.getProgress()) {
                button.incrementProgressBy(agdAppData.getProgress() - button.getProgress());
            }
        } else {
            if (oldState == 1) {
                button.stop();
                button.resetUpdate();
            }
            VaLog.d(TAG, "position:{} BUTTON:{} button text:{}", position,
                agdAppData.getAppStatus(), RecAdsManager.getAgdStatusText(agdAppData.getAppStatus()));
            button.setIdleText(RecAdsManager.getAgdStatusText(agdAppData.getAppStatus()));
            button.setPauseText(RecAdsManager.getAgdStatusText(agdAppData.getAppStatus()));
        }
        // The listener is replaced on every bind, so it always holds this entry and position.
        button.setOnClickListener(view -> onButtonClick(agdAppData, position, view));
        button.setEnabled(!viewEntry.isHistory());
    }

    private void onButtonClick(AgdAppData data, int position, View view) {
        Optional.ofNullable(adsManager).ifPresent(ads -> toggleDownload(data, position, ads));
    }

    public static void toggleDownload(AgdAppData data, int position, RecAdsManager ads) {
        ads.onInstallClick(data, position);
    }
}
