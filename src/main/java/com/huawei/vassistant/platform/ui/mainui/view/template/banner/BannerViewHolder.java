/*
 * Drives one home-page banner card in one of two modes, picked once when the holder is built: a
 * looping, auto-playing pager with a dot indicator on portrait phones and in multi-window, or a
 * horizontal RecyclerView that lays the banners out side by side otherwise. updateCardData copies
 * new items into bannerItems and hands them to whichever adapter exists. Page-selection,
 * scroll-state and accessibility callbacks share currentPosition and accessibilityFocused to
 * decide when auto-play runs and what the container's content description says. Visibility changes
 * and page selection trigger per-item exposure reports.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.BannerItemData;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.view.customview.NestRecyclerView;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * banner多样式模板ViewHolder(竖屏轮播，多窗口轮播，平板铺开卡片)
 */
public class BannerViewHolder extends BaseViewHolder {
    private static final String TAG = "BannerViewHolder";
    private MainBannerRecyclerViewAdapter recyclerViewAdapter;
    private NestRecyclerView recyclerView;
    private RelativeLayout viewPagerContainer;
    private HwViewPager viewPager;
    private MainBannerViewPagerAdapter viewPagerAdapter;
    private List<BannerItemData> bannerItems = new ArrayList<>();

    private BannerCardViewEntry cardViewEntry;

    private HwDotsPageIndicator pageIndicator;
    /**
     * Index of the page last selected in the pager. It drives the content description and picks
     * the item reported when the card becomes visible or hidden.
     */
    private int currentPosition = 0;
    /**
     * True while a screen reader has focus on the pager container. While it is set, page selection
     * and the idle scroll state do not restart auto-play.
     */
    private boolean accessibilityFocused = false;

    /**
     * 构造方法
     *
     * @param itemView itemView
     * @param position position
     */
    public BannerViewHolder(@NonNull View itemView, int position) {
        super(itemView, position);
        // The mode is decided here only, so the views and adapter of the other mode stay null for
        // this holder's lifetime.
        initViews();
    }

    private void initViews() {
        VaLog.debug(TAG, "initView");
        if (VaUtils.isPhoneVertical() || ActivityUtil.isContextMultiWindow(context)) {
            initViewPager(); //手机竖屏、多窗口轮播
            initAccessibility();
        } else {
            initRecyclerView(); //平板铺开
        }
    }

    /**
     * The adapter copies bannerItems, which is still empty at this point, so real items only reach
     * it later through replaceData in updateAdapters.
     */
    private void initRecyclerView() {
        recyclerView = (NestRecyclerView) itemView.findViewById(R.id.nestRecyclerView);
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerViewAdapter = new MainBannerRecyclerViewAdapter(context, bannerItems, this);
            recyclerView.setAdapter(recyclerViewAdapter);
        }
    }

    private void initViewPager() {
        viewPager = itemView.findViewById(R.id.viewpager1); // banner容器
        viewPagerContainer = itemView.findViewById(R.id.viewPager_container); // banner容器布局
        viewPager.setSupportLoop(true); //支持轮转操作
        int margin = context.getResources().getDimensionPixelSize(R.dimen.home_card_item_margin);
        viewPager.setPageMargin(margin);

        // The adapter's superclass constructor attaches it to viewPager, so no setAdapter call is
        // needed here.
        viewPagerAdapter = new MainBannerViewPagerAdapter(context, viewPager, this);
        pageIndicator = itemView.findViewById(R.id.page_indicator1);
        pageIndicator.setDotColor(context.getColor(R.color.banner_dot_color));
        pageIndicator.setFocusDotColor(context.getColor(R.color.banner_focus_dot_color));
        pageIndicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Restarts auto-play unless a screen reader has focus, reports the new page, updates
            // the spoken description and sends a show report for the page before it.
            @Override
            public void onPageSelected(int position) {
                VaLog.debug(TAG, "[onPageSelected] position = {}", position);
                if (!accessibilityFocused) {
                    pageIndicator.startAutoPlay();
                }
                reportBannerItem(position);
                currentPosition = position;
                // Must follow the assignment above, because updateContentDescription reads
                // currentPosition.
                updateContentDescription();
                // The new description is announced only while focused, so page turns from
                // auto-play stay silent otherwise.
                if (viewPagerContainer != null && accessibilityFocused) {
                    viewPagerContainer.announceForAccessibility(viewPagerContainer.getContentDescription());
                }
                if (!bannerItems.isEmpty() && position < bannerItems.size()) {
                    // The previous index wraps around: with 3 items and position 0, (0 + 3 - 1) %
                    // 3 = 2, so the last item is reported. The index passed with it is the newly
                    // selected position, because currentPosition was just updated.
                    BannerItemData lastBannerItemData = bannerItems.get((position + bannerItems.size() - 1) % bannerItems.size());
                    if (lastBannerItemData != null) {
                        lastBannerItemData.buildShowReport(OperationPageReportUtils.getViewVisibleRatio(viewPager), "viewpager1",
                                currentPosition).ifPresent(AssistantReportUtils::reportShowExposure);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any state other than the two handled ones leaves auto-play as it is.
                switch (state) {
                    case 0: // 空闲
                        if (!accessibilityFocused) {
                            pageIndicator.startAutoPlay();
                        }
                        break;
                    case 1: // 拖动中
                        pageIndicator.stopAutoPlay();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Both adapters call this after a cancel click removes their last item; it takes no action
     * here.
     */
    public void onBannerEmpty() {
    }

    /**
     * Makes the pager container read as a single clickable element and pauses auto-play while it
     * has screen-reader focus. It is called only in pager mode, where viewPagerContainer and
     * pageIndicator are set.
     */
    public void initAccessibility() {
        ViewCompat.setAccessibilityDelegate(viewPagerContainer, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                event.setScrollable(false);
                updateContentDescription();
                // Focus cleared restarts auto-play and focus gained stops it. Together with the
                // flag checks in the page listener, this keeps pages from changing under the
                // reader.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    VaLog.debug(TAG, "onRequestSendAccessibilityEvent TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED");
                    accessibilityFocused = false;
                    pageIndicator.startAutoPlay();
                }
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    VaLog.debug(TAG, "onRequestSendAccessibilityEvent TYPE_VIEW_ACCESSIBILITY_FOCUSED");
                    accessibilityFocused = true;
                    pageIndicator.stopAutoPlay();
                }
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The scroll actions are removed and a click action is added, so assistive
                // services treat the carousel as one button and do not try to page it.
                info.setScrollable(false);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                info.setClickable(true);
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            }
        });
    }

    /**
     * Reports each index in turn. It is used when the card becomes visible in any layout other
     * than a portrait phone, where all items may be on screen at once.
     */
    private void reportAllBannerItems() {
        VaLog.d(TAG, "reportBannerShow, all");
        if (bannerItems == null || bannerItems.size() < 1) {
            return;
        }
        for (int i = 0; i < bannerItems.size(); i++) {
            reportBannerItem(i);
        }
    }

    private void reportBannerItem(int position) {
        VaLog.d(TAG, "reportBannerShow, position: {}", position);
        // Out-of-range positions and an empty list are ignored, so callers can pass
        // currentPosition without checking it first.
        if (bannerItems == null || bannerItems.size() < 1 || position < 0 || position > (bannerItems.size() - 1)) {
            return;
        }
        BannerItemData itemData = bannerItems.get(position);
        if (itemData == null) {
            return;
        }
        // The visible ratio is taken from recyclerView, or from viewPager in pager mode.
        View visibleView = recyclerView != null ? recyclerView : viewPager;
        itemData.recordExposure(OperationPageReportUtils.getViewVisibleRatio(visibleView));
        BannerReporter.reportBannerShow(position, itemData);
    }

    /**
     * Sets the container's description to "title,page text" for the current item. It returns early
     * when currentPosition is outside the list, for example before any data has arrived.
     */
    private void updateContentDescription() {
        if (currentPosition < 0 || currentPosition >= bannerItems.size()) {
            return;
        }
        CardData data = bannerItems.get(currentPosition);
        if (data == null) {
            return;
        }
        // For the second of three items, page_progress gets quantity 2 and total_page gets
        // quantity 3, and both are combined through R.string.page.
        String page = context.getString(R.string.page,
                context.getResources().getQuantityString(R.plurals.page_progress, currentPosition + 1, currentPosition + 1),
                context.getResources().getQuantityString(R.plurals.total_page, bannerItems.size(), bannerItems.size()));
        // viewPagerContainer is set only in pager mode. This class calls this method only from
        // pager-mode listeners.
        viewPagerContainer.setContentDescription(data.getCardTitle() + "," + page);
    }

    private void updateAdapters() {
        // The mode is checked again at update time. If it no longer matches the mode chosen in the
        // constructor, the matching adapter is null and the update is skipped.
        if (VaUtils.isPhoneVertical() || ActivityUtil.isContextMultiWindow(context)) {
            if (viewPagerAdapter != null) {
                viewPagerAdapter.setData(bannerItems);
                // Restarts the auto-play that updateCardData stopped before swapping the data.
                pageIndicator.startAutoPlay(4000);
            }
        } else {
            if (recyclerViewAdapter != null) {
                // The width is set before replaceData, so the binds triggered by the refresh
                // already size items with it.
                recyclerViewAdapter.setScreenWidth(VaUtils.getScreenWidth());
                recyclerViewAdapter.replaceData(bannerItems);
            }
        }
    }

    @Override
    public String getCardLabel() {
        return "Banner";
    }

    @Override
    public void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        if (visible) {
            if (VaUtils.isPhoneVertical()) {
                if (pageIndicator != null) {
                    pageIndicator.startAutoPlay(4000);
                }
                reportBannerItem(currentPosition);
            } else {
                reportAllBannerItems();
            }
        } else {
            if (pageIndicator != null) {
                pageIndicator.stopAutoPlay();
            }
            // Guards the currentPosition lookup, which can point past the list after items were
            // replaced with a shorter list.
            if (!bannerItems.isEmpty() && bannerItems.size() > currentPosition
                    && bannerItems.get(currentPosition) != null) {
                bannerItems.get(currentPosition).buildShowReport(OperationPageReportUtils.getViewVisibleRatio(viewPager),
                        "viewpager1", currentPosition).ifPresent(AssistantReportUtils::reportShowExposure);
            }
        }
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        VaLog.debug(TAG, "bindEntry");
        // Entries of another type, or with null or empty banner data, return early and leave the
        // previously shown items in place.
        if (!(viewEntry instanceof BannerCardViewEntry)) {
            VaLog.i(TAG, "not BannerCardViewEntry");
            return;
        }
        cardViewEntry = (BannerCardViewEntry) viewEntry;

        if (cardViewEntry.getBannerCardData() == null || cardViewEntry.getBannerCardData().size() == 0) {
            VaLog.i(TAG, "contents are null");
            return;
        }
        if (pageIndicator != null) {
            // Auto-play is stopped before the list is cleared, so the pager does not advance while
            // its data is being swapped.
            pageIndicator.stopAutoPlay();
        }
        bannerItems.clear();
        bannerItems.addAll(cardViewEntry.getBannerCardData());
        updateAdapters();
    }
}
