/*
 * Shows discovery cards as a horizontally paging banner that appears endless, with a row of
 * indicator dots and a timed auto-advance. BannerAdapter reports 50000 positions and folds each
 * one back onto the real card list by modulo, so the shared currentIndex is an adapter position
 * and the highlighted dot is currentIndex modulo the dot count. A scroll listener and
 * AutoPlayHandler both move currentIndex and then call refreshIndicator, while dispatchTouchEvent
 * and the scroll state set mIsDragging so auto-play skips steps during a swipe. init must run
 * first, because it creates the adapters, dots and layout manager that every other method reads.
 */
package com.huawei.hiscenario.ui.fragment.discovery.view.banner;

import android.content.Context;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.safehandler.SafeHandler;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardBannerBinding;
import com.huawei.hiscenario.discovery.view.banner.BannerView;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.view.RoundCornerImageView;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneBannerView<C extends IDiscoveryCard> extends BannerView<C> {
    public static final int LEFT_AND_RIGHT_MARGINS = 32;

    /**
     * Height part of the 21:9 width-to-height ratio that convert uses to size card images.
     */
    public static final int RATIO_HEIGHT = 9;

    public static final int RATIO_WIDTH = 21;

    public static final Logger LOG = LoggerFactory.getLogger(PhoneBannerView.class);

    /**
     * Fraction of the banner width that the first visible page's right edge must pass for that
     * page to count as current; onScrolled pairs it with a lower bound of 0.4.
     */
    public static final double THRESHOLD = 0.6;

    /**
     * Drives auto-play by re-posting message 1 every 5 seconds.
     */
    public final AutoPlayHandler<C> mAutoPlayHandler = new AutoPlayHandler<>(this);

    public HwRecyclerView mBanner;

    public BannerAdapter<C> mBannerAdapter;

    public ScrollSpeedLinearLayoutManger mLayoutManager;

    public List<Dot> mDotList;

    public IndicatorAdapter mIndicatorAdapter;

    /**
     * Adapter position in 0..49999, not a card index; modulo the dot count gives the card and dot.
     */
    public int currentIndex;

    /**
     * True from touch down until up or cancel, and also whenever the banner's scroll state is not
     * idle.
     */
    public boolean mIsDragging;

    /**
     * Touch-down coordinates, compared on each move to decide whether the gesture is mostly
     * horizontal.
     */
    public int mStartX;

    public int mStartY;

    public AutoScreenColumn mAutoScreenColumn;

    /**
     * Marks an auto-play chain as running, so startScroll does not queue a second one.
     */
    public boolean mIsScrolling;

    public PhoneBannerView(Context context, List<C> cards) {
        super(context, cards);
    }

    /**
     * Folds the virtual position back to a card index, e.g. position 103 with 5 cards reports 3.
     */
    private void dispatchItemClick(List<C> cards, BaseQuickAdapter adapter, View view, int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onClick(adapter, view, position % cards.size());
        }
    }

    private <T> boolean inRange(List<T> list, int index) {
        return list != null && !list.isEmpty() && index >= 0 && index < list.size();
    }

    private void refreshIndicator() {
        // With a single dot there is nothing to switch. Example: 4 dots and currentIndex 201
        // select dot 1.
        if (mDotList.size() > 1 && inRange(mDotList, currentIndex % mDotList.size())) {
            IterableX.forEachNullable(mDotList, dot -> dot.setSelected(false));
            mDotList.get(currentIndex % mDotList.size()).setSelected(true);
            mIndicatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used once the next page is current while the first page is still partly visible: the next
     * page's foreground image is shifted by ratio * width, e.g. ratio 0.3 on a 1000 px banner
     * gives 300 px. When scrolling back (dx < 0), the current image's shift is cleared.
     */
    private void setViewSeparation(int currentIndex, float ratio, int dx, float width, ImageView currentImage) {
        View nextView = mLayoutManager.findViewByPosition(currentIndex + 1);
        RoundCornerImageView nextImage = nextView.findViewById(com.huawei.hiscenario.core.R.id.backgroundFore);
        nextImage.setTranslationX(width - (1 - ratio) * width);
        if (dx < 0) {
            currentImage.setTranslationX(0);
        }
    }

    /**
     * Used while the first visible page is still current. If a second page is visible, its
     * foreground image is pushed one full width right when moving forward, and the current image
     * is reset.
     */
    private void setViewStandby(int currentIndex, int endIndex, int dx, float width, ImageView currentImage) {
        if (currentIndex != endIndex) {
            View nextView = mLayoutManager.findViewByPosition(currentIndex + 1);
            RoundCornerImageView nextImage = nextView.findViewById(com.huawei.hiscenario.core.R.id.backgroundFore);
            if (dx >= 0) {
                nextImage.setTranslationX(width);
            }
            currentImage.setTranslationX(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsDragging = true;
                mStartX = (int) ev.getX();
                mStartY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                // Stops the parent from intercepting while horizontal travel exceeds vertical, so
                // a swipe 40 px right and 10 px down stays with the banner, while mostly vertical
                // drags go to the parent.
                getParent().requestDisallowInterceptTouchEvent(Math.abs(endY - mStartY) < Math.abs(endX - mStartX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
            default:
                break;
        }
        // Only watches events; normal dispatch always follows.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_discovery_banner_view;
    }

    @Override
    public void init(List<C> data, Context context) {
        // Null or empty data leaves every view field null and sets nothing up.
        if (data == null || data.isEmpty()) {
            return;
        }
        mBanner = findViewById(R.id.banners);
        mAutoScreenColumn = new AutoScreenColumn(context);
        int widthInPx = DensityUtils.getActualScreenWidthPixel(context);
        mBannerAdapter = new BannerAdapter<>(data, widthInPx, mAutoScreenColumn);
        mBannerAdapter.setOnItemClickListener((adapter, v, position) -> dispatchItemClick(data, adapter, v, position));
        mBanner.setAdapter(mBannerAdapter);
        // Horizontal, not reversed, with the slower smooth scroll of
        // ScrollSpeedLinearLayoutManger.
        mLayoutManager = new ScrollSpeedLinearLayoutManger(getContext(), RecyclerView.HORIZONTAL, false);
        mBanner.setLayoutManager(mLayoutManager);

        HwRecyclerView dots = findViewById(R.id.dots);
        // The dot row is for display only, so fling and overscroll are turned off.
        dots.enablePhysicalFling(false);
        dots.enableOverScroll(false);
        mDotList = new ArrayList<>();
        // One dot per real card, not per virtual position.
        for (int i = 0; i < data.size(); i++) {
            mDotList.add(new Dot(false));
        }
        // On a first call currentIndex is still 0, so the first dot starts selected.
        mDotList.get(currentIndex).setSelected(true);
        mIndicatorAdapter = new IndicatorAdapter(mDotList);
        mIndicatorAdapter.setAnimationEnable(true);
        dots.setAdapter(mIndicatorAdapter);

        // Makes flings and drags settle on a single page.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mBanner);
        mBanner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // On normal-width screens, the index is updated only when exactly one page is
                // visible and it differs from the current one. Otherwise the second visible item
                // is taken as current.
                int firstItem = mLayoutManager.findFirstVisibleItemPosition();
                int lastItem = mLayoutManager.findLastVisibleItemPosition();
                if (mAutoScreenColumn.isScreenNormal()) {
                    if (currentIndex != firstItem && firstItem == lastItem) {
                        currentIndex = firstItem;
                        refreshIndicator();
                    }
                } else {
                    currentIndex = firstItem + 1;
                    refreshIndicator();
                }
                // Also counts settling and programmatic scrolls as dragging, so auto-play waits
                // until the banner is idle.
                mIsDragging = newState != RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    int firstItem = mLayoutManager.findFirstVisibleItemPosition();
                    int endIndex = mLayoutManager.findLastVisibleItemPosition();
                    View currentView = mLayoutManager.findViewByPosition(firstItem);
                    float width = PhoneBannerView.this.getWidth();
                    if (width != 0 && currentView != null) {
                        RoundCornerImageView currentImage = currentView.findViewById(com.huawei.hiscenario.core.R.id.backgroundFore);
                        // 根据首个可见项露出的比例判断当前页
                        float ratio = (float) currentView.getRight() / width;
                        if (ratio > THRESHOLD) {
                            if (currentIndex == firstItem) {
                                setViewStandby(firstItem, endIndex, dx, width, currentImage);
                                return;
                            }
                            currentIndex = firstItem;
                        } else if (ratio < 0.4) {
                            if (currentIndex == firstItem + 1) {
                                setViewSeparation(firstItem, ratio, dx, width, currentImage);
                                return;
                            }
                            currentIndex = firstItem + 1;
                        } else {
                            return;
                        }
                        refreshIndicator();
                    }
                }
            }
        });

        // Starts 50 list lengths into the 50000 virtual range so the user can also scroll
        // backward. With 4 cards this is position 200, which shows card 0.
        mBanner.scrollToPosition(data.size() * 50);
        currentIndex = data.size() * 50;
        // Smooth scrolls to the position already shown and leaves currentIndex one past it, e.g.
        // 201.
        mBanner.smoothScrollToPosition(currentIndex++);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Passes the attach state to the handler.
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
        if (visibility == View.VISIBLE) {
            LOG.debug("WindowVisibilityChanged, current is visible.");
            // Window visibility starts and stops auto-play.
            startScroll();
        } else {
            LOG.debug("WindowVisibilityChanged, current is invisible.");
            stopScroll();
        }
    }

    @Override
    public void startScroll() {
        // Queues message 1 after 5000 ms only when no chain is running; later calls just log. The
        // flag is set in both cases.
        if (!mIsScrolling) {
            mAutoPlayHandler.sendEmptyMessageDelayed(1, 5000);
        } else {
            LOG.warn("Banner is already scrolling.");
        }
        mIsScrolling = true;
    }

    @Override
    public void stopScroll() {
        // Drops all pending messages, which ends the chain.
        mAutoPlayHandler.removeCallbacksAndMessages(null);
        mIsScrolling = false;
    }

    /**
     * Each message advances one page and re-posts itself after 5 seconds. The chain ends when the
     * view is gone, is not visible, or has at most one card, and stopScroll ends it too.
     */
    public static class AutoPlayHandler<T extends IDiscoveryCard> extends SafeHandler {
        /**
         * A weak reference, so queued messages do not keep the view alive.
         */
        public final WeakReference<PhoneBannerView<T>> mWeakReference;

        public AutoPlayHandler(PhoneBannerView<T> target) {
            mWeakReference = new WeakReference<>(target);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            PhoneBannerView<T> banner = mWeakReference.get();
            if (banner == null) {
                LOG.warn("Current view has been destroyed.");
                return;
            }
            // Clearing the flag lets the next startScroll begin a fresh chain.
            if (banner.getVisibility() != View.VISIBLE) {
                LOG.warn("Current view is invisible. no need to scroll the banner.");
                banner.mIsScrolling = false;
                // View不可见时中断轮播，由WindowVisibilityChanged回调重新开始
                return;
            }
            if (banner.mBannerAdapter.getData().size() <= 1) {
                banner.mIsScrolling = false;
                // 没有更多的BannerCard时，就不继续无意义的刷新了
                return;
            }
            // While dragging, no step is taken, but the message is still re-posted below.
            if (!banner.mIsDragging) {
                // Wraps at the adapter's 50000 positions. On wrap it jumps without animation to
                // dot count * 50, the same start as init, e.g. 49999 goes to 0 and then to 200
                // with 4 cards.
                banner.currentIndex = (banner.currentIndex + 1) % 50000;
                if (banner.currentIndex == 0) {
                    banner.currentIndex = banner.mDotList.size() * 50;
                    banner.mBanner.scrollToPosition(banner.currentIndex);
                } else {
                    banner.mBanner.smoothScrollToPosition(banner.currentIndex);
                }
                banner.refreshIndicator();
                banner.mIsScrolling = true;
            }
            banner.mAutoPlayHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Shows the card list as 50000 positions, each resolved to card position modulo the list size.
     */
    public static class BannerAdapter<C extends IDiscoveryCard> extends BaseQuickAdapter<C, BaseViewHolder> {
        public final AutoScreenColumn mAutoScreenColumn;

        public BannerAdapter(List<C> list, int width, AutoScreenColumn autoScreenColumn) {
            super(R.layout.hiscenario_discovery_card_banner, list);
            this.mAutoScreenColumn = autoScreenColumn;
        }

        @Override
        public void onItemViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
            // Binds each new item view so that convert can fetch the binding later.
            DataBindingUtil.bind(viewHolder.itemView);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, C item) {
            // A null item leaves the holder showing what it had before.
            if (item == null) {
                return;
            }

            HwImageView image = helper.getView(R.id.background);
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            FrameLayout.LayoutParams params = FindBugs.cast(layoutParams);
            params.setMarginStart(mAutoScreenColumn.getBasicLRMargin());
            params.setMarginEnd(mAutoScreenColumn.getBasicLRMargin());
            // 21:9 height from the width minus both margins, in integer math. Example: width 1080
            // and margin 24 give 1032 * 9 / 21 = 442.
            params.height = (mAutoScreenColumn.getWidthInPx() - mAutoScreenColumn.getBasicLRMargin() * 2)
                * RATIO_HEIGHT / RATIO_WIDTH;

            HwImageView foreImage = helper.getView(R.id.backgroundFore);
            ViewGroup.LayoutParams foreLayoutParams = foreImage.getLayoutParams();
            FrameLayout.LayoutParams foreParams = FindBugs.cast(foreLayoutParams);
            foreParams.setMarginStart(mAutoScreenColumn.getBasicLRMargin());
            foreParams.setMarginEnd(mAutoScreenColumn.getBasicLRMargin());
            // Sized the same as the background so the foreground overlay lines up with it.
            foreParams.height = (mAutoScreenColumn.getWidthInPx() - mAutoScreenColumn.getBasicLRMargin() * 2)
                * RATIO_HEIGHT / RATIO_WIDTH;

            HiscenarioDiscoveryCardBannerBinding binding = DataBindingUtil.getBinding(helper.itemView);
            // Without a binding, only the sizes are applied.
            if (binding != null) {
                binding.setCard(item);
                binding.executePendingBindings();
            }
        }

        @Override
        public int getDefItemCount() {
            // Fixed virtual count, whatever the number of cards; the overrides below fold
            // positions back into the list.
            return 50000;
        }

        @Override
        public int getItemViewType(int position) {
            // getData() must not be empty here, since taking a modulo by zero would throw; init
            // returns before creating the adapter for empty data.
            return super.getItemViewType(position % getData().size());
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position % getData().size());
        }

        @Override
        public C getItem(int position) {
            return getData().get(position % getData().size());
        }
    }

    /**
     * Draws each dot with the selected or unselected background according to its flag.
     */
    public static class IndicatorAdapter extends BaseQuickAdapter<Dot, BaseViewHolder> {
        public IndicatorAdapter(List<Dot> dots) {
            super(R.layout.hiscenario_indicator_dot, dots);
        }

        @Override
        public void convert(BaseViewHolder helper, Dot item) {
            ImageView dot = helper.getView(R.id.dot);
            dot.setBackgroundResource(item.isSelected ? R.drawable.hiscenario_banner_indicator_selected
                : R.drawable.hiscenario_banner_indicator_unselected);
        }
    }

    /**
     * Mutable selection flag; refreshIndicator clears every dot and then sets one.
     */
    public static class Dot {
        public boolean isSelected;

        public Dot(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
