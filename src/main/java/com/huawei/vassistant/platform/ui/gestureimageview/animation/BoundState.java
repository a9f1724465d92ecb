/*
 * Bundles the inputs to BoundChecker's edge and centre checks: the image's current rect, a
 * proposed translation and the view size.
 */
package com.huawei.vassistant.platform.ui.gestureimageview.animation;

import android.graphics.RectF;

public class BoundState {
    public RectF rect;
    public Float translateX = 0f;
    public Float translateY;
    public int width;
    public int height;

    /**
     * Stores the given rect by reference, so later changes the caller makes to it show through
     * getRect.
     */
    public BoundState(RectF rectF, Float x, Float y, int widthP, int heightP) {
        rect = rectF;
        translateX = x;
        translateY = y;
        width = widthP;
        height = heightP;
    }

    public Float getTranslateX() {
        return translateX;
    }

    public Float getTranslateY() {
        return translateY;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public RectF getRect() {
        return rect;
    }
}
