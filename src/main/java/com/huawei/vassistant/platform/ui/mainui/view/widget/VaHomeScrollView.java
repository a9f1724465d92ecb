/*
 * Pages a vertical layout between two children: the content child (currentPage 1, scrollY 0) and
 * the home child below it (currentPage 0, scrollY equal to the view height). dispatchTouchEvent
 * first runs every event through interceptTouch. A move drags the whole layout when the content
 * child reports its bottom or the home child reports its top. The release then either switches
 * page, if the drag passed dragThreshold, or snaps back. Each page change goes through
 * smoothScroll, whose Scroller animation computeScroll advances until onSmoothScrollFinished pins
 * the exact offset. updateAlpha crossfades the two ScrollChildView children based on scrollY, and
 * the children and listener must be set before any touch arrives.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

/**
 * vassistant 首页 滑动pageView
 */
public class VaHomeScrollView extends LinearLayout {
    // 切换页面的拖动距离阈值(dp)
    private static final int TOUCH_DIFF_DP = 200;

    // 参与透明度渐变的高度占视图高度的比例
    private static final float FULL_SCREEN_APLHA_RATION = 0.88f;

    /**
     * When false, the next ACTION_UP handed to children is rewritten to ACTION_CANCEL; every
     * ACTION_DOWN sets it true, and each gesture-driven page move clears it.
     */
    public boolean cancelDispatched;

    /**
     * Holds pixels after init, not dp: 200dp converted, or 130dp on a phone in landscape;
     * handleActionUp compares the total finger travel against it.
     */
    public int dragThreshold = TOUCH_DIFF_DP;

    public ScrollChildView contentView;

    public ScrollChildView homePageView;

    public View homePageLayout;

    public View contentLayout;

    public Scroller scroller;

    public ScrollPageListener scrollPageListener;

    /**
     * Raw screen Y of ACTION_DOWN; handleActionUp measures the whole gesture from it.
     */
    public float touchDownY = 0.0f;

    /**
     * Raw Y of the previous event, so each move handler scrolls only by the step since the last
     * event.
     */
    public float lastTouchY = 0.0f;

    /**
     * 1 is the content page at scrollY 0 and 0 is the home page at scrollY equal to the height;
     * move methods set it as soon as an animation is scheduled, not when it ends.
     */
    public int currentPage = 1;

    /**
     * Makes showHomePage act only once; setInitialized can set it without moving.
     */
    public boolean initialized = false;

    /**
     * True from ACTION_DOWN until up or cancel; while it is set, the scroll listener skips
     * updateAlpha because the move handlers call it after their own scrollBy.
     */
    public boolean touchDown = false;

    /**
     * Set when a Scroller animation starts and cleared by computeScroll once it finishes, so
     * onSmoothScrollFinished runs once per animation.
     */
    public boolean smoothScrolling = false;

    public VaHomeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VaHomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VaHomeScrollView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflation adds children through this overload, so both page layouts are captured by id; the
     * move methods refuse to run while their target is null.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != null && child.getId() == R.id.va_home_page) {
            homePageLayout = child;
        }
        if (child != null && child.getId() == R.id.va_content) {
            contentLayout = child;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every event keeps the rest of a gesture flowing to this view even when no
        // child claimed ACTION_DOWN, so moves and the release still reach interceptTouch.
        return true;
    }

    /**
     * 拦截事件
     *
     * @param event event
     * @return true 表示事件已被处理
     */
    public final boolean interceptTouch(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Only a move taken over for dragging returns true, which stops dispatchTouchEvent from
        // passing it to the children; down and up events are always passed on.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getRawY();
                lastTouchY = event.getRawY();
                // A plain tap keeps its ACTION_UP intact unless handleActionUp starts a page move.
                cancelDispatched = true;
                touchDown = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (onActionMove(event)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp(event);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // This check runs before computeScrollOffset, so the correction in onSmoothScrollFinished
        // happens on the frame after the scroller reaches its end position.
        if (smoothScrolling && scroller.isFinished()) {
            smoothScrolling = false;
            onSmoothScrollFinished();
        }
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // invalidate schedules another draw, which calls computeScroll again until the
            // animation ends.
            invalidate();
        }
    }

    public final void init() {
        scroller = new Scroller(getContext());
        dragThreshold = VaUtils.dp2px(getContext(), TOUCH_DIFF_DP);
        if (!IaUtils.isTabletDevice()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dragThreshold = VaUtils.dp2px(getContext(), 130f);
        }
        // Only scrolls not caused by a finger, such as Scroller frames and scrollTo corrections,
        // refresh alpha here.
        setOnScrollChangeListener((scroll, x, y, oldX, oldY) -> {
            if (!touchDown) {
                updateAlpha();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (interceptTouch(event)) {
            return true;
        }
        // handleActionUp has already run for this event; if it started a page move, children
        // receive CANCEL instead of UP, so the release does not act as a click on them.
        if (event.getAction() == MotionEvent.ACTION_UP && !cancelDispatched) {
            VaLog.d("VaHomeScrollView", "dispatchTouchEvent set up to cancel");
            event.setAction(MotionEvent.ACTION_CANCEL);
            cancelDispatched = true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Content lies above home, so the previous page means leaving home for content, allowed only
     * from home and only when the home child is at its top.
     */
    public final void handleMoveToPrev() {
        VaLog.d("VaHomeScrollView", "handleMoveToPrev");
        if (currentPage == 0 && isHomeReachTop()) {
            cancelDispatched = false;
            moveToContentPage();
        }
    }

    /**
     * Mirror of handleMoveToPrev: leaves content for home only when the content child reports its
     * bottom for this event.
     */
    public final void handleMoveToNext(MotionEvent event) {
        VaLog.d("VaHomeScrollView", "handleMoveToNext");
        if (currentPage == 1 && isContentReachBottom(event)) {
            cancelDispatched = false;
            moveToHomePage();
        }
    }

    public final boolean onActionMove(MotionEvent event) {
        VaLog.d("VaHomeScrollView", "onActionMove currentPage {} lastY {}",
            currentPage, lastTouchY);
        // Only one handler can match, since each checks a different currentPage; |= runs both and
        // combines their results.
        boolean intecept = false;
        intecept |= onActionMoveHome(event);
        intecept |= onActionMoveContent(event);
        // Reports the step since the previous event, positive when the finger moves down:
        // lastTouchY 500 and rawY 480 give onUserDrag(-20). lastTouchY is updated only after the
        // handlers, which need the old value.
        scrollPageListener.onUserDrag((int) (event.getRawY() - lastTouchY));
        lastTouchY = event.getRawY();
        return intecept;
    }

    public final boolean onActionMoveHome(MotionEvent event) {
        // Acts only on home, with the home child at its top and the gesture so far heading down
        // (lastTouchY below touchDownY).
        if (currentPage == 0 && homePageView.isReachTop() && (lastTouchY - touchDownY) > 0) {
            // A downward finger step gives a negative diffY, which scrolls toward content at 0.
            float diffY = lastTouchY - event.getRawY();
            // Refuses steps that would pass the home offset: at height 2000 and scrollY 2000, a
            // 30px upward step gives diffY 30, and 2030 is rejected, so the move goes to the
            // children.
            if (getScrollY() + diffY <= getHeight()) {
                VaLog.d("VaHomeScrollView", "onActionMoveHomePage scrollBy {}", diffY);
                scrollBy(0, (int) diffY);
                updateAlpha();
                return true;
            }
            VaLog.d("VaHomeScrollView", "onActionMoveHomePage diffY {}", diffY);
        }
        return false;
    }

    public final boolean onActionMoveContent(MotionEvent event) {
        // Mirror for content: the content child must be at its bottom and the gesture so far must
        // be heading up.
        if (currentPage == 1 && contentView.isReachBottom(event) && (lastTouchY - touchDownY) < 0) {
            float diffY = lastTouchY - event.getRawY();
            // Keeps scrollY from going below 0: at scrollY 0, a finger step from 700 to 680 gives
            // diffY 20 and scrolls toward home.
            if (getScrollY() + diffY >= 0) {
                VaLog.d("VaHomeScrollView", "onActionMoveContentPage scrollBy {}", diffY);
                scrollBy(0, (int) diffY);
                updateAlpha();
                return true;
            }
            VaLog.d("VaHomeScrollView", "onActionMoveContentPage diffY {}", diffY);
        }
        return false;
    }

    public final void handleActionUp(MotionEvent event) {
        // Cleared first so the Scroller frames that follow update alpha through the scroll
        // listener.
        touchDown = false;
        // Total travel of the gesture, negative when the finger went up: with a 600px threshold,
        // down at 1500 and up at 800 gives -700, which switches content to home.
        float diffY = event.getRawY() - touchDownY;
        VaLog.d("VaHomeScrollView", "diffY {}", diffY);
        if (diffY < dragThreshold * -1 && currentPage == 1 && isContentReachBottom(event)) {
            handleMoveToNext(event);
            return;
        }
        if (diffY > dragThreshold && currentPage == 0 && isHomeReachTop()) {
            handleMoveToPrev();
            return;
        }
        // Below the threshold the layout returns to its current page's offset, animating away
        // whatever partial drag is left.
        if (currentPage == 0 && getScrollY() != getHeight()) {
            cancelDispatched = false;
            moveToHomePage();
        }
        if (currentPage == 1 & getScrollY() != 0) {
            cancelDispatched = false;
            moveToContentPage();
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setInitialized() {
        this.initialized = true;
    }

    public final void onSmoothScrollFinished() {
        // The animation distance is fixed when it starts, so the offset is forced to the page's
        // exact position if scrollY ends elsewhere.
        if (currentPage == 1 && getScrollY() != 0) {
            VaLog.w("VaHomeScrollView", "onSmoothScrollFinish content scrollY not same "
                    + getScrollY());
            scrollTo(0, 0);
        }
        // The height check keeps a view with no height from being pinned to scrollY 0 as the home
        // page.
        if (currentPage == 0 && getHeight() != 0 && getScrollY() != getHeight()) {
            VaLog.w("VaHomeScrollView", "onSmoothScrollFinish home not same "
                    + getHeight() + " scrollY " + getScrollY());
            scrollTo(0, getHeight());
        }
    }

    /**
     * 切换到内容页
     */
    public void switchToContent() {
        // Switch made from code, only from the other page; cancelDispatched is left untouched.
        if (currentPage == 0) {
            moveToContentPage();
        }
    }

    /**
     * 切换到首页
     */
    public void switchToHome() {
        if (currentPage == 1) {
            moveToHomePage();
        }
    }

    public final boolean isHomeReachTop() {
        // False while the child is unset, which blocks gesture page switches until setHomePageView
        // runs.
        return homePageView != null && homePageView.isReachTop();
    }

    public final boolean isContentReachBottom(MotionEvent event) {
        // False while the child is unset, which blocks gesture page switches until setContentView
        // runs.
        return contentView != null && contentView.isReachBottom(event);
    }

    /**
     * 首次调用时直接显示首页
     */
    public void showHomePage() {
        // Callers can retry until the view has a height and the home layout exists; after that it
        // never moves again.
        if (!initialized && homePageLayout != null && getHeight() != 0) {
            initialized = true;
            moveToHomePageDirect();
        }
    }

    public final void updateAlpha() {
        // The crossfade band is the 88% of the height just before the home offset: with height
        // 2000, alphaHeight is 1760 and the band runs from scrollY 240 to 2000.
        int alphaHeight = (int) ((float) getHeight() * FULL_SCREEN_APLHA_RATION);
        if (getScrollY() > (getHeight() - alphaHeight) && getScrollY() < getHeight()) {
            // Distance still to travel to home: at scrollY 1120 it is 880, half the band, so
            // content gets the interpolated value of 0.5 and home gets its complement.
            float diff = getHeight() - getScrollY();
            float alpha = calcAlpha(diff);
            VaLog.d("VaHomeScrollView", "updateAlpha alpha {}", alpha);
            updateChildAlpha(contentView, alpha);
            updateChildAlpha(homePageView, 1 - alpha);
        } else if (getScrollY() <= (getHeight() - alphaHeight)) {
            // 完全显示内容页
            updateChildAlpha(contentView, 1);
            updateChildAlpha(homePageView, 0);
        } else {
            // 完全显示首页
            updateChildAlpha(contentView, 0);
            updateChildAlpha(homePageView, 1);
        }
    }

    public final void updateChildAlpha(ScrollChildView child, float alpha) {
        if (child != null) {
            child.setAlpha(alpha);
        }
    }

    public final void moveToHomePageDirect() {
        if (homePageLayout == null) {
            VaLog.e("VaHomeScrollView", "moveToNextDirect layoutHomePage null");
            return;
        }
        // The listener hears of the change before the height check, so it can be told of a move
        // that then returns without changing currentPage.
        if (scrollPageListener != null) {
            scrollPageListener.onScrollPageChanged(currentPage, 0);
        }
        if (getHeight() == 0) {
            VaLog.e("VaHomeScrollView", "moveToHomePageDirect getHeight = 0");
            return;
        }
        // Starts 30px short of the home offset and fades the whole view in over 400ms, while the
        // remaining 30px are animated with no delay.
        scrollTo(0, getHeight() - 30);
        setAlpha(0f);
        animate()
            .alpha(1f)
            .setDuration(400L)
            .setInterpolator(AnimatorConstants.FADE_IN_INTERPOLATOR)
            .start();
        smoothScroll(0, getHeight() - getScrollY());
        // currentPage changes before the posted animation runs.
        currentPage = 0;
    }

    public final void moveToHomePage() {
        if (homePageLayout == null) {
            VaLog.e("VaHomeScrollView", "moveToNextDirect layoutHomePage null");
            return;
        }
        if (scrollPageListener != null) {
            scrollPageListener.onScrollPageChanged(currentPage, 0);
        }
        if (getHeight() == 0) {
            VaLog.e("VaHomeScrollView", "moveToHomePageDirect getHeight = 0");
            return;
        }
        // Remaining distance to home: at height 2000 and scrollY 1500 it animates 500px after
        // 100ms; zero or less means already at or past home, and the page is left unchanged.
        int scrollDiff = getHeight() - getScrollY();
        if (scrollDiff <= 0) {
            VaLog.e("VaHomeScrollView", "moveToHomePageDirect scrollY <= 0");
            return;
        }
        VaLog.d("VaHomeScrollView", "moveToNextDirect {}", scrollDiff);
        smoothScroll(100, scrollDiff);
        currentPage = 0;
    }

    public final void moveToContentPage() {
        if (contentLayout == null) {
            VaLog.e("VaHomeScrollView", "moveToNextDirect homePageView null");
            return;
        }
        if (scrollPageListener != null) {
            scrollPageListener.onScrollPageChanged(currentPage, 1);
        }
        int scrollY = getScrollY();
        // Zero or less means already at content, so nothing is scheduled and currentPage stays as
        // it is.
        if (scrollY <= 0) {
            VaLog.e("VaHomeScrollView", "moveToNextDirect scrollY <= 0");
            return;
        }
        // Negative distance back to 0: scrollY 300 gives smoothScroll(100, -300).
        scrollY = scrollY * -1;
        VaLog.d("VaHomeScrollView", "moveToContentPageDirect {}", scrollY);
        smoothScroll(100, scrollY);
        currentPage = 1;
    }

    public final float calcAlpha(float scrollY) {
        float alpha;
        // Maps a distance to an alpha: its ratio to 88% of the height is clamped to [0, 1], and
        // clamped values return without the interpolator; a zero height yields ratio 0.
        float alphaHeight = (float) getHeight() * FULL_SCREEN_APLHA_RATION;
        if (alphaHeight != 0) {
            alpha = Math.abs(scrollY) / alphaHeight;
        } else {
            alpha = 0;
        }
        if (alpha > 1) {
            return 1f;
        }
        if (alpha < 0) {
            return 0f;
        }
        alpha = AnimatorConstants.ALPHA_INTERPOLATOR.getInterpolation(alpha);
        VaLog.d("VaHomeScrollView", "calcAlpha diff {} alpha {}", scrollY, alpha);
        return alpha;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tablets ignore orientation changes: the previous threshold stays in force.
        if (IaUtils.isTabletDevice()) {
            return;
        }
        // 横屏时减小拖动距离阈值
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dragThreshold = VaUtils.dp2px(getContext(), 130f);
        } else {
            dragThreshold = VaUtils.dp2px(getContext(), TOUCH_DIFF_DP);
        }
    }

    public void setContentView(ScrollChildView contentView) {
        this.contentView = contentView;
    }

    public void setHomePageView(ScrollChildView homePageView) {
        this.homePageView = homePageView;
    }

    public void setScrollPageListener(ScrollPageListener scrollPageListener) {
        this.scrollPageListener = scrollPageListener;
    }

    /**
     * 延迟后平滑滚动
     *
     * @param delayMills 延迟时长
     * @param targetY 滚动距离
     */
    public void smoothScroll(int delayMills, int targetY) {
        // The start position is read when the runnable runs, so targetY is a distance added to
        // scrollY at that moment; every animation lasts 400ms.
        postDelayed(() -> {
            VaLog.d("VaHomeScrollView", "smoothScroll mCurPageScrollY :{} mHeight: {} targetScrollY {}",
                    currentPage, getHeight(), targetY);
            scroller.startScroll(0, getScrollY(), 0, targetY, 400);
            smoothScrolling = true;
            invalidate();
        }, delayMills);
    }

    /**
     * Pages are 0 for home and 1 for content; onScrollPageChanged fires before the animation is
     * scheduled, and onUserDrag gets the per-event finger step.
     */
    public interface ScrollPageListener {
        void onScrollPageChanged(int fromPage, int toPage);

        void onUserDrag(int scrollY);
    }

    /**
     * Implemented by each page child: the boundary checks gate dragging, and setAlpha receives the
     * crossfade values.
     */
    public interface ScrollChildView {
        boolean isReachBottom(MotionEvent event);

        boolean isReachTop();

        void setAlpha(float alpha);
    }
}
