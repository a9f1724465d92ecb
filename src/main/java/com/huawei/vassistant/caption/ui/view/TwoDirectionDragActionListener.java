/*
 * Callback contract for a two-direction drag: a press, scaling by dx and dy, and a release, where
 * the press and scale calls also carry an int `from` set by the caller.
 */
package com.huawei.vassistant.caption.ui.view;

import android.view.MotionEvent;

public interface TwoDirectionDragActionListener {
    /**
     * 按下事件回调
     */
    void onActionDown(MotionEvent ev, int from);

    /**
     * 缩放
     */
    void onActionScale(MotionEvent ev, int dx, int dy, int from);

    /**
     * up
     */
    void onActionUp(MotionEvent ev);
}
