/*
 * Blocks the parent from taking touches while a drag runs mostly sideways, and can turn its own
 * paging off. For each event it first lets the base pager dispatch it. On down it claims the
 * gesture from the parent. On move past the touch slop it keeps that claim only if the finger
 * travelled more in x than in y. On up or cancel it releases the claim. While isForbidScroll is
 * set, interception and touch handling both return false, and it starts set until
 * setForbidScroll(false) is called.
 */
package com.huawei.vassistant.platform.ui.help.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.huawei.uikit.phone.hwviewpager.widget.HwViewPager;

/**
 * help中间banner横向ViewPage
 */
public class BannerHeightViewPager extends HwViewPager {
    /**
     * Raw screen coordinates of the last down event; move distances are measured from these.
     */
    private float downX;
    private float downY;
    private ViewConfiguration viewConfiguration;
    private boolean isForbidScroll;

    public BannerHeightViewPager(Context context) {
        super(context);
        init();
    }

    public BannerHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerHeightViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Paging starts off, so owners must call setForbidScroll(false) to let users swipe.
        isForbidScroll = true;
        viewConfiguration = ViewConfiguration.get(this.getContext());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The base pager handles the event first; the calls below only steer how the parent routes
        // later events, and the base result is returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //当手指释放的时候,再恢复继续拦截
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example with a slop of, say, 24 px: a move of 30 px in x and 10 px in y passes
                // the slop and x wins, so the parent stays blocked; 5 px by 5 px stays under the
                // slop and changes nothing.
                float moveY = Math.abs(event.getRawY() - downY);
                float moveX = Math.abs(event.getRawX() - downX);
                //微小的移动，可能只是手指抖动下，当成点击事件来处理
                if ((moveY >= viewConfiguration.getScaledTouchSlop()) || (moveX >= viewConfiguration.getScaledTouchSlop())) {
                    //x方向移动的距离大于y方向移动的距离
                    if (moveX > moveY) {
                        //横向拦截
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        //竖向不拦截
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }
        return dispatchTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here keeps the pager from taking drags from its children while scrolling
        // is forbidden.
        if (isForbidScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isForbidScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setForbidScroll(boolean forbidScroll) {
        isForbidScroll = forbidScroll;
    }
}
