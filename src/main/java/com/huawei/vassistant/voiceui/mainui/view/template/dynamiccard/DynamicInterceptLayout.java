/*
 * Detects a long press on its own from raw touches: if a press stays within the touch slop for
 * more than 500 ms, the registered callback runs once. Any move beyond the slop marks the gesture
 * as a scroll and turns off the long-press check for the rest of the gesture. After the long press
 * fires, still move events are consumed here, and onInterceptTouchEvent takes the remaining events
 * away from children.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.dynamiccard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;

public class DynamicInterceptLayout extends LinearLayout {
    private static final String TAG = "DynamicInterceptLayout";
    /**
     * Position and time of the last ACTION_DOWN, used as the baseline for every move in the
     * gesture.
     */
    private float downX;
    private float downY;
    private long downTime;
    private int touchSlop;
    private OnLongClickCallback longClickCallback;

    /**
     * Per-gesture flags; both are cleared on every ACTION_DOWN.
     */
    private boolean isMoved;
    private boolean hasPerformedLongClick;

    public DynamicInterceptLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isMoved = false;
                hasPerformedLongClick = false;
                downTime = System.currentTimeMillis();
                // The slop is read again for each gesture, in pixels scaled for the device.
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
            case MotionEvent.ACTION_MOVE:
                // 已判定为滑动，忽略后续moveEvent
                if (isMoved) {
                    VaLog.verbose(TAG, "mIsMoved");
                    break;
                }
                float curMoveY = ev.getY();
                float curMoveX = ev.getX();
                float deltaY = Math.abs(curMoveY - downY);
                float deltaX = Math.abs(curMoveX - downX);

                // Example: with a slop of 8, a drift of 10 px on either axis sets isMoved, and no
                // long press fires in this gesture even if the finger is then held still.
                if (deltaX > touchSlop || deltaY > touchSlop) {
                    // 手势上下滑动，标记正常滑动
                    VaLog.verbose(TAG, "deltaX:" + deltaX + ", deltaY:" + deltaY + ", mTouchSlop:" + touchSlop);
                    isMoved = true;
                } else {
                    long upTime = System.currentTimeMillis();
                    // 如果按住不动若超过一段间隔，判定为长按屏幕
                    if (upTime - downTime > 500) {
                        if (!hasPerformedLongClick) {
                            // 点击位置没有滑动过
                            if (longClickCallback != null) {
                                VaLog.verbose(TAG, "performLongClick");
                                hasPerformedLongClick = true;
                                longClickCallback.performLongClick(this);
                            }
                        }
                        // Once past 500 ms, every move within the slop returns true without
                        // reaching super, so children get no further moves.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        VaLog.verbose(TAG, "onInterceptTouchEvent mHasPerformLongClick:" + hasPerformedLongClick);
        // After a long press the layout intercepts, so children lose the rest of the gesture.
        if (hasPerformedLongClick) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnLongClickCallback(OnLongClickCallback callback) {
        longClickCallback = callback;
    }
}
