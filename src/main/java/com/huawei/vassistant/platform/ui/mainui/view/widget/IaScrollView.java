package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Scroll View
 *
 *
 */
public class IaScrollView extends ScrollView {
    private static final String TAG = "IAScrollView";

    public int currentScrollY;

    public int pageHeight;

    /**
     * Divisor applied to fling velocity. At 800, a 4000 px/s fling becomes 5 px/s, so flings
     * barely move and the paging on ACTION_UP decides the position. Page 0 uses 1 for a normal
     * fling.
     */
    public int flingScale = 800;

    public int lastPage;

    public int curPage;

    public int pageScrollY;

    public int pageCount;

    public boolean touching;

    public boolean scrolling;

    public boolean canScroll;

    public boolean needNotify = false;

    public ScrollPageListenner scrollPageListenner;

    public OnResizeRelativeListener onResizeRelativeListener;

    /**
     * Runs 2000 ms with 1000 ms ticks. Once started, its onFinish clears needNotify, so later
     * resizes no longer reach onResizeRelativeListener.
     */
    public TimeCount timeCount = new TimeCount(2000, 1000);

    /**
     * Scroll page listener.
     *
     *
     */
    public interface ScrollPageListenner {
        /**
         * Called when the current page changes
         *
         * @param lastPage Before the page.
         * @param currentPage Current page.
         */
        void onScrollPageChanged(int lastPage, int currentPage);
    }

    /**
     * OnResizeRelative
     *
     *
     */
    public interface OnResizeRelativeListener {
        /**
         * onResizeRelative
         *
         * @param w new width.
         * @param h new height.
         * @param oldw old width.
         * @param oldh old height.
         */
        void onResizeRelative(int w, int h, int oldw, int oldh);
    }

    /**
     * Inner (non-static) so it can reset the enclosing view's needNotify.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            VaLog.d(TAG, "TimeCount onFinish :{}", needNotify);
            if (needNotify) {
                needNotify = false;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            VaLog.d(TAG, "onTick millisUntilFinished:{}", millisUntilFinished);
        }
    }

    public IaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * init page count.
     *
     * @param pageCount Page.
     * @param pageHeight Height of page.
     * @param canScroll Can scroll.
     */
    public void initPages(int pageCount, int pageHeight, boolean canScroll) {
        // pageHeight must be non-zero before any Y-based scroll method is called, since those
        // divide by it. pageScrollY is not reset here.
        this.pageCount = pageCount;
        this.pageHeight = pageHeight;
        this.canScroll = canScroll;
        curPage = 0;
    }

    /**
     * Smooth scroll after time
     *
     * @param millis Time
     */
    public void smoothScrollAfterDelay(int millis) {
        // pageScrollY and flingScale change only when the delayed task runs. scrolling is cleared
        // as soon as the smooth scroll starts, not when it ends.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pageScrollY = pageHeight * curPage;
                if (curPage == 0) {
                    flingScale = 1;
                } else {
                    flingScale = 800;
                }

                VaLog.d(TAG, "smoothScroll mCurPageScrollY : {} mHeight : {}", pageScrollY, pageHeight);
                smoothScrollTo(0, pageScrollY);
                postInvalidate();

                if (scrollPageListenner != null) {
                    scrollPageListenner.onScrollPageChanged(lastPage, curPage);
                }
                scrolling = false;
            }
        }, millis);
    }

    /**
     * Set scroll listener
     *
     * @param scrollPageListenner Pageslistener
     */
    public void setScrollPageListenner(ScrollPageListenner scrollPageListenner) {
        this.scrollPageListenner = scrollPageListenner;
    }

    /**
     * set onResizeRelativeListener
     *
     * @param onResizeRelativeListener onResizeRelativeListener
     */
    public void setOnResizeRelativeListener(OnResizeRelativeListener onResizeRelativeListener) {
        this.onResizeRelativeListener = onResizeRelativeListener;
    }

    /**
     * Scroll to the nextpage.
     *
     * @param currentY Current scroll position of scrollview.
     */
    public void scrollToNextPage(int currentY) {
        VaLog.d(TAG, "scrollToNextPage");
        // Integer division picks the page containing currentY. For example, 2500 / 1000 is page 2,
        // so the target is page 3 when pageCount is at least 4.
        int targetPage = currentY / pageHeight;
        if (isValidPage(targetPage) && targetPage < pageCount - 1) { //Not scrolling to the last one.
            // While a delayed scroll is pending, new requests are dropped, so lastPage and curPage
            // keep the values of the pending move.
            if (!scrolling) {
                lastPage = curPage;
                curPage = targetPage + 1;
                scrolling = true;
                smoothScrollAfterDelay(100);
            }
        }
    }

    /**
     * Scrolls back to the page containing the given position.
     *
     * @param currentY Current position of scrollview.
     */
    public void scrollToPage(int currentY) {
        VaLog.d(TAG, "scrollToPage");
        int targetPage = currentY / pageHeight;
        if (isValidPage(targetPage)) {
            if (!scrolling) {
                lastPage = curPage;
                curPage = targetPage;
                scrolling = true;
                smoothScrollAfterDelay(100);
            }
        }
    }

    public boolean isValidPage(int page) {
        return page >= 0 && page < pageCount;
    }

    /**
     * Scroll to the card page (page 0).
     */
    public void scrollToPageCard() {
        VaLog.d(TAG, "scrollToPageCard");
        // Unlike the Y-based methods, this ignores the scrolling flag and isValidPage, and uses a
        // 1 ms delay.
        if (curPage != 0) {
            lastPage = curPage;
            curPage = 0;
            scrolling = true;
            smoothScrollAfterDelay(1);
        }
    }

    /**
     * Scroll to the home page (page 1).
     */
    public void scrollToPageHome() {
        VaLog.d(TAG, "scrollToPageHome");
        // Sets page 1 without isValidPage, so it assumes at least two pages.
        if (curPage != 1) {
            lastPage = curPage;
            curPage = 1;
            scrolling = true;
            smoothScrollAfterDelay(1);
        }
    }

    /**
     * scroll to pre old page.
     *
     * @param currentY Current position of scrollview.
     */
    public void scrollToPreviousPage(int currentY) {
        VaLog.d(TAG, "scrollToPreviousPage");
        int targetPage = currentY / pageHeight;
        if (isValidPage(targetPage) && targetPage > 0) { //Not scrolling before the first one.
            if (!scrolling) {
                lastPage = curPage;
                curPage = targetPage - 1;
                scrolling = true;
                smoothScrollAfterDelay(100);
            }
        }
    }

    /**
     * Rewrite onTouchEvent.
     *
     * @param event MotionEvent.
     * @return True if has processed the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
                // Paging needs a DOWN or MOVE seen by this view first. pageHeight > 0 keeps the
                // page division from dividing by zero.
                if (canScroll && touching && pageHeight > 0) {
                    currentScrollY = getScrollY();
                    VaLog.d(TAG, "up mCurScrollY :{}", currentScrollY);
                    // Thresholds are 200 px from the current page's top. With pageScrollY 1000, a
                    // scrollY of 1250 goes to the next page, 750 goes to the previous one and 1100
                    // snaps back. pageScrollY, not the scroll position, is passed so the target is
                    // relative to the current page.
                    if (currentScrollY - pageScrollY >= 200) { //Slide down over current page to next page.
                        scrollToNextPage(pageScrollY);
                    } else if (currentScrollY - pageScrollY <= -200) { //Slide up over current page to previous page.
                        scrollToPreviousPage(pageScrollY);
                    } else {
                        scrollToPage(pageScrollY);
                    }
                }
                touching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        // super runs for every action, so ScrollView still drags and flings.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling disabled this never intercepts, leaving every touch to the children.
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY / flingScale);
    }

    /**
     * Get Current page.
     *
     * @return Current page.
     */
    public int getCurPage() {
        return curPage;
    }

    /**
     * Rewrite onSizeChanged.
     *
     * @param w New width.
     * @param h New height.
     * @param oldw Old width.
     * @param oldh Old height.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        VaLog.d(TAG, "onSizeChanged w:{} h:{} oldw:{} oldh:{} isCanScroll:{} isNeedNotify:{}",
            w, h, oldw, oldh, canScroll, needNotify);
        // Notifies only when there is a listener, a real height change and a previous height (oldh
        // 0 is the first layout). Clearing needNotify and cancelling the timer makes it fire once
        // per request.
        boolean isCanNotify = onResizeRelativeListener != null && h != oldh && oldh > 0;
        boolean isNeedNotify = canScroll && needNotify;
        if (isCanNotify && isNeedNotify) {
            needNotify = false;
            timeCount.cancel();
            onResizeRelativeListener.onResizeRelative(w, h, oldw, oldh);
        }
    }

    /**
     * Rewrite onLayout.
     *
     * @param changed Changed or not.
     * @param l Left position.
     * @param t Top position.
     * @param r Right position.
     * @param b Bottom position.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Rewrite onScrollChanged.
     *
     * @param l Left position.
     * @param t Top position.
     * @param oldl Old left position.
     * @param oldt old top position.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
