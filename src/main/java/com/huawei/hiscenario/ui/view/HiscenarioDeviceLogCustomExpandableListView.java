/*
 * Extends an expandable list so that dragging down at the top grows a refresh header and dragging
 * up at the bottom grows a load-more footer, both driven by raw touch deltas in onTouchEvent. On
 * release, the touch handler decides whether to call the LoadMoreListener for a refresh or for the
 * next page, then starts the shared Scroller to spring the header or footer back. computeScroll
 * plays that animation, and scrollTarget picks which of the two it moves. onScroll keeps
 * totalItemCount current, and updateChildCount must see a non-null group before any touch is
 * handled.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.Scroller;

import com.huawei.hiscenario.LoadMoreFooter;
import com.huawei.hiscenario.RefreshHeaderView;
import com.huawei.hiscenario.service.bean.executelog.LogItemGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Expandable list with a pull-to-refresh header and a load-more footer.
 */
public class HiscenarioDeviceLogCustomExpandableListView extends ExpandableListView
    implements AbsListView.OnScrollListener {
    public static final Logger logger = LoggerFactory.getLogger(HiscenarioDeviceLogCustomExpandableListView.class);
    /**
     * Listener supplied by callers through the overridden setOnScrollListener; the list's real
     * scroll listener is this view itself, set in init, which forwards each callback here.
     */
    public OnScrollListener scrollListener;

    public LoadMoreListener loadMoreListener;

    public RefreshHeaderView headerView;

    public LoadMoreFooter footerView;

    public boolean pullRefreshEnabled; // 下拉刷新使能

    public boolean pullLoadEnabled; // 加载更多使能

    /**
     * Item count last reported by onScroll, compared with getLastVisiblePosition to tell when the
     * bottom item is on screen.
     */
    public int totalItemCount;

    /**
     * -1 is a sentinel meaning no gesture is in progress; the release branch puts it back.
     */
    public float lastTouchY = -1; // 按下的位置y坐标

    public int refreshThreshold; // 下拉刷新临界高度

    public boolean refreshing = false; // 是否正在刷新

    public boolean loadingMore;

    public Scroller scroller;

    /**
     * 0 makes computeScroll animate the header's visible height, any other value the footer's
     * bottom margin; it is set just before each startScroll.
     */
    public int scrollTarget;

    /**
     * Stays -1 until updateChildCount receives a non-null group, and while it is -1 onTouchEvent
     * ignores every touch.
     */
    public long childCount = -1;

    public int groupPosition;

    /**
     * Page index passed to onLoadMore; it is incremented before each request, so counting from 0
     * the first request asks for page 1.
     */
    public int pageNumDevice = 0;

    public HiscenarioDeviceLogCustomExpandableListView(Context context) {
        super(context);

        init(context);
    }

    /**
     * Records the group position and, for a non-null group, its child count for the bottom check
     * in onTouchEvent; a null group still updates groupPosition but returns -1 and leaves
     * childCount unchanged.
     */
    public long updateChildCount(LogItemGroup logItemGroup, int pos) {
        groupPosition = pos;

        if (logItemGroup != null) {
            childCount = logItemGroup.getMChildData().size();
            return childCount;
        } else {
            return -1;
        }
    }

    public HiscenarioDeviceLogCustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public HiscenarioDeviceLogCustomExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Called from every constructor. The scroll listener is set through super because the
     * overridden setter only stores a caller's listener; the header is added first and the footer
     * last so they sit at the ends of the list.
     */
    public final void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);

        headerView = new RefreshHeaderView(context);
        addHeaderView(headerView);

        footerView = new LoadMoreFooter(context);
        addFooterView(footerView);

        // Compared with headerView.getVisibleHeight(), so it is in the same units as that height.
        refreshThreshold = 80;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        // Touches are neither handled nor passed to the list until updateChildCount has seen a
        // group.
        if (childCount == -1) {
            return false;
        }

        // Fills in the start point when no ACTION_DOWN was seen, so the first move of a gesture
        // yields a delta near zero instead of one measured from -1.
        if (Math.abs(lastTouchY - -1) < 0.000001f) {
            lastTouchY = event.getRawY();
        }
        switch (event.getAction()) {
            // ACTION_UP, ACTION_CANCEL and every other action
            default: {
                // Clearing the sentinel ends the gesture, so the next touch starts a fresh delta.
                lastTouchY = -1;
                int visibleLastPos = getLastVisiblePosition();
                if (visibleLastPos == totalItemCount - 1) {
                    // True only when the child count equals the item total minus two minus the
                    // group position; for example, totalItemCount 12 and groupPosition 3 need
                    // childCount 7.
                    boolean appleLoadMore = totalItemCount - 2 - groupPosition == childCount;
                    // 50 is the same footer margin above which a drag shows load state 1 in the
                    // move branch.
                    boolean hasBottomOffSet = footerView.getBottomMargin() > 50;
                    // Whenever pull-load is enabled, no load is running and the last item is
                    // visible, the page number advances and the next page is requested. The footer
                    // offset only decides whether state 0 is set first.
                    if (pullLoadEnabled && !loadingMore && hasBottomOffSet && appleLoadMore) {
                        footerView.setLoadState(0);
                        pageNumDevice += 1;
                        loadMore(pageNumDevice);
                    } else if (pullLoadEnabled && !loadingMore) {
                        pageNumDevice += 1;
                        loadMore(pageNumDevice);
                        logger.warn("pageNumDevice =========== {}", pageNumDevice);
                    } else {
                        logger.debug("pageNumDevice =========== ", pageNumDevice);
                    }
                    int finalBottomHeight = footerView.getBottomMargin();
                    if (finalBottomHeight > 0) {
                        scrollTarget = 1;
                        // Springs the footer margin from its current value to 0 over 400 ms;
                        // computeScroll applies each step to the footer because scrollTarget is 1.
                        scroller.startScroll(0, finalBottomHeight, 0, -finalBottomHeight, 400);
                        invalidate();
                    }
                }
                int visiblePosition = getFirstVisiblePosition();
                if (visiblePosition == 0) {
                    logger.warn("onTouchEvent()--firstVisiblePos = ", visiblePosition);
                    int height = headerView.getVisibleHeight();
                    // A release with the header pulled past refreshThreshold starts a refresh;
                    // resetHeaderHeight then settles the header at the threshold rather than 0,
                    // because refreshing stays true.
                    if (pullRefreshEnabled && height > refreshThreshold) {
                        refreshing = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                logger.warn("ActionDown deltaY = ", lastTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down; lastTouchY is updated at once so each move
                // adds only its own increment.
                float deltaY = event.getRawY() - lastTouchY;
                lastTouchY = event.getRawY();

                // 第一个item是第一个才能下拉
                boolean isFirstItem = getFirstVisiblePosition() == 0;
                boolean pullEnableHeader = !refreshing && isFirstItem;
                // Either the header is already partly open, so an upward move can shrink it, or
                // the finger is moving down.
                boolean pullEnableOrientationHeader = headerView.getVisibleHeight() > 0 || deltaY > 0;
                if (pullEnableHeader && pullEnableOrientationHeader) {
                    // Enabling also shows the header, and setSelection(0) keeps the list pinned at
                    // the top while the header grows.
                    setPullRefreshEnable(true);
                    // Dividing by 1.8 damps the pull: a 90 px drag grows the header by 50.
                    headerView.setVisibleHeight(headerView.getVisibleHeight() + (int) (deltaY / 1.8f));
                    setSelection(0);
                }

                // Only upward moves can pull the footer, so a downward move stops here.
                if (deltaY >= 0f) {
                    break;
                }
                int finalBottomHeight = footerView.getBottomMargin();
                int visibleLastPos = getLastVisiblePosition();
                logger.warn("etLastVisiblePosition()= ", visibleLastPos);

                boolean isLastItem = visibleLastPos == totalItemCount - 1;
                // The footer starts moving once it already has a margin or the finger moves up
                // more than 20 in one event.
                boolean pullEnableOrientationFooter = finalBottomHeight > 0 || (deltaY < -20);
                if (!loadingMore && isLastItem && pullEnableOrientationFooter) {
                    setPullLoadEnable(true);
                    // Example: margin 40 and deltaY -27 give 40 + 15 = 55, over 50, so state 1 is
                    // shown; margin 20 with the same move gives 35 and state 0.
                    int tempHeight = footerView.getBottomMargin() + (int) (-deltaY / 1.8f);
                    if (pullLoadEnabled && !loadingMore) {
                        if (tempHeight > 50) {
                            footerView.setLoadState(1);
                        } else {
                            footerView.setLoadState(0);
                        }
                    }
                    logger.warn("upDateFooterHeight delta = ", tempHeight);
                    footerView.setBottomMargin(tempHeight);
                }
                break;
        }

        // Every handled touch still reaches ExpandableListView, so normal scrolling and clicks
        // keep working.
        return super.onTouchEvent(event);
    }

    /**
     * onRefresh is called on a release past the refresh threshold, and onLoadMore with the new
     * page number from loadMore.
     */
    public interface LoadMoreListener {
        void onRefresh();

        void onLoadMore(int position);
    }

    @Override
    public void computeScroll() {
        // postInvalidate keeps requesting frames until computeScrollOffset reports that the
        // animation has finished.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            // A scroll listener that also implements OnHeaderScrollListener is told about each
            // animation step.
            if (scrollListener instanceof OnHeaderScrollListener) {
                ((OnHeaderScrollListener) scrollListener).onScrollOffset(this);
            }
        }
        super.computeScroll();
    }

    /**
     * Animates the header from its current visible height to 0, or to refreshThreshold while
     * refreshing. For example, refreshing at height 150 with threshold 80 scrolls by -70 to 80,
     * and not refreshing at height 60 scrolls by -60 to 0.
     */
    public final void resetHeaderHeight() {
        final int height = headerView.getVisibleHeight();
        logger.warn("resetHeaderHeight --height = ", height);
        if (height == 0) { // 隐藏时不做处理
            return;
        }

        // 刷新时，下拉部分隐藏不全
        if (refreshing && height <= refreshThreshold) {
            return;
        }

        // 默认需要弹回的高度
        int finalHeight = 0;

        // 如果正在刷新，需要弹回到刷新的高度
        if (refreshing && height > refreshThreshold) {
            finalHeight = refreshThreshold;
        }

        scrollTarget = 0;
        int distance = finalHeight - height;
        int ds = distance;
        logger.warn("resetHeaderHeight ds = ", ds);
        scroller.startScroll(0, height, 0, distance, 400);
        invalidate();
    }

    /**
     * Clears refreshing and springs the header back to 0; when no refresh is running, calling it
     * has no effect.
     */
    public void finishRefresh() {

        if (refreshing) {
            refreshing = false;
            resetHeaderHeight();
        }
    }

    /**
     * Ends a load so the next release at the bottom can request another page; the footer shows the
     * caller's loadState.
     */
    public void finishLoadMore(int loadState) {
        loadingMore = false;
        footerView.setLoadState(loadState);
    }

    public final void loadMore(int position) {
        // Set first, so later releases and drags skip the footer until finishLoadMore clears it;
        // the footer shows state 2 while the request runs.
        loadingMore = true;
        footerView.setLoadState(2);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(position);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored for the bottom check in onTouchEvent before it is forwarded.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Enabling also clears refreshing; onTouchEvent calls this with true only when no refresh is
     * running.
     */
    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            headerView.hide();
        } else {
            refreshing = false;
            headerView.show();
        }
    }

    /**
     * Enabling clears loadingMore; the move branch calls it only when no load is running.
     */
    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footerView.hide();
        } else {
            loadingMore = false;
            footerView.show();
        }
    }

    /**
     * Does not call super, so the list keeps this view as its scroll listener and forwards to the
     * stored one.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        logger.warn("setOnScrollListener----");
        this.scrollListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Lets callers reset the counter, for example to 0 before reloading, so the next request asks
     * for page 1.
     */
    public void setPageNumDevice(int pageNumDevice) {
        this.pageNumDevice = pageNumDevice;
    }

    public int getPageNumDevice() {
        return pageNumDevice;
    }

    /**
     * Optional extension of the scroll listener that computeScroll notifies on every header or
     * footer animation step.
     */
    public interface OnHeaderScrollListener extends AbsListView.OnScrollListener {
        void onScrollOffset(View galleryHeaderView);
    }
}
