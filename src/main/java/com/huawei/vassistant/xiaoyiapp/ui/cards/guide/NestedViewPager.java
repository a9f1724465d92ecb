/*
 * Keeps horizontal swipes inside the pager while letting mostly vertical drags reach the scrolling
 * parent. On touch down it records raw screen coordinates and stops the parent from intercepting.
 * On each move it compares the total displacement since that down point and lets the parent
 * intercept again when vertical travel is larger. Every event still goes on to the pager's own
 * dispatch.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 嵌套滚动的ViewPager
 *
 */
public class NestedViewPager extends HwViewPager {
    private static final String TAG = "NestedViewPager";
    /**
     * Raw screen coordinates of the last touch down, the basis for the move distances.
     */
    public float downX;

    public float downY;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs AttributeSet
     */
    public NestedViewPager(
            @NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 分发touch事件
     *
     * @param ev MotionEvent
     * @return 结果
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时，禁止父布局拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at (100, 200), move to (130, 260) gives dx 30 and dy 60, so the
                // parent may intercept; equal distances keep the parent blocked.
                float moveXDistance = Math.abs(ev.getRawX() - downX);
                float moveYDistance = Math.abs(ev.getRawY() - downY);
                VaLog.debug(TAG, "moveXDistance:{},moveYDistance:{}", moveXDistance, moveYDistance);
                // 判断滑动方向，如果垂直移动大于水平移动，不阻止事件传递
                if (moveYDistance > moveXDistance) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    VaLog.debug(TAG, "requestDisallowInterceptTouchEvent(false)");
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    VaLog.debug(TAG, "requestDisallowInterceptTouchEvent(true)");
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
