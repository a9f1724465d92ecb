/*
 * Scroll view for use inside another scrollable parent that decides per gesture whether it or an
 * ancestor handles vertical drags. While interception is enabled, DOWN records the touch y and
 * forbids ancestors to intercept. A MOVE of more than 100 px from that point makes this view take
 * the gesture. onTouchEvent hands the parent back its intercept rights when the content is no
 * taller than the view itself.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.huawei.vassistant.base.util.VaLog;

public class InnerScrollView extends ScrollView {
    private static final String TAG = "InnerScrollView";

    // last touch y
    public int lastTouchY;

    /**
     * False by default, so nothing is intercepted until setIntercept(true) is called.
     */
    public boolean interceptEnabled;

    public void setIntercept(boolean enable) {
        this.interceptEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        if (!interceptEnabled) {
            // Also lifts any earlier block on ancestors, letting the parent intercept freely.
            requestDisallowInterceptTouchEvent(false);
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getY();
                //child任意一个View捕获touch事件前调用父控件requestDisallowInterceptTouchEvent(true)，
                // 那么父实例属于的整个控件树（父控件、祖父控件...等）都不会执行onInterceptTouchEvent()，
                // 除非子View调用requestDisallowInterceptTouchEvent(false)
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Checks both directions: a touch down at y 300 that moves to 410 or to 190 is
                // intercepted.
                if (ev.getY() - lastTouchY > 100 || lastTouchY - ev.getY() > 100) {
                    VaLog.d(TAG, "onInterceptTouchEvent--ACTION_MOVE: return true");
                    return true;
                }
                // 传递给孩子处理
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Measures the first child as the whole content, following ScrollView's single-child
            // layout.
            int  totalHeight = getChildAt(0).getMeasuredHeight();
            // innerScrollView高度
            int selfHeight = getHeight();
            // For example, 800 px of content in a 1000 px view cannot scroll, so the parent gets
            // the drag.
            if (totalHeight <= selfHeight) {
                // 请求取消拦截
                VaLog.d(TAG, "onTouchEvent--ACTION_MOVE: requestDisallowInterceptTouchEvent(false)");
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(ev);
    }

    protected InnerScrollView() {
        super(null);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
