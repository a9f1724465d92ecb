/*
 * Renders a card that lists downloadable apps from a conversation card's template data, and times
 * how long the card stays on screen for advertisement reporting. updateCardData binds a new entry,
 * fills the title once from the installed app-market package's name and icon, and passes the rows
 * to updateAdapter, which either updates the existing adapter or installs a new one. refreshData
 * puts a new card on the already bound entry and goes through the same adapter path. When the
 * layout attaches, the attach listener takes a snapshot of the item count, installed count and
 * show URLs from currentViewEntry; detach reports that snapshot together with the elapsed time.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.agd;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.appgallery.agd.api.AgdDownloadButton;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.AdvertisementReport;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.ScrollDisabledRecyclerView;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class DownloadAgdCardViewHolder extends BaseViewHolder {
    private static final String TAG = "DownloadAgdCardViewHolder";
    /**
     * Key in the template data whose value is parsed as the installed-app count; if the key is
     * absent, the Optional chain yields 0.
     */
    private static final String PRO_INSTALLED_NUM = "installedNum";
    public TextView titleTv;
    public ScrollDisabledRecyclerView listPanel;
    public LinearLayout parentLayout;
    public ViewEntry currentViewEntry;
    public ImageView titleIcon;
    public int dataCount;
    public int installedNum;
    /**
     * Wall-clock milliseconds of the most recent attach; detach subtracts it to get the on-screen
     * duration.
     */
    public long attachTime;
    public final List<String> showUrls = new ArrayList<>();
    public View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            VaLog.d(TAG, "onViewAttachedToWindow");
            attachTime = System.currentTimeMillis();
            // Counts the list rows; a null at any step (no entry, card, template data or list)
            // gives 0.
            dataCount = Optional.ofNullable(currentViewEntry).map(ViewEntry::getCard).
                    map(UiConversationCard::getTemplateData).
                    map(UiConversationCard.TemplateData::getDataList).
                    map(List::size).
                    orElse(0);
            installedNum = Optional.ofNullable(currentViewEntry).map(ViewEntry::getCard).
                    map(UiConversationCard::getTemplateData).
                    map(templateData -> templateData.getValue(PRO_INSTALLED_NUM)).
                    map(NumberUtil::parseInt).
                    orElse(0);
            // Cleared before refilling, so each detach report carries only the URLs captured at
            // the latest attach.
            showUrls.clear();
            Optional.ofNullable(currentViewEntry).map(ViewEntry::getCard).
                    map(UiConversationCard::getTemplateData).
                    map(UiConversationCard.TemplateData::getDataList).
                    orElse(new ArrayList<>()).forEach(e -> {
                // A row without a showUrl key adds null, so the list size always equals the row
                // count.
                showUrls.add(e.get("showUrl"));
            });
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            VaLog.d(TAG, "onViewDetachedFromWindow");
            // Example: attach at 1000 and detach at 4500 gives 3500 ms, reported as a number for
            // the ad time and as the string "3500" with the URLs.
            long time = System.currentTimeMillis() - attachTime;
            AdvertisementReport.reportAppNums(dataCount, installedNum);
            AdvertisementReport.reportAdTime("agd", time);
            AdvertisementReport.reportUrls(showUrls, String.valueOf(time));
        }
    };

    public DownloadAgdCardViewHolder(@NonNull View itemView, int parentWindowType) {
        super(itemView, parentWindowType);
        // Runs in the constructor so the attach listener is registered before the view can be
        // attached to a window.
        initView2();
    }
    
    private void initView2() {
        VaLog.d(TAG, "initView()");
        parentLayout = itemView.findViewById(R.id.parent_ll);
        listPanel = itemView.findViewById(R.id.lst_panel);
        // Ties reporting to the parent layout's window attach and detach, not to data binding.
        parentLayout.addOnAttachStateChangeListener(attachListener);
        ViewUtil.applyCardBackground(parentLayout);
    }

    public final void updateList(List<Map<String, String>> source) {
        updateAdapter(currentViewEntry, source);
    }

    public final void initTitle() {
        Context context = AppConfig.getAppContext();
        // Each title view is looked up and filled at most once per holder, because its text and
        // icon come from the installed package rather than from card data.
        if (titleTv == null) {
            titleTv = itemView.findViewById(R.id.title_tv);
            String appName =  PackageUtil.getApplicationName(context, "com.huawei.appmarket");
            titleTv.setText(appName);
        }
        if (titleIcon == null) {
            titleIcon = itemView.findViewById(R.id.title_icon_iv);
            Drawable icon = PackageUtil.getAppIcon(context, "com.huawei.appmarket");
            titleIcon.setImageDrawable(icon);
        }
    }

    /**
     * Does nothing if the list panel was not found. An existing adapter of this type is updated in
     * place; otherwise a new adapter with a vertical LinearLayoutManager is installed.
     */
    public final void updateAdapter(ViewEntry viewEntry, List<Map<String, String>> dataList) {
        if (listPanel == null) {
            return;
        }
        if (listPanel.getAdapter() instanceof DownloadAgdCardListAdapter) {
            ((DownloadAgdCardListAdapter) listPanel.getAdapter()).updateData(viewEntry, dataList);
        } else {
            DownloadAgdCardListAdapter adapter = new DownloadAgdCardListAdapter(context, listPanel, viewEntry, dataList);
            listPanel.setLayoutManager(new LinearLayoutManager(context));
            listPanel.setAdapter(adapter);
        }
    }

    @Override
    public String getCardLabel() {
        return "AppDownload";
    }

    @Override
    public void onCardDestroy() {
        AgdDownloadButton.disconnectAG();
    }

    @Override
    public void onClick() {
        super.onClick();
        HistoryCardUtil.handleExpiredCard(currentViewEntry);
    }

    @Override
    public void refreshData(UiConversationCard newCard) {
        // refreshData needs a prior updateCardData; with no bound entry, the new card is dropped.
        if (currentViewEntry == null) {
            VaLog.w(TAG, "currentViewEntry is null!");
            return;
        }
        currentViewEntry.setCard(newCard);
        // A null card, or one without a data list, still replaces the entry's card but leaves the
        // list rows unchanged.
        Optional.ofNullable(newCard).map(UiConversationCard::getTemplateData).
                map(UiConversationCard.TemplateData::getDataList).ifPresent(this::updateList);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        UiConversationCard card = viewEntry.getCard();
        if (card == null || card.getTemplateAttrs() == null || card.getTemplateData() == null) {
            VaLog.i(TAG, "agd card properties are null");
            return;
        }
        // Rebinding the same entry object is skipped, so the title, adapter and report flag are
        // not touched again.
        if (currentViewEntry == viewEntry) {
            VaLog.d(TAG, "bindEntry: this: {}, viewEntry: {}", this, viewEntry);
            return;
        }
        currentViewEntry = viewEntry;
        initTitle();
        List<Map<String, String>> dataList = card.getTemplateData().getDataList();
        updateAdapter(viewEntry, dataList);

        // One-shot flag in the shared memory cache: when it is set, a recommend result is reported
        // once and the flag is cleared so later binds don't repeat the report.
        boolean isShowUrlRequired = MemoryCache.get("agdCache", false);
        if (isShowUrlRequired) {
            AdvertisementReport.reportRecommendResult("0");
            MemoryCache.put("agdCache", false);
        }
        // Visibility is only ever raised here; an empty list leaves the layout at whatever
        // visibility it already had.
        if (dataList.size() > 0) {
            parentLayout.setVisibility(View.VISIBLE);
        }
    }
}
