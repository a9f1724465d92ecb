/*
 * Binds the first two entries of a banner card's item list to two image and title pairs, and
 * reports exposure, visibility and clicks for each. updateCardData accepts only a
 * BannerCardViewEntry with non-empty data, copies its list into bannerList and calls showData,
 * which loads images, wires click and attach listeners, sets titles and reports exposure.
 * Visibility records use two keys, TAG plus "_0" and TAG plus "_1": attaching a view opens a
 * default record, and detaching or scrolling out of view finishes it. While a view is showing,
 * reportShowingState updates its record with the current visible ratio. A click reports the event,
 * then passes the item and its index to clickHandler.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.BannerItemData;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner二级卡片样式
 */
public class SubBannerViewHolder extends BaseViewHolder {
    private static final String TAG = "SubBannerViewHolder";
    /**
     * View ids used in the shown-card and click reports; the two images use separate ids so their
     * records stay apart.
     */
    private static final String VIEW_ID_FIRST = "subBanner_first";
    private static final String VIEW_ID_SECOND = "subBanner_second";
    public ImageView firstImage;
    public ImageView secondImage;
    public TextView firstTitle;
    public TextView secondTitle;
    /**
     * Holds the entries of the last accepted card; only indexes 0 and 1 are read, and with fewer
     * than two entries display and reporting are skipped.
     */
    public List<BannerItemData> bannerList = new ArrayList<>();
    public BannerCardViewEntry cardEntry;
    public BannerItemClickHandler clickHandler = new BannerItemClickHandler();
    /**
     * 构造函数
     *
     * @param itemView   当前条目的view
     * @param cardViewId 卡片的ID号
     */
    public SubBannerViewHolder(@NonNull View itemView, int cardViewId) {
        super(itemView, cardViewId);
        // Views are looked up once here, so the fields are set before any updateCardData call
        // binds data.
        initViews();
    }

    private void reportBannerExposure() {
        // The same two-entry guard as showData, so exposure is never reported for a card that was
        // not bound.
        if (bannerList == null || bannerList.size() <= 1) {
            VaLog.i(TAG, "subBanner do not show");
            return;
        }
        BannerReporter.reportSubBannerShow(0, bannerList.get(0), "4");
        BannerReporter.reportSubBannerShow(1, bannerList.get(1), "4");
    }

    private void showData() {
        if (bannerList == null || bannerList.size() <= 1) {
            VaLog.i(TAG, "showData, bannerList size illegal");
            // Clearing the listeners keeps a reused view from calling onFirstClick or
            // onSecondClick, which read indexes 0 and 1 and would fail on a shorter list.
            firstImage.setOnClickListener(null);
            secondImage.setOnClickListener(null);
            return;
        }
        // An empty URL skips loading, so the image keeps whatever it showed before.
        if (!TextUtils.isEmpty(bannerList.get(0).getImageUrl())) {
            GlideUtils.displayImageUrl(context, bannerList.get(0).getImageUrl(), firstImage);
        }
        firstImage.setOnClickListener(this::onFirstClick);
        // Removing before adding keeps one registration when the same holder is bound again, so
        // attach and detach reports are not doubled.
        firstImage.removeOnAttachStateChangeListener(firstAttachListener);
        firstImage.addOnAttachStateChangeListener(firstAttachListener);
        // The card title doubles as the accessibility description of the image.
        firstImage.setContentDescription(bannerList.get(0).getCardTitle());
        firstTitle.setText(bannerList.get(0).getCardTitle());

        if (!TextUtils.isEmpty(bannerList.get(1).getImageUrl())) {
            GlideUtils.displayImageUrl(context, bannerList.get(1).getImageUrl(), secondImage);
        }
        secondImage.setOnClickListener(this::onSecondClick);
        secondImage.removeOnAttachStateChangeListener(secondAttachListener);
        secondImage.addOnAttachStateChangeListener(secondAttachListener);
        secondImage.setContentDescription(bannerList.get(1).getCardTitle());
        secondTitle.setText(bannerList.get(1).getCardTitle());

        // Exposure is reported on every successful bind, not only on the first.
        reportBannerExposure();
    }

    private void initViews() {
        firstImage = itemView.findViewById(R.id.subBanner_first);
        secondImage = itemView.findViewById(R.id.subBanner_second);
        firstTitle = itemView.findViewById(R.id.subBanner_first_title);
        secondTitle = itemView.findViewById(R.id.subBanner_second_title);
    }

    /**
     * Reports exposure again and refreshes both visibility records; it does nothing when fewer
     * than two entries are held.
     */
    public void reportDisplayedCard() {
        if (bannerList == null || bannerList.size() <= 1) {
            VaLog.i(TAG, "subBanner do not show");
            return;
        }
        VaLog.debug(TAG, "reportDisplayedCard");
        reportBannerExposure();
        reportShowingState();
    }

    @Override
    public void onVisibleChange(boolean isScrollShow) {
        super.onVisibleChange(isScrollShow);
        // Posting runs the check in a later main-thread message, after this visibility callback
        // has returned.
        itemView.post(this::checkVisibility);
    }

    @Override
    public void updateCardData(ViewEntry bean) {
        if (!(bean instanceof BannerCardViewEntry)) {
            VaLog.i(TAG, "not BannerCardViewEntry");
            return;
        }
        // cardEntry is replaced before the empty check, while bannerList and the views keep the
        // previous data when the new entry has none.
        cardEntry = (BannerCardViewEntry) bean;
        if (cardEntry.getBannerCardData() == null || cardEntry.getBannerCardData().size() == 0) {
            VaLog.i(TAG, "contents are null");
            return;
        }
        bannerList.clear();
        // bannerList is the holder's own ArrayList, so later changes to the entry's list do not
        // change it.
        bannerList.addAll(cardEntry.getBannerCardData());
        showData();
    }

    /**
     * Opens a default shown record for the first image when it enters a window and finishes it
     * when the image leaves.
     */
    public View.OnAttachStateChangeListener firstAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            OperationPageReportUtils.cacheShownCardDefault(TAG + "_0", VIEW_ID_FIRST);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            VaLog.debug(TAG, "subBannerFirst onViewDetachedFromWindow");
            OperationPageReportUtils.finishCardShowReport(TAG + "_0");
        }
    };

    public View.OnAttachStateChangeListener secondAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            OperationPageReportUtils.cacheShownCardDefault(TAG + "_1", VIEW_ID_SECOND);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            VaLog.debug(TAG, "subBannerSecond onViewDetachedFromWindow");
            OperationPageReportUtils.finishCardShowReport(TAG + "_1");
        }
    };

    /**
     * Each image with a visible area updates its record through cacheShownCardWithMax with its
     * visible ratio; an image that is not showing has its record finished.
     */
    public final void reportShowingState() {
        // 首张图片检查
        if (OperationPageReportUtils.isViewShowing(firstImage)) {
            VaLog.debug(TAG, "is showing: {}", 0);
            OperationPageReportUtils.cacheShownCardWithMax(TAG + "_0", VIEW_ID_FIRST,
                    OperationPageReportUtils.getViewVisibleRatio(firstImage));
        } else {
            OperationPageReportUtils.finishCardShowReport(TAG + "_0");
        }

        // 次张图片检查
        if (OperationPageReportUtils.isViewShowing(secondImage)) {
            VaLog.debug(TAG, "is showing: {}", 1);
            OperationPageReportUtils.cacheShownCardWithMax(TAG + "_1", VIEW_ID_SECOND,
                    OperationPageReportUtils.getViewVisibleRatio(secondImage));
        } else {
            OperationPageReportUtils.finishCardShowReport(TAG + "_1");
        }
    }

    public final void checkVisibility() {
        reportShowingState();
    }

    /**
     * Reports the click, then lets clickHandler act on entry 0; it assumes showData has bound at
     * least two entries.
     */
    public final void onFirstClick(View view) {
        BannerReporter.reportSubBannerClick(0, bannerList.get(0), "4");
        OperationPageReportUtils.reportCardClick(VIEW_ID_FIRST);
        clickHandler.handleItemClick(context, bannerList.get(0), 0);
    }

    public final void onSecondClick(View view) {
        BannerReporter.reportSubBannerClick(1, bannerList.get(1), "4");
        OperationPageReportUtils.reportCardClick(VIEW_ID_SECOND);
        clickHandler.handleItemClick(context, bannerList.get(1), 1);
    }
}
