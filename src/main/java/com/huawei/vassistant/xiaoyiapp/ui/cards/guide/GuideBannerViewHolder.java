/*
 * Shows guide content items as a looping, auto-playing horizontal pager with a dot indicator
 * inside a list item, and reports exposures and swipes. Data enters through updateCardData, which
 * resizes the holder for the current span, takes the JSON "columnInfo" string from the first
 * template data entry, parses it and passes the contents to showData. showData rebinds the adapter
 * only when the list or the configuration changed. Page selection, attach/detach, lifecycle and
 * visibility callbacks share currentIndex and lastShowTime to decide when an exposure is reported
 * and when auto-play runs. The page id and last selected index are kept in MemoryCache so
 * adaptPageIndex can restore the position later.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.guide;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.hag.HagReportUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.customview.CustomRationFrameLayout;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideButtonInfo;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideColumnInfo;
import com.huawei.vassistant.xiaoyiapp.bean.guide.GuideContentInfo;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class GuideBannerViewHolder extends BaseViewHolder {

    private static final String TAG = "GuideBannerViewHolder";

    private static final String CARD_NAME = "guide_card";

    /**
     * Window used by updateCardData: a repeated update with the same entry inside 300 ms is
     * dropped.
     */
    private static final long STARTUP_DELAYED_REPORT_TIME = 300L;

    /**
     * A page selected within 1000 ms after a drag starts settling counts as a user swipe and is
     * reported by reportCardSlide.
     */
    private static final long HAG_DELAYED_REPORT_TIME = 1000L;

    private static final String LAST_PAGE_INDEX_KEY = "guide_banner_page_index";

    private static final String LAST_PAGE_ID_KEY = "guide_banner_page_id";

    /**
     * Height-to-width ratio for a one-span banner. updateCardData divides it by the span, so span
     * 2 gives 0.2744.
     */
    private static final float VIEW_ASPECT_RATIO = 0.5488f;

    public NestedViewPager viewPager;

    public HwDotsPageIndicator pageIndicator;

    public CustomRationFrameLayout holderLayout;

    public GuideBannerViewPagerAdapter adapter;

    /**
     * The same list object is handed to the adapter in initAdapter and showData, and showData
     * refills it in place instead of replacing it.
     */
    public List<GuideContentInfo> contentList = new ArrayList<>();

    public WeakReference<RecyclerView> recyclerViewRef;

    public ViewEntry viewEntry;

    public long lastUpdateTime;

    public String pageId;

    /**
     * Index of the page whose exposure is in progress. reportBannerCard reports it before it is
     * changed.
     */
    public int currentIndex = 0;

    /**
     * Start time of the current exposure. 0 means nothing has been shown yet, and reportBannerCard
     * then skips.
     */
    public long lastShowTime = 0;

    /**
     * reportedIndex and reportedShowTime together stop the same exposure from being reported
     * twice.
     */
    public int reportedIndex = 0;

    public long reportedShowTime = 0L;

    /**
     * reported and lastReportedCard keep the HAG receipt for the most recent activity id from
     * being sent again.
     */
    public boolean reported = false;

    public String lastReportedCard;

    /**
     * Set on a configuration change so the next showData rebinds the adapter even if the list is
     * unchanged.
     */
    public boolean configChanged = false;

    public boolean attached = false;

    /**
     * 构造函数
     *
     * @param view view
     * @param position position
     */
    public GuideBannerViewHolder(@NonNull View view, int position) {
        super(view, position);
        // Keeps RecyclerView from recycling this holder, so the pager state kept in the fields
        // stays tied to this one view.
        setIsRecyclable(false);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached = true;
                VaLog.debug(TAG, "onViewAttachedToWindow:{}", GuideBannerViewHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                attached = false;
                VaLog.debug(TAG, "onViewDetachedFromWindow:{}", GuideBannerViewHolder.this);
                // On detach, the exposure of the page on screen is reported before auto-play
                // stops.
                reportBannerCard(currentIndex);
                stopAutoPlay();
            }
        });
        initView();
    }

    private void initView() {
        VaLog.info(TAG, "initView");
        // The pager is set up first because both the adapter and the page indicator are built on
        // viewPager.
        initViewPager();
        initHolderLayout();
        initAdapter();
        initPageIndicator();
    }

    private void initViewPager() {
        viewPager = itemView.findViewById(R.id.viewpager1);
        // Loop mode starts on; showData later turns it on only for more than one item.
        viewPager.setSupportLoop(true);
        int pageMargin = context.getResources().getDimensionPixelSize(R.dimen.home_card_item_margin);
        viewPager.setPageMargin(pageMargin);
        addPageChangeListener();
        ViewCompat.setAccessibilityDelegate(viewPager, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host,
                @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Clears the class name that accessibility services get for the pager node.
                info.setClassName(null);
            }
        });
    }

    public final void initPageIndicator() {
        pageIndicator = itemView.findViewById(R.id.page_indicator1);
        pageIndicator.setDotColor(context.getColor(R.color.banner_dot_color));
        pageIndicator.setFocusDotColor(context.getColor(R.color.banner_focus_dot_color));
        // The indicator is bound to the pager here and is bound again in showData whenever loop
        // mode changes.
        pageIndicator.setViewPager(viewPager);
    }

    public final void initAdapter() {
        adapter = new GuideBannerViewPagerAdapter(context, viewPager, this);
        adapter.setData(contentList);
        adapter.setCanReUsed(false);
    }

    public final void initHolderLayout() {
        holderLayout = itemView.findViewById(com.huawei.vassistant.xiaoyiapp.R.id.viewpager_holder_layout);
        holderLayout.setConfigurationChangeCallback(configuration -> handleConfigurationChanged(configuration));
    }

    public final boolean isItemViewDetached() {
        // The holder counts as detached if the attach listener reports it off-window or the view
        // has no parent.
        return !attached || itemView.getParent() == null;
    }

    public final void handleConfigurationChanged(Configuration configuration) {
        VaLog.info(TAG, "onConfigurationChanged orientation:{},isLandscape:{}", configuration.orientation,
        IaUtils.isLandscapeOf(context));
        // The flag is set before updating. If updateCardData drops the call as a fast repeat, the
        // flag stays set until a later showData clears it.
        configChanged = true;
        updateCardData(viewEntry);
    }

    public final void reportHagCardShow(String activityId) {
        // Only the last activity id is remembered, so the sequence A, B, A sends three receipts
        // while A, A sends one.
        if (reported && TextUtils.equals(lastReportedCard, activityId)) {
            VaLog.debug(TAG, "already reported:{}", activityId);
            return;
        }
        VaLog.debug(TAG, "reportHagCardShow:{}", activityId);
        lastReportedCard = activityId;
        reported = true;
        HagReportUtil.reportActivityReceipt(activityId, HagReportUtil.ActionType.EXPOSURE);
    }

    public final void updateColumnInfo(String columnInfo) {
        GuideColumnInfo guideColumnInfo = GsonUtils.fromJson(columnInfo, GuideColumnInfo.class);
        // An unparsable string or one without contents leaves pageId and the shown list untouched.
        if (guideColumnInfo == null || guideColumnInfo.getContents() == null) {
            VaLog.warn(TAG, "updateCardData columnInfo is empty");
            return;
        }
        pageId = guideColumnInfo.getPageId();
        adapter.setPageId(pageId);
        // Stored under LAST_PAGE_ID_KEY and removed again when the card becomes invisible.
        MemoryCache.put(LAST_PAGE_ID_KEY, pageId);
        showData(guideColumnInfo.getContents());
    }

    public void refreshCard() {
        // do nothing
    }

    /**
     * delete
     */
    public void deleteCard() {
        VaLog.info(TAG, "deleteCard");
        delete(itemView, viewEntry);
    }

    public final void reportBannerCard(int position) {
        VaLog.debug(TAG, "reportBannerCard check: position:{},lastShowTime:{}", position, lastShowTime);
        // Reports the exposure that began at lastShowTime. Example: page 2 shown since time T is
        // reported on detach and (2, T) is stored. A later ON_STOP with page 2 and T is then
        // ignored until onPageSelected or ON_START sets a new lastShowTime.
        if (lastShowTime == 0) {
            return;
        }
        if (contentList == null || contentList.size() < 1) {
            return;
        }
        if (position < 0 || position > contentList.size() - 1) {
            return;
        }
        if (position == reportedIndex && lastShowTime == reportedShowTime) {
            VaLog.debug(TAG, "repeat report, ignore");
            return;
        }
        reportedIndex = position;
        reportedShowTime = lastShowTime;
        VaLog.debug(TAG, "start reportBannerCardExposure:{}", position);

        GuideContentInfo contentInfo = contentList.get(position);
        HashMap<String, String> map = new HashMap<>();
        map.put("page_id", pageId);
        map.put("card_id", contentInfo.getContentId());
        map.put("buttonText", getButtonText(contentInfo));
        // lastShowTime is passed as the start of the exposure being reported.
        ReportUtil.reportCardResult(context, lastShowTime, "native", CARD_NAME, "success", "AI", map);
        reportHagCard(contentInfo);
    }

    public final void reportHagCard(GuideContentInfo contentInfo) {
        // A HAG receipt is sent only for content flagged isNeedReceipt that has a non-null
        // activity id.
        Optional.ofNullable(contentInfo)
            .filter(GuideContentInfo::isNeedReceipt)
            .map(GuideContentInfo::getActivityId)
            .ifPresent(activityId -> reportHagCardShow(activityId));
    }

    public final void reportCardSlide(int position) {
        // Out-of-range positions are ignored because the pager can deliver positions the list does
        // not hold.
        if (contentList.isEmpty()) {
            return;
        }
        if (position < 0 || position > contentList.size() - 1) {
            return;
        }
        HashMap<String, String> elementMap = new HashMap<>();
        elementMap.put("page_id", pageId);
        elementMap.put("card_id", contentList.get(position).getContentId());
        elementMap.put("buttonText", getButtonText(contentList.get(position)));
        elementMap.put("motion", "0");
        // Sends a swipe event with the current session id, the card's page id, content id and
        // joined button texts.
        OperationPageReportUtils.reportConversationEvent(BusinessSession.getSessionId(), 1,
            CARD_NAME, "native", elementMap);
    }

    public final void addPageChangeListener() {
        viewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            public long scrollStartTime;

            public int lastScrollState;

            public boolean dragged = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // A detached holder ignores selections, so it neither reports nor moves
                // currentIndex.
                if (isItemViewDetached()) {
                    return;
                }
                // The outgoing page is reported before currentIndex is changed to the new one.
                reportBannerCard(currentIndex);
                VaLog.debug(TAG, "[onPageSelected] position = {}", position);
                if (dragged) {
                    // Example: the drag is released at t=5000 and the page is selected at t=5400,
                    // so the swipe is reported. Auto-play page changes never set dragged, so they
                    // are not reported.
                    if (Math.abs(System.currentTimeMillis() - scrollStartTime) <= HAG_DELAYED_REPORT_TIME) {
                        reportCardSlide(position);
                    }
                }
                // Reset so the next auto-play selection is not taken for a swipe.
                dragged = false;
                // The newly selected page starts its own exposure period, and the index is then
                // saved for later restoring.
                lastShowTime = System.currentTimeMillis();
                currentIndex = position;
                savePageIndex();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case 0:
                        // idle
                        startAutoPlay();
                        break;
                    case 1:
                        // dragging
                        stopAutoPlay();
                        dragged = true;
                        break;
                    case 2:
                        // settling after a drag
                        if (lastScrollState == 1) {
                            scrollStartTime = System.currentTimeMillis();
                        }
                        break;
                    default:
                        break;
                }
                lastScrollState = state;
            }
        });
    }

    public final void savePageIndex() {
        // Without a page id there is nothing to key the saved index on.
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        if (isItemViewDetached()) {
            // A selection arriving while detached stops auto-play and is not saved.
            stopAutoPlay();
            VaLog.debug(TAG, "itemView not attached but selected, stop:{}", this);
            return;
        }
        // The index is saved together with the page id, so adaptPageIndex restores it only for the
        // same page.
        MemoryCache.put(LAST_PAGE_INDEX_KEY, new Pair<>(pageId, currentIndex));
    }

    public final void showData(List<GuideContentInfo> contentInfoList) {
        VaLog.info(TAG, "showData");
        // Every call starts a new exposure period, even when the list is unchanged.
        lastShowTime = System.currentTimeMillis();
        // The comparison runs before contentList is cleared, since the old contents are needed for
        // it.
        boolean sourceSame = GuideBannerUtils.isSameContentList(contentList, contentInfoList);
        contentList.clear();
        contentList.addAll(contentInfoList);
        if (!sourceSame) {
            VaLog.info(TAG, "showData source changed");
            adapter.setData(contentList);
            adapter.notifyDataSetChanged();
            // Looping is only wanted for more than one item. Changing it alters the page set, so
            // the indicator is bound again.
            boolean needLoop = contentList.size() > 1;
            if (viewPager.isSupportLoop() != needLoop) {
                // 只有数据列表改变，才改变loop状态
                viewPager.setSupportLoop(needLoop);
                pageIndicator.setViewPager(viewPager);
            }
        } else if (configChanged) {
            VaLog.info(TAG, "showData config changed");
            adapter.setData(contentList);
            adapter.notifyDataSetChanged();
            configChanged = false;
        }
        int span = GuideBannerUtils.getBannerSpan(itemView.getContext());
        // INVISIBLE rather than GONE keeps the indicator's space in the layout.
        if (span > 1 || contentList.size() <= 1) {
            // 只有一个卡片，或者是响应式，不显示pageIndicator
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }
        // Keeps as many neighbouring pages alive as the span shows side by side.
        viewPager.setOffscreenPageLimit(span);
        startAutoPlay();
    }

    public final String getButtonText(GuideContentInfo contentInfo) {
        StringBuilder builder = new StringBuilder();
        // Joins all button texts with commas, for example "Go" and "More" give "Go,More". An empty
        // button list gives "".
        for (int index = 0; index < contentInfo.getButtonInfos().size(); index++) {
            GuideButtonInfo buttonInfo = contentInfo.getButtonInfos().get(index);
            builder.append(buttonInfo.getButtonText()).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * 尝试找到recyclerView
     *
     * @return recyclerView
     */
    public WeakReference<RecyclerView> findRecyclerView() {
        // The cached reference is reused while its RecyclerView is still alive.
        if (recyclerViewRef != null && recyclerViewRef.get() != null) {
            return recyclerViewRef;
        }
        View view = itemView;
        // Walks up at most 10 ancestors. If none is a RecyclerView, or the chain ends, the current
        // field value is returned, which may be null.
        for (int index = 0; index < 10; index++) {
            ViewParent parent = view.getParent();
            if (parent instanceof RecyclerView) {
                recyclerViewRef = new WeakReference<>((RecyclerView) parent);
                break;
            }
            if (parent instanceof View) {
                view = (View) parent;
            } else {
                return recyclerViewRef;
            }
        }
        return recyclerViewRef;
    }

    /**
     * 自定义卡片数据更新
     *
     * @param entry entry
     */
    @Override
    public void updateCardData(ViewEntry entry) {
        // Example: entry E arrives at t=1000 and again at t=1200, so the second is ignored; a
        // third at t=1400 is processed. lastUpdateTime only moves when an update is processed.
        if (entry == viewEntry && Math.abs(System.currentTimeMillis() - lastUpdateTime) <= STARTUP_DELAYED_REPORT_TIME) {
            // 同一个数据源，短时间内同步更新多次，忽略
            VaLog.debug(TAG, "fast update, ignore");
            return;
        }
        lastUpdateTime = System.currentTimeMillis();
        VaLog.debug(TAG, "updateCardData");
        // A wider span makes the banner flatter. Layout is requested only when the ratio actually
        // differs.
        float newRatio = VIEW_ASPECT_RATIO / GuideBannerUtils.getBannerSpan(context);
        VaLog.info(TAG, "currentRatio:{},newRatio:{}", holderLayout.getHeightToWidthRatio(), newRatio);
        if (newRatio != holderLayout.getHeightToWidthRatio()) {
            holderLayout.setHeightToWidthRatio(newRatio);
            viewPager.requestLayout();
        } else {
            VaLog.debug(TAG, "no need requestLayout");
        }
        // The entry is stored even when it carries no columnInfo, so later configuration changes
        // reuse it.
        this.viewEntry = entry;
        // Takes the first template data entry as a map and its "columnInfo" value as a string. A
        // missing list, empty list or missing key leaves the shown content as it is.
        Optional.ofNullable(entry)
            .map(ViewEntry::getTemplateData)
            .map(UiConversationCard.TemplateData::getDataList)
            .filter(list -> !list.isEmpty())
            .map(list -> (Map<?, ?>) list.get(0))
            .map(o -> (String) o.get("columnInfo"))
            .ifPresent(columnInfo -> updateColumnInfo(columnInfo));
    }

    public final void startAutoPlay() {
        // The null check lets callbacks call this before initPageIndicator has run.
        Optional.ofNullable(pageIndicator).ifPresent(indicator -> indicator.startAutoPlay());
    }

    public final void stopAutoPlay() {
        Optional.ofNullable(pageIndicator).ifPresent(indicator -> indicator.stopAutoPlay());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.info(TAG, "onDestroy");
        stopAutoPlay();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        super.onStateChanged(source, event);
        switch (event) {
            case ON_START: {
                // Returning to the foreground while attached starts a new exposure period.
                if (!isItemViewDetached()) {
                    lastShowTime = System.currentTimeMillis();
                    startAutoPlay();
                }
                break;
            }
            case ON_STOP: {
                if (!isItemViewDetached()) {
                    // The current page is reported only while attached, but auto-play is stopped
                    // in either case.
                    reportBannerCard(currentIndex);
                }
                stopAutoPlay();
                break;
            }
            case ON_DESTROY: {
                stopAutoPlay();
                // The saved page index lives only as long as the lifecycle owner.
                MemoryCache.remove(LAST_PAGE_INDEX_KEY);
                break;
            }
            default:
                break;
        }
    }

    /**
     * onVisibleChange
     *
     * @param visible visible
     */
    @Override
    public void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        VaLog.info(TAG, "onVisibleChange:{}", visible);
        if (visible) {
            startAutoPlay();
            // Visible again, so auto-play resumes and the last saved page index is restored.
            adaptPageIndex();
        } else {
            stopAutoPlay();
            // Hiding the card drops the stored page id.
            MemoryCache.remove(LAST_PAGE_ID_KEY);
        }
    }

    public final void adaptPageIndex() {
        // The default pair fails the check below, so nothing is restored when no index was saved.
        Pair<String, Integer> pair = MemoryCache.get(LAST_PAGE_INDEX_KEY, new Pair<>(null, -1));
        String lastpageId = pair.first;
        int index = pair.second;
        // Restores only for the same page id and an index inside the current list. For example, a
        // saved index 3 with two items is ignored.
        if (!TextUtils.equals(lastpageId, pageId) || index < 0 || index >= contentList.size()) {
            return;
        }
        viewPager.setCurrentItem(index);
        VaLog.debug(TAG, "[adaptPageIndex] adaptPage to index:{}", index);
    }
}
