/*
 * Shows discovery cards as a swipeable, auto-advancing horizontal carousel with a dot indicator. A
 * RecyclerView with a pager snap helper uses an adapter that reports 50000 virtual positions and
 * maps each one back to a card by position modulo the card count. The shared currentIndex
 * therefore holds a virtual position, and currentIndex modulo the card count is the selected card
 * and dot. Scroll callbacks and the autoplay handler update currentIndex and then call
 * refreshIndicator, while touch handling and scroll state set mIsDragging. Autoplay is a delayed
 * message every five seconds: startScroll arms it when the window becomes visible, stopScroll
 * cancels it, and an accessibility delegate presents the list as a pager that announces the
 * current card's title.
 */
package com.huawei.hiscenario.discovery.view.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandler;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardBannerBinding;
import com.huawei.hiscenario.discovery.view.ExCardView;
import com.huawei.hiscenario.discovery.view.RoundCornerImageView;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.service.common.exposure.ExposureHelper;
import com.huawei.hiscenario.service.common.exposure.ExposureTracker;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.hiscenario.ui.fragment.discovery.view.banner.ScrollSpeedLinearLayoutManger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhoneBannerView<C extends IDiscoveryCard> extends BannerView<C> {
    /**
     * Card images are sized to a 21:9 width-to-height ratio in BannerAdapter.convert.
     */
    private static final int RATIO_HEIGHT = 9;
    private static final int RATIO_WIDTH = 21;
    /**
     * The first visible item's right edge is measured as a fraction of the banner width. Above 0.6
     * that item is the current page, below 0.4 the next item is, and in between the index is left
     * unchanged.
     */
    private static final double THRESHOLD = 0.6;
    private static final int LEFT_AND_RIGHT_MARGINS = 32;
    /**
     * Holds this view only weakly, so messages still queued do not keep a detached banner
     * reachable.
     */
    private final AutoPlayHandler<C> mAutoPlayHandler = new AutoPlayHandler<C>(this);
    /**
     * Touch-down coordinates, compared with each move to decide whether the gesture is mainly
     * horizontal.
     */
    private int mStartX;
    private int mStartY;
    /**
     * Virtual adapter position of the shown page, not a card index; currentIndex % card count
     * gives the card and its dot.
     */
    private int currentIndex;
    private HwRecyclerView mBanner;
    private AutoScreenColumn mAutoScreenColumn;
    private BannerAdapter<C> mBannerAdapter;
    private List<Dot> mDotList;
    private IndicatorAdapter mIndicatorAdapter;
    private ScrollSpeedLinearLayoutManger mLayoutManager;
    /**
     * True while autoplay is armed; startScroll posts only when it is false, so repeated calls do
     * not stack ticks.
     */
    private boolean mIsScrolling;
    /**
     * Set during touches and during any non-idle scroll state; an autoplay tick skips advancing
     * while it is set but still reposts.
     */
    private boolean mIsDragging;
    /**
     * Set while the banner holds accessibility focus; the autoplay tick then returns without
     * advancing or reposting.
     */
    private boolean isBannerFocused = false;
    
    public PhoneBannerView(Context context, List<C> data) {
        super(context, data);
    }
    
    /**
     * True only for a non-null, non-empty list whose bounds contain index.
     */
    private <T> boolean inRange(List<T> list, int index) {
        return list != null && !list.isEmpty() && index >= 0 && index < list.size();
    }
    
    /**
     * Selects exactly one dot, the one at currentIndex % dot count, and redraws the indicator.
     * With a single card the dot chosen in init is left as is. Example: 4 dots and currentIndex
     * 203 select dot 3.
     */
    private void refreshIndicator() {
        if (mDotList.size() > 1) {
            List<Dot> dotList = mDotList;
            if (inRange(dotList, currentIndex % dotList.size())) {
                IterableX.forEach(mDotList, d -> d.setSelected(false));
                mDotList.get(currentIndex % mDotList.size()).setSelected(true);
                mIndicatorAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs once the next item is already the current page. Its foreground is shifted right by the
     * banner width times i, the fraction the first item still covers, so it trails the sliding
     * card until i reaches 0. Example: width 1000 and i 0.3 give a 300 px shift. When scrolling
     * back (dx < 0), the outgoing item's foreground is reset.
     */
    private void setViewSeparation(int pos, float i, int dx, float daa, ImageView imageView) {
        int newPosition = pos + 1;
        View newItemView = mLayoutManager.findViewByPosition(newPosition);
        RoundCornerImageView newBackgroundFore = newItemView.findViewById(R.id.backgroundFore);
        float newProportion = 1.0f - i;
        newBackgroundFore.setTranslationX(daa - daa * newProportion);
        if (dx < 0) {
            imageView.setTranslationX(0);
        }
    }

    /**
     * While two items are visible and the first is still current, the next item's foreground is
     * pushed a full banner width right of its slot when moving forward or holding still, and the
     * first item's foreground is reset.
     */
    private void setViewStandby(int findFirstVisibleItemPosition, int findLastVisibleItemPosition, int dx, float daa,  ImageView imageView) {
        if (findFirstVisibleItemPosition != findLastVisibleItemPosition) {
            int newPosition = findFirstVisibleItemPosition + 1;
            View newItemView = mLayoutManager.findViewByPosition(newPosition);
            RoundCornerImageView newBackgroundFore = newItemView.findViewById(R.id.backgroundFore);
            if (dx >= 0) {
                newBackgroundFore.setTranslationX(daa);
            }
            imageView.setTranslationX(0);
        }
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a mostly horizontal move the parent is asked not to intercept, so the swipe stays in
        // the banner; a mostly vertical move lets the parent take over. Example: 40 px across and
        // 10 px down keeps the gesture here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Marks a drag in progress so an autoplay tick arriving mid-touch does not move
                // the page.
                mIsDragging = true;
                mStartX = (int) event.getX();
                mStartY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) event.getX();
                int endY = (int) event.getY();
                boolean disallowIntercept = Math.abs(endX - mStartX) > Math.abs(endY - mStartY);
                getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
                break;
            // A cancel, as when the parent takes over a vertical drag, ends the drag like an up.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_discovery_banner_view;
    }

    @Override
    public void init(List<C> data, Context context) {
        // With no cards nothing is built; the modulo by data.size() used throughout needs a
        // non-empty list.
        if (data == null || data.isEmpty()) {
            return;
        }
        mBanner = findViewById(R.id.banners);
        mAutoScreenColumn = new AutoScreenColumn(context);
        int screenWidth = DensityUtils.getActualScreenWidthPixel(context);
        mBannerAdapter = new BannerAdapter<C>(data, screenWidth, mAutoScreenColumn);
        // Adapter positions are virtual, so the listener receives the card index: position 203
        // with 4 cards reports 3.
        mBannerAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(adapter, view, position % data.size());
            }
        });
        mBanner.setAdapter(mBannerAdapter);

        View.AccessibilityDelegate orgAccessibilityDelegate = null;
        // View.getAccessibilityDelegate exists only from API 29, so older releases have no
        // delegate to chain to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            orgAccessibilityDelegate = mBanner.getAccessibilityDelegate();
        }
        final View.AccessibilityDelegate finalOrgAccessibilityDelegate = orgAccessibilityDelegate;
        mBanner.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                if (finalOrgAccessibilityDelegate != null) {
                    finalOrgAccessibilityDelegate.onInitializeAccessibilityEvent(host, event);
                }
    
                // Reported as a ViewPager so accessibility services treat the list as pages; it
                // counts as scrollable only while autoplay is armed.
                event.setClassName(ViewPager.class.getName());
                event.setScrollable(mIsScrolling);
                // Scroll events carry the current card's index and title only while the banner
                // holds accessibility focus; otherwise count, indexes and description are cleared
                // to -1 and null.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                    if (host.isAccessibilityFocused()) {
                        event.setItemCount(data.size());
                        int position = currentIndex % data.size();
                        event.setFromIndex(position);
                        event.setToIndex(position);
                        event.setContentDescription(data.get(position).getTitle());
                    } else {
                        event.setItemCount(-1);
                        event.setFromIndex(-1);
                        event.setToIndex(-1);
                        event.setContentDescription(null);
                    }
                } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    event.setItemCount(data.size());
                    int position = currentIndex % data.size();
                    event.setFromIndex(position);
                    event.setToIndex(position);
                    event.setContentDescription(data.get(position).getTitle());
                }
                
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    // Accessibility focus pauses autoplay through isBannerFocused. Losing focus
                    // drops any pending tick and clears mIsScrolling first so startScroll can post again.
                    isBannerFocused = true;
                } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    isBannerFocused = false;
                    stopScroll();
                    startScroll();
                }
                // Content-change events on an unfocused banner are cleared the same way as
                // unfocused scroll events.
                if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                        && !host.isAccessibilityFocused()) {
                    event.setItemCount(-1);
                    event.setFromIndex(-1);
                    event.setToIndex(-1);
                    event.setContentDescription(null);
                }
            }
            
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (finalOrgAccessibilityDelegate != null) {
                    finalOrgAccessibilityDelegate.onInitializeAccessibilityNodeInfo(host, info);
                }
    
                // Exposed as clickable, with the current card's title as its description, so the
                // node reads as the shown card.
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.setClickable(true);
    
                int position = currentIndex % data.size();
                info.setContentDescription(data.get(position).getTitle());
            }
        });
        mLayoutManager = new ScrollSpeedLinearLayoutManger(getContext(),
                RecyclerView.HORIZONTAL, false);
        mBanner.setLayoutManager(mLayoutManager);
        HwRecyclerView dots = findViewById(R.id.dots);
        // Fling and overscroll are turned off on the dot row so it stays in place.
        dots.enablePhysicalFling(false);
        dots.enableOverScroll(false);
        mDotList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            mDotList.add(new Dot(false));
        }
        // currentIndex is still 0 on a new view, so the first dot starts selected.
        mDotList.get(currentIndex).setSelected(true);
        mIndicatorAdapter = new IndicatorAdapter(mDotList);
        mIndicatorAdapter.setAnimationEnable(true);
        dots.setAdapter(mIndicatorAdapter);
        // Snaps each fling or drag so that a single page settles in view.
        new PagerSnapHelper().attachToRecyclerView(mBanner);
        mBanner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // The page comes from how far across the banner the first item's right edge
                    // sits. With width 1000, an edge at 700 (ratio 0.7) keeps the first item
                    // current, and an edge at 300 (0.3) makes the next one current. Foreground
                    // offsets are adjusted only once the index already agrees.
                    int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
                    int lastPosition = mLayoutManager.findLastVisibleItemPosition();
                    View firstItemView = mLayoutManager.findViewByPosition(firstPosition);
                    float daa = getWidth();
                    // Before layout the width is 0 and the ratio has no meaning; with no visible
                    // item there is nothing to adjust.
                    if (Float.compare(daa, 0F) == 0 || firstItemView == null) {
                        return;
                    }
                    RoundCornerImageView backgroundFore = firstItemView.findViewById(R.id.backgroundFore);
                    int firstItemRight = firstItemView.getRight();
                    float ratio = firstItemRight / daa;
                    if (ratio > THRESHOLD) {
                        if (currentIndex != firstPosition) {
                            currentIndex = firstPosition;
                            refreshIndicator();
                        } else {
                            setViewStandby(firstPosition, lastPosition, dx, daa, backgroundFore);
                        }
                    } else if (ratio < 1 - THRESHOLD) {
                        if (currentIndex != firstPosition + 1) {
                            currentIndex = firstPosition + 1;
                            refreshIndicator();
                        } else {
                            setViewSeparation(firstPosition, ratio, dx, daa, backgroundFore);
                        }
                    }
                }
            }
            
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastPosition = mLayoutManager.findLastVisibleItemPosition();
                // On a normal screen the index syncs only when a single item fills the banner; on
                // other screen types it becomes the item after the first visible one.
                if (mAutoScreenColumn.isScreenNormal()) {
                    if (currentIndex != firstPosition && firstPosition == lastPosition) {
                        currentIndex = firstPosition;
                        refreshIndicator();
                    }
                } else {
                    currentIndex = firstPosition + 1;
                    refreshIndicator();
                }
                // Any non-idle state counts as dragging, including settling after an autoplay
                // smooth scroll, so a tick during that settle only reposts.
                mIsDragging = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
        // Starting at card count × 50 lands on a position whose remainder is 0 (the first card),
        // with many virtual positions on either side; 4 cards start at 200 of 50000.
        // scrollToPosition jumps there without animation before the smooth scroll.
        int start = data.size() * 50;
        mBanner.scrollToPosition(start);
        start = data.size() * 50;
        currentIndex = start + 1;
        mBanner.smoothScrollToPosition(start);
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAutoPlayHandler.setHostAlive(true);
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAutoPlayHandler.setHostAlive(false);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Autoplay follows window visibility: a shown window arms it and a hidden one cancels
        // pending ticks.
        if (visibility == View.VISIBLE) {
            FastLogger.debug("WindowVisibilityChanged, current is visible.");
            startScroll();
        } else {
            FastLogger.debug("WindowVisibilityChanged, current is invisible.");
            stopScroll();
        }
    }
    
    @Override
    public void startScroll() {
        if (!mIsScrolling) {
            // Posts message 1 after five seconds; the handler does not inspect the message code.
            mAutoPlayHandler.sendEmptyMessageDelayed(1, 5000L);
        } else {
            FastLogger.warn("Banner is already scrolling.");
        }
        mIsScrolling = true;
    }
    
    @Override
    public void stopScroll() {
        // A null token removes every pending callback and message of this handler.
        mAutoPlayHandler.removeCallbacksAndMessages(null);
        mIsScrolling = false;
    }
    
    /**
     * Runs one autoplay tick per message and queues the next one five seconds later.
     */
    public static class AutoPlayHandler<T extends IDiscoveryCard> extends SafeHandler {
        private final WeakReference<PhoneBannerView<T>> mWeakReference;
        
        public AutoPlayHandler(PhoneBannerView<T> bannerView) {
            mWeakReference = new WeakReference<>(bannerView);
        }
        
        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            PhoneBannerView<T> bannerView = mWeakReference.get();
            if (bannerView == null) {
                FastLogger.warn("Current view has been destroyed.");
                return;
            }
            // An invisible view ends the chain and clears mIsScrolling, so a later startScroll can
            // post again.
            if (bannerView.getVisibility() != VISIBLE) {
                FastLogger.warn("Current view is invisible. no need to scroll the banner.");
                bannerView.mIsScrolling = false;
                return;
            }
            // A single card never advances, and the chain ends here as well.
            if (bannerView.mBannerAdapter.getData().size() <= 1) {
                bannerView.mIsScrolling = false;
                return;
            }
            if (bannerView.isBannerFocused) {
                return;
            }
            if (!bannerView.mIsDragging) {
                // Advances one virtual position and wraps at the adapter's count of 50000. On wrap
                // it jumps back, without animation, to card count × 50. Example: with 3 cards,
                // 49999 becomes 0 and then 150.
                bannerView.currentIndex++;
                bannerView.currentIndex %= 50000;
                if (bannerView.currentIndex == 0) {
                    bannerView.currentIndex = bannerView.mDotList.size() * 50;
                    bannerView.mBanner.scrollToPosition(bannerView.currentIndex);
                } else {
                    bannerView.mBanner.smoothScrollToPosition(bannerView.currentIndex);
                }
                bannerView.refreshIndicator();
                bannerView.mIsScrolling = true;
            }
            // Reposted whether or not the page moved, so a tick skipped during a drag retries five
            // seconds later.
            if (!bannerView.isBannerFocused) {
                bannerView.mAutoPlayHandler.sendEmptyMessageDelayed(1, 5000L);
            }
        }
    }
    
    /**
     * Maps each virtual position to a card by position % card count for view type, item lookup and
     * binding.
     */
    public static class BannerAdapter<C extends IDiscoveryCard> extends BaseQuickAdapter<C, BaseViewHolder> {
        private final AutoScreenColumn mAutoScreenColumn;
        
        public BannerAdapter(List<C> data, int width, AutoScreenColumn autoScreenColumn) {
            super(R.layout.hiscenario_discovery_card_banner, data);
            mAutoScreenColumn = autoScreenColumn;
        }
        
        // Large virtual count so the banner appears to loop endlessly
        @Override
        public int getDefItemCount() {
            return 50000;
        }
        
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position % getData().size());
        }
        
        @Override
        public void onItemViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
            // Attaches the data binding once per holder so convert can fetch it with getBinding.
            DataBindingUtil.bind(viewHolder.itemView);
        }
        
        @Override
        public void convert(@NonNull BaseViewHolder holder, C item) {
            if (item == null) {
                return;
            }
            // Both images get the same side margins and a 21:9 height computed from the width left
            // between the margins, with integer truncation. Example: width 1080 and margin 48 give
            // (1080 − 96) × 9 / 21 = 421 px.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) FindBugs.cast(((HwImageView) holder.getView(R.id.background)).getLayoutParams());
            layoutParams.setMarginStart(mAutoScreenColumn.getBasicLRMargin());
            layoutParams.setMarginEnd(mAutoScreenColumn.getBasicLRMargin());
            layoutParams.height = (mAutoScreenColumn.getWidthInPx() - mAutoScreenColumn.getBasicLRMargin() * 2) * RATIO_HEIGHT / RATIO_WIDTH;
            FrameLayout.LayoutParams backgroundForegroundLayoutParams = (FrameLayout.LayoutParams) FindBugs.cast(((HwImageView) holder.getView(R.id.backgroundFore)).getLayoutParams());
            backgroundForegroundLayoutParams.setMarginStart(mAutoScreenColumn.getBasicLRMargin());
            backgroundForegroundLayoutParams.setMarginEnd(mAutoScreenColumn.getBasicLRMargin());
            backgroundForegroundLayoutParams.height = (mAutoScreenColumn.getWidthInPx() - mAutoScreenColumn.getBasicLRMargin() * 2) * RATIO_HEIGHT / RATIO_WIDTH;
            HiscenarioDiscoveryCardBannerBinding binding = (HiscenarioDiscoveryCardBannerBinding) DataBindingUtil.getBinding(holder.itemView);

            ExCardView exCardView = holder.getView(R.id.container);
            exCardView.setLogicVisibleCheck(false);
            // Registers each bound card view with the shared exposure tracker, tagged with the
            // banner and discover-page labels.
            ExposureTracker.getInstace()
                    .initExposureView(exCardView, ExposureHelper.createExposureBean(item, "bannerView", "page_discover_scenario"));

            // Without an attached binding, sizes and exposure are still set but the card data is
            // not bound.
            if (binding != null) {
                binding.setData(item);
                binding.executePendingBindings();
            }
        }
        
        @Override
        public C getItem(int position) {
            return getData().get(position % getData().size());
        }

        @SuppressLint({"NotifyDataSetChanged"})
        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // The base adapter is handed the card index rather than the virtual position.
            super.onBindViewHolder(holder, position % getData().size());
        }
    }
    
    /**
     * Selection state for one indicator dot; refreshIndicator sets exactly one of them selected.
     */
    public static class Dot {
        boolean isSelected;
        
        public Dot(boolean isSelected) {
            this.isSelected = isSelected;
        }
        
        public boolean isSelected() {
            return isSelected;
        }
        
        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }
    }
    
    public static class IndicatorAdapter extends BaseQuickAdapter<Dot, BaseViewHolder> {
        
        public IndicatorAdapter(List<Dot> data) {
            super(R.layout.hiscenario_indicator_dot, data);
        }
        
        @Override
        public void convert(BaseViewHolder baseViewHolder, Dot item) {
            // Picks the selected or unselected drawable on every bind; notifyDataSetChanged in
            // refreshIndicator rebinds all dots.
            ImageView imageView = baseViewHolder.getView(R.id.dot);
            imageView.setBackgroundResource(item.isSelected
                    ? R.drawable.hiscenario_banner_indicator_selected
                    : R.drawable.hiscenario_banner_indicator_unselected);
        }
    }
}
