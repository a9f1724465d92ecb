/*
 * Shows the discovery cards as an endlessly repeating horizontal carousel that turns itself on
 * pads. The adapter reports 50000 virtual positions and maps each one back to a real card modulo
 * the list size. The list starts at 50 full turns so the user can also swipe backwards. An
 * AutoPlayHandler message fires every five seconds, moves currentIndex forward by two and reposts
 * itself; the chain is started and stopped by startScroll and stopScroll as the window's
 * visibility changes. A scroll listener keeps currentIndex on the middle visible item and tracks
 * dragging. Touch dispatch keeps horizontal swipes away from the parent, and an accessibility
 * delegate reports the carousel as a pager using real card indices.
 */
package com.huawei.hiscenario.discovery.view.banner;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandler;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.huawei.hiscenario.discovery.view.ExCardView;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.service.common.exposure.ExposureHelper;
import com.huawei.hiscenario.service.common.exposure.ExposureTracker;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Self-rotating view of Pad
 */
public class PadBannerView<C extends IDiscoveryCard> extends BannerView<C> {
    /**
     * Card data comparison threshold
     */
    public static final int THRESHOLD_SIZE_OF_LIST = 3;

    /**
     * Multi-screen support
     */
    private AutoScreenColumn mAutoScreenColumn;

    /**
     * List data card list
     */
    private List<C> mList;

    /**
     * Regain the scroll location
     */
    private int currentIndex;

    private HwRecyclerView mBanner;

    private PadBannerAdapter<C> mPadBannerAdapter;

    /**
     * Whether to roll
     */
    private boolean mIsScrolling;

    /**
     * Whether to drag by hand
     */
    private boolean mIsDragging;

    /**
     * The initial x coordinates of a point on the hand slide
     */
    private float mStartX;

    /**
     * The initial y coordinates
     */
    private float mStartY;

    /**
     * A Handler that can cancel a message when onDetachedFromWindow
     * Avoid leaking scrolling bannerViews
     */
    private final AutoPlayHandler<C> mHandler = new AutoPlayHandler<>(this);

    /**
     * The super constructor inflates the layout and calls init, so init runs before this class's
     * field initializers. Fields assigned in init must therefore have no initializer of their own,
     * or that initializer would overwrite them once super returns.
     */
    public PadBannerView(Context context, List<C> list) {
        super(context, list);
    }

    private int getCardCount() {
        // Cards shown at once; used only to compute the last index reported to accessibility.
        return mAutoScreenColumn.isScreenPad() ? 3 : 2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When the gesture has moved more sideways than vertically since ACTION_DOWN, the
                // parent is kept from intercepting so the carousel gets the swipe. A mostly
                // vertical move, or an exact tie, lets the parent take it, for example to scroll
                // the page.
                if (Math.abs(ev.getX() - mStartX) > Math.abs(ev.getY() - mStartY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releases the parent's interception lock once the finger lifts.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_discovery_pad_banner_view;
    }

    @Override
    public void init(List<C> list, Context context) {
        mAutoScreenColumn = new AutoScreenColumn(context);
        mBanner = getRootView().findViewById(R.id.recyclerView);
        mBanner.enableOverScroll(false);
        mBanner.enablePhysicalFling(false);
        mList = list;
        // With a null list no adapter or accessibility delegate is set; the auto-play handler then
        // stops on its first tick because the adapter is null.
        if (mList == null) {
            return;
        }

        // scaledDensity includes the user's font scale. isLargeLayout holds only in pad landscape
        // with a value strictly between 2.8 and 3.4.
        double fontSize = getResources().getDisplayMetrics().scaledDensity;
        boolean isLargeLayout = DensityUtils.isPadLandscape(context)
                && fontSize > 2.8 && fontSize < 3.4;
        mPadBannerAdapter = new PadBannerAdapter<>(mList, mAutoScreenColumn, isLargeLayout);
        mPadBannerAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mOnItemClickListener != null) {
                // Adapter positions are virtual; e.g. with 5 cards, position 252 is reported to
                // the listener as 252 % 5 = 2.
                mOnItemClickListener.onClick(adapter, view, position % mList.size());
            }
        });
        mBanner.setAdapter(mPadBannerAdapter);

        if (mAutoScreenColumn.isScreenPad()) {
            // In landscape mode with a scaled density between 2.8 and 3.4, or on a small landscape pad, use the gravity snap helper. Otherwise, use the linear snap helper.
            if (isLargeLayout || mAutoScreenColumn.isSmallPadLand()) {
                GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
                snapHelper.attachToRecyclerView(mBanner);
                // Enable fixed positioning
                snapHelper.setSnapLastItem(true);
            } else {
                LinearSnapHelper snapHelper = new LinearSnapHelper();
                snapHelper.attachToRecyclerView(mBanner);
            }
        } else {
            GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
            snapHelper.attachToRecyclerView(mBanner);
            // Enable fixed positioning
            snapHelper.setSnapLastItem(true);
        }
        // A whole multiple of the list size, so the first visible card is card 0; e.g. 4 cards
        // start at position 200, leaving 200 positions to swipe backwards.
        currentIndex = INITIAL_TURNS * mList.size();
        mBanner.addItemDecoration(new BannerItemDecoration(mAutoScreenColumn.getBasicGutter()));
        mBanner.scrollToPosition(currentIndex);
        mBanner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = FindBugs.cast(recyclerView.getLayoutManager());
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Middle of the visible range, e.g. first 201 and last 203 give 202. The handler
                // advances from this value and accessibility reports from it.
                currentIndex = (lastVisibleItemPosition - firstVisibleItemPosition) / 2 + firstVisibleItemPosition;
                // True for any non-idle state, including the settling after a fling, so auto-play
                // skips its advance then.
                mIsDragging = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });

        // if the number of cards is less than or equal to the threshold, the banner is hidden
        if (mList.size() <= THRESHOLD_SIZE_OF_LIST) {
            // The view is still fully set up; while it is not VISIBLE, each handler tick clears
            // mIsScrolling and stops the chain.
            setVisibility(GONE);
        }

        AccessibilityDelegate finalOrgAccessibilityDelegate = null;
        // From Android Q the existing delegate is read so its behaviour can be chained; on older
        // versions nothing is chained.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            finalOrgAccessibilityDelegate = mBanner.getAccessibilityDelegate();
        }
        // The variable above is reassigned, so it is not effectively final; the anonymous class
        // needs this unchanging copy.
        AccessibilityDelegate finalOrgAccessibilityDelegate1 = finalOrgAccessibilityDelegate;
        mBanner.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                if (finalOrgAccessibilityDelegate1 != null) {
                    finalOrgAccessibilityDelegate1.onInitializeAccessibilityEvent(host, event);
                }
                // Reporting ViewPager makes accessibility services treat the list as a pager. The
                // event is marked scrollable only while auto-play is on.
                event.setClassName(ViewPager.class.getName());
                event.setScrollable(mIsScrolling);
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                    if (host.isAccessibilityFocused()) {
                        event.setItemCount(mList.size());
                        // Virtual index to real card, e.g. currentIndex 202 with 5 cards gives 2.
                        // On a pad the reported range is then 2 to 4.
                        int position = currentIndex % mList.size();
                        event.setFromIndex(position);
                        event.setToIndex(position + getCardCount() - 1);
                        // Describe the currently displayed cards by the title of the first one
                        event.setContentDescription(mList.get(position).getTitle());
                    } else {
                        // Without accessibility focus, -1 and a null description clear the card
                        // details from the scroll event.
                        event.setItemCount(-1);
                        event.setFromIndex(-1);
                        event.setToIndex(-1);
                        event.setContentDescription(null);
                    }
                } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    event.setItemCount(mList.size());
                    int position = currentIndex % mList.size();
                    event.setFromIndex(position);
                    event.setToIndex(position + getCardCount() - 1);
                    event.setContentDescription(mList.get(position).getTitle());
                }
                // A separate check, not an else branch, because content-change events are handled
                // apart from the scroll and focus cases above.
                if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
                    // Clear the card information while the banner has no accessibility focus
                    if (!host.isAccessibilityFocused()) {
                        event.setItemCount(-1);
                        event.setFromIndex(-1);
                        event.setToIndex(-1);
                        event.setContentDescription(null);
                    }
                }
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (finalOrgAccessibilityDelegate1 != null) {
                    finalOrgAccessibilityDelegate1.onInitializeAccessibilityNodeInfo(host, info);
                }
                // The banner is set to be clickable
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.setClickable(true);
                // The node is described by the title of the card at the current real index.
                int position = currentIndex % mList.size();
                info.setContentDescription(mList.get(position).getTitle());
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turned on here and off in onDetachedFromWindow, so the handler's host flag follows
        // whether the view is attached.
        mHandler.setHostAlive(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Banner stops scrolling when destroying the drawing
        mHandler.setHostAlive(false);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility alone starts and stops auto-play.
        if (visibility == View.VISIBLE) {
            FastLogger.debug("WindowVisibilityChanged, current is visible.");
            // Banner starts scrolling when visible
            startScroll();
        } else {
            FastLogger.debug("WindowVisibilityChanged, current is invisible.");
            // Banner stops scrolling when invisible
            stopScroll();
        }
    }

    @Override
    public void startScroll() {
        // Check whether scrolling is already in progress to avoid sending messages multiple times, resulting in too fast page turns
        if (!mIsScrolling) {
            // Only one delayed message is queued per chain, because each tick reposts itself. The
            // flag is set in both branches.
            mHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, AUTO_PLAY_DURATION);
        } else {
            FastLogger.warn("Banner is already scrolling.");
        }
        mIsScrolling = true;
    }

    @Override
    public void stopScroll() {
        // Removes every pending message, ending the chain; a later startScroll can then begin a
        // new one because the flag is cleared.
        mHandler.removeCallbacksAndMessages(null);
        mIsScrolling = false;
    }

    public static class AutoPlayHandler<C extends IDiscoveryCard> extends SafeHandler {
        /**
         * A weak reference, so pending delayed messages do not keep a discarded banner alive.
         */
        private final WeakReference<PadBannerView<C>> mWeakReference;

        public AutoPlayHandler(PadBannerView<C> bannerView) {
            mWeakReference = new WeakReference<>(bannerView);
        }

        /**
         * Automatically roll messages
         *
         * @param message Message
         */
        @Override
        public void handleMessageSafely(@NonNull Message message) {
            PadBannerView<C> bannerView = mWeakReference.get();
            if (bannerView == null) {
                FastLogger.warn("Current view has been destroyed.");
                return;
            }
            // If the view is invisible, stop scrolling without sending further messages
            if (bannerView.getVisibility() != View.VISIBLE) {
                FastLogger.warn("Current view is invisible. no need to scroll the banner.");
                // Clearing the flag lets the next startScroll restart the chain.
                bannerView.mIsScrolling = false;
                return;
            }
            // A null adapter or at most one card leaves nothing to rotate, so the chain ends here.
            if (bannerView.mPadBannerAdapter == null || bannerView.mPadBannerAdapter.getData().size() <= 1) {
                bannerView.mIsScrolling = false;
                return;
            }
            if (!bannerView.mIsDragging) {
                // Each tick moves two positions. At 50000, the adapter's item count, the index
                // wraps to 0 or 1 and is reset to 50 turns with an instant jump instead of a smooth
                // scroll across every position.
                bannerView.currentIndex += 2;
                bannerView.currentIndex = bannerView.currentIndex % ROLL_NUM_THRESHOLD;
                // Only 0 or 1 can occur here, reached from 49998 or 49999. For example, with 4
                // cards, 49998 + 2 wraps to 0 and resets to 200.
                if (bannerView.currentIndex < 2) {
                    bannerView.currentIndex = INITIAL_TURNS * bannerView.mList.size();
                    bannerView.mBanner.scrollToPosition(bannerView.currentIndex);
                } else {
                    bannerView.mBanner.smoothScrollToPosition(bannerView.currentIndex);
                }
            }
            // Reposted even while the user is dragging, so auto-play carries on after the drag
            // ends.
            bannerView.mHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, AUTO_PLAY_DURATION);
        }
    }

    /**
     * The adapter serves a fixed 50000 positions over the real card list. Every mapping divides by
     * the data size, so the data must be non-empty.
     */
    public static class PadBannerAdapter<C extends IDiscoveryCard> extends BaseQuickAdapter<C, BaseViewHolder> {
        /**
         * Multi-screen support
         */
        private final AutoScreenColumn mAutoScreenColumn;
        private boolean mIsPadLager;

        public PadBannerAdapter(@Nullable List<C> data, AutoScreenColumn autoScreenColumn, boolean isPadLager) {
            super(R.layout.hiscenario_discovery_card_banner_pad, data);
            mAutoScreenColumn = autoScreenColumn;
            mIsPadLager = isPadLager;
        }

        @Override
        public C getItem(int position) {
            // Folds a virtual position onto a real card; an index that is already real is
            // unchanged.
            return getData().get(position % getData().size());
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, C item) {
            ExCardView cardView = holder.getView(R.id.card_container);
            cardView.setLogicVisibleCheck(false);
            // Registers each bound card for exposure tracking with fixed tags for the banner and
            // the discovery page.
            ExposureTracker.getInstace().initExposureView(cardView, ExposureHelper.createExposureBean(
                    item, "bannerView", "page_discover_scenario"));
            HwImageView imageView = holder.getView(R.id.background);
            int width = getWidth();
            cardView.getLayoutParams().width = width;
            // Cards use a 21:9 shape, e.g. width 630 gives height 270 in integer pixels.
            int height = width * 9 / 21;
            cardView.getLayoutParams().height = height;
            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = height;
            GlideUtils.loadWithPlaceholder(item.getBackground(), imageView, R.drawable.hiscenario_ic_discovery_placeholder_full);
        }

        /**
         * Despite the variable's name, the returned value is the card width in pixels. On pads it
         * is built from the basic interval and gutter, using the six-interval, five-gutter form
         * for the large or small-landscape layout. On phones it is half of the full width minus
         * both side margins and two gutters, e.g. 1080 - 2*24 - 2*12 = 1008, giving 504.
         */
        private int getWidth() {
            int margin;
            int columnNumber;
            if (mAutoScreenColumn.isScreenPad()) {
                if (DensityUtils.isGxxLandscape(getContext())) {
                    margin = 4 * mAutoScreenColumn.getBasicInterval()
                            + mAutoScreenColumn.getBasicGutter() * 3;
                } else {
                    if (mIsPadLager || mAutoScreenColumn.isSmallPadLand()) {
                        margin = 6 * mAutoScreenColumn.getBasicInterval()
                                + mAutoScreenColumn.getBasicGutter() * 5;
                    } else {
                        margin = 4 * mAutoScreenColumn.getBasicInterval()
                                + mAutoScreenColumn.getBasicGutter() * 3;
                    }
                }
            } else {
                columnNumber = mAutoScreenColumn.getFullWidth() - (mAutoScreenColumn.getBasicLRMargin() * 2)
                        - mAutoScreenColumn.getBasicGutter() * 2;
                margin = columnNumber / 2;
            }
            return margin;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            // Passing the real index lets the base class bind the correct card for any virtual
            // position.
            super.onBindViewHolder(holder, position % getData().size());
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position % getData().size());
        }

        @Override
        public int getDefItemCount() {
            // The virtual item count; the handler wraps currentIndex at the same value, so
            // automatic scrolling never targets a position past the end.
            return ROLL_NUM_THRESHOLD;
        }
    }

}
