/*
 * Carries the state of one touch gesture to the animations: ZoomAnimation reads the start and end
 * scales, and SlidingAnimation reads the velocity.
 */
package com.huawei.vassistant.platform.ui.gestureimageview.animation;

import android.graphics.PointF;

public class GestureState {
    /**
     * 缩放中心点
     */
    public PointF startPoint;

    /**
     * 当前位置点
     */
    public PointF endPoint;

    /**
     * 手指个数
     */
    public int pointerCount;

    /**
     * 缩放开始值
     */
    public float startScale;

    /**
     * 缩放当前值
     */
    public float endScale;

    /**
     * 移动速率
     */
    public PointF velocity;

    {
        // Every instance starts with zero pointers, zero scales and its own zeroed points, so a
        // fresh instance returns no null points.
        pointerCount = 0;
        startScale = 0;
        endScale = 0;
        startPoint = new PointF(0, 0);
        endPoint = new PointF(0, 0);
        velocity = new PointF(0, 0);
    }

    public float getStartScale() {
        return startScale;
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public int getPointerCount() {
        return pointerCount;
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public float getEndScale() {
        return endScale;
    }

    /**
     * No setter exists for velocity. Callers change it through the returned object or the public
     * field, and SlidingAnimation then divides it into a per-frame step.
     */
    public PointF getVelocity() {
        return velocity;
    }

    public void setStartScale(float startScaleValue) {
        this.startScale = startScaleValue;
    }

    public void setStartPoint(PointF value) {
        startPoint = value;
    }

    public void setPointerCount(int pointerCountValue) {
        this.pointerCount = pointerCountValue;
    }

    public void setEndPoint(PointF value) {
        endPoint = value;
    }

    public void setEndScale(float endScaleValue) {
        this.endScale = endScaleValue;
    }
}
