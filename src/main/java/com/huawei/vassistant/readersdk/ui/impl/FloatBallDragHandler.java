package com.huawei.vassistant.readersdk.ui.impl;

import android.view.MotionEvent;

import com.huawei.vassistant.readersdk.ui.FloatBallTouchHandler;
import com.huawei.vassistant.readersdk.ui.ReaderFloatBallParentView;
import com.huawei.vassistant.readersdk.ui.util.ReaderScreenUtil;

/**
 * 拖动悬浮球: 跟随手指移动，Y限制在边距内，抬起后贴靠到较近的一侧
 */
public class FloatBallDragHandler implements FloatBallTouchHandler {
    private final ReaderFloatBallParentView ballView;

    private float downX;

    private float downY;

    public FloatBallDragHandler(ReaderFloatBallParentView ballView) {
        this.ballView = ballView;
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        downX = ballView.getX();
        downY = ballView.getY();
    }

    @Override
    public void onDrag(int moveX, int moveY, int minY, int maxY) {
        ballView.setX(downX + moveX);
        ballView.setY(Math.max(minY, Math.min(downY + moveY, maxY)));
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        float centerX = ballView.getX() + ballView.getWidth() / 2f;
        if (centerX < ReaderScreenUtil.getParentWidth(ballView) / 2f) {
            ballView.animateToLeftEdge();
        } else {
            ballView.animateToRightEdge();
        }
    }
}
