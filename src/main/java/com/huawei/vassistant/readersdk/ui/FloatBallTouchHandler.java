package com.huawei.vassistant.readersdk.ui;

import android.view.MotionEvent;

/**
 * 悬浮球的按下、拖动与抬起处理
 */
public interface FloatBallTouchHandler {
    void onTouchDown(MotionEvent event);

    /**
     * 拖动
     *
     * @param moveX 相对按下点的水平位移
     * @param moveY 相对按下点的垂直位移
     * @param minY 允许的最小Y
     * @param maxY 允许的最大Y
     */
    void onDrag(int moveX, int moveY, int minY, int maxY);

    void onTouchUp(MotionEvent event);
}
