/*
 * Shows native ads on a conversation card in a non-scrolling RecyclerView and reports how they
 * were shown. updateCardData binds the entry and loads ads from the "advertisementData" string in
 * its first data map. When the load callback still matches the bound entry, onAdsLoaded passes
 * that map's paging values to fillAdList, which cuts out a page, refreshes or creates the adapter
 * and schedules a delayed footer height update. The attach listener times how long the card stays
 * on screen. On detach it reports that time with the ad and installed-app counts that fillAdList
 * last stored.
 */
package com.huawei.vassistant.voiceui.ads.template;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.AdvertisementReport;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.ScrollDisabledRecyclerView;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * pps  ads card view holder
 */
public class DownloadAdsCardViewHolder extends BaseViewHolder {
    private static final String TAG = "DownloadAdsCardViewHolder";
    private ScrollDisabledRecyclerView panelRecyclerView;
    private LinearLayout parentLayout;
    private ViewEntry viewEntry;
    /**
     * Written only by fillAdList and read on detach, so both counts stay 0 if no ads were ever
     * filled.
     */
    private int adCount;
    private int installedAdCount;
    /**
     * footerRunnable holds the pending delayed footer update, so refreshFooter can cancel it
     * before scheduling a new one.
     */
    protected long attachTime;
    protected Runnable footerRunnable;

    public DownloadAdsCardViewHolder(@NonNull View itemView, int itemViewType) {
        super(itemView, itemViewType);
        initViews();
    }

    @Override
    public String getCardLabel() {
        return "AppDownload";
    }

    @Override
    public void onClick() {
        super.onClick();
        HistoryCardUtil.handleExpiredCard(viewEntry);
    }

    /**
     * Before the first measure pass the measured width is 0, so screen width is used instead;
     * padding is then subtracted, e.g. screen 1080 with 24px padding each side gives 1032.
     */
    private int getRecyclerWidth() {
        if (panelRecyclerView == null) {
            return VaUtils.getScreenWidth();
        }
        int recyclerViewWidth = panelRecyclerView.getMeasuredWidth() == 0
                ? VaUtils.getScreenWidth()
                : panelRecyclerView.getMeasuredWidth();
        VaLog.debug(TAG, "HeightCalculator actual recyclerViewWidth {}", recyclerViewWidth);
        recyclerViewWidth -= panelRecyclerView.getPaddingStart() + panelRecyclerView.getPaddingEnd();
        return recyclerViewWidth;
    }

    private void initViews() {
        parentLayout = itemView.findViewById(R.id.parent_ll);
        panelRecyclerView = itemView.findViewById(R.id.lst_panel);
        //标题隐藏
        itemView.findViewById(R.id.title_layout).setVisibility(View.GONE);
        // Registered once per holder, so every attach and detach of the parent layout produces one
        // timing report.
        parentLayout.addOnAttachStateChangeListener(attachListener);
    }

    /**
     * attach state listener
     */
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            VaLog.d(TAG, "onViewAttachedToWindow");
            attachTime = System.currentTimeMillis();
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // Measured from the most recent attach, so a card that is detached and reattached
            // reports each stay separately.
            long stayTime = System.currentTimeMillis() - attachTime;
            VaLog.d(TAG, "onViewDetachedFromWindow");
            AdvertisementReport.reportAppNums(adCount, installedAdCount);
            AdvertisementReport.reportAdTime("pps", stayTime);
        }
    };

    /**
     * Builds one page from the ads using the card's index parameters and remembers the counts for
     * the detach report. For example, with 5 ads, start 1, end 10 and max 3, end is clamped to 4
     * and positions 1, 2, 3 are kept. If start is negative or past the clamped end, it returns
     * early, leaving the layout hidden state and counts untouched.
     */
    private void fillAdList(Map<String, String> param, List<INativeAd> adList) {
        int max = NumberUtil.parseInt(param.get("displayIndexMax"));
        int start = NumberUtil.parseInt(param.get("startIndex"));
        int end = NumberUtil.parseInt(param.get("endIndex"));
        int operate = NumberUtil.parseInt(param.get("operateIndex"));
        int end1 = Math.min(adList.size() - 1, end);
        VaLog.d(TAG, "adList.size:{}, start:{}, end:{}, max:{}, operate:{}", adList.size(), start, end, max, operate);
        if (start < 0 || start > end1) {
            return;
        }
        parentLayout.setVisibility(View.VISIBLE);
        ArrayList<INativeAd> adsPage = new ArrayList<>();
        // Walks the whole range but stops adding once max items are collected, so max caps the
        // page size.
        while (start <= end1) {
            if (adsPage.size() < max) {
                adsPage.add(adList.get(start));
            }
            start++;
        }
        DownloadAdsCardListAdapter adapter;
        // The first fill creates the adapter and layout manager; later fills reuse the existing
        // adapter and pass the new page through refreshItem.
        if (panelRecyclerView.getAdapter() instanceof DownloadAdsCardListAdapter) {
            adapter = (DownloadAdsCardListAdapter) panelRecyclerView.getAdapter();
        } else {
            adapter = new DownloadAdsCardListAdapter(context, panelRecyclerView, viewEntry, adsPage);
            panelRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            panelRecyclerView.setAdapter(adapter);
        }

        adapter.refreshItem(viewEntry, adsPage, operate);
        refreshFooter(viewEntry);

        adCount = adList.size();
        // Counts installed apps over the full ad list, not only the displayed page.
        installedAdCount = (int) adList.stream().map(INativeAd::getAppInfo)
                .map(AppInfo::getPackageName).filter(this::isPackageInstalled).count();
    }

    private boolean isPackageInstalled(String s) {
        return PackageUtil.isAppInstalled2(context, s);
    }

    @Override
    public void refreshFooter(ViewEntry viewEntry) {
        // Cancelling the previous runnable collapses calls made within 100 ms into one footer
        // update that uses the latest entry.
        if (footerRunnable != null) {
            AppExecutors.getMainHandler().removeCallbacks(footerRunnable);
        }

        footerRunnable = () -> updateFooterHeight(viewEntry);
        AppExecutors.getMainHandler().postDelayed(footerRunnable, 100L);
    }

    private void updateFooterHeight(ViewEntry viewEntry) {
        // Stores the computed height on the entry before REFRESH_FOOTER is posted, so the voice UI
        // relayouts with the new value; then reports result "0".
        viewEntry.setViewHeight(calculateHeight(getRecyclerWidth()));
        VaBus.post(PhoneUnitName.VOICE_UI,
                new VaMessage(PhoneEvent.REFRESH_FOOTER, true));
        AdvertisementReport.reportRecommendResult("0");
    }

    /**
     * A null or empty ad list reports result "2" and leaves the card unfilled; otherwise the first
     * data map supplies the paging parameters.
     */
    private void onAdsLoaded(List dataList, List adList) {
        if (adList == null || adList.size() <= 0) {
            AdvertisementReport.reportRecommendResult("2");
            return;
        }
        fillAdList((Map<String, String>) dataList.get(0), adList);
    }

    /**
     * The listener only logs the usable width and removes itself once that width is positive. Each
     * updateCardData call adds a new one.
     */
    private void observeLayoutWidth() {
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int maxWidth = parentLayout.getWidth()
                                - AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_end);
                        if (maxWidth > 0) {
                            VaLog.debug(TAG, "onGlobalLayout width :{} pos {} width {}", this,
                                    getLayoutPosition(), maxWidth);
                            parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        observeLayoutWidth();
        String advertisementData = "";
        UiConversationCard card = viewEntry.getCard();
        if (card == null || card.getTemplateAttrs() == null || card.getTemplateData() == null) {
            VaLog.debug(TAG, "card properties are null");
            return;
        }
        // Rebinding the same entry returns early, so ads are not loaded twice for one card.
        if (this.viewEntry == viewEntry) {
            VaLog.d(TAG, "bindEntry: this:{}, viewEntry:{} ", this, viewEntry);
            return;
        }
        this.viewEntry = viewEntry;
        List dataList = card.getTemplateData().getDataList();
        if (dataList != null && dataList.size() > 0) {
            advertisementData = ((Map<String, String>) dataList.get(0)).get("advertisementData");
        }
        if (!TextUtils.isEmpty(advertisementData)) {
            AdvertisementUtil.loadNativeAds(advertisementData, adList -> {
                // Holders are recycled, so a late callback for an entry this holder no longer
                // shows is dropped.
                if (this.viewEntry == viewEntry) {
                    onAdsLoaded(dataList, adList);
                }
            });
        }
    }
}
