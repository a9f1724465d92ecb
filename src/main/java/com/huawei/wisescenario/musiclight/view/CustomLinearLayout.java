/*
 * A LinearLayout that can draw its children in reverse order while keeping their layout positions.
 * When leftToRight is set, the last child is drawn first and the first child last, so the first
 * child ends up on top.
 */
package com.huawei.wisescenario.musiclight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 可反转子View绘制顺序的LinearLayout
 *
 */
public class CustomLinearLayout extends LinearLayout {

    public boolean leftToRight = false;

    public CustomLinearLayout(Context context) {
        super(context);
        // Each constructor enables a custom drawing order; without it, getChildDrawingOrder is not
        // consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        if (leftToRight) {
            // With 3 children, draw steps 0, 1 and 2 map to children 2, 1 and 0.
            return childCount - 1 - i;
        }
        return i;
    }

    public void setLeft2Right(boolean flag) {
        leftToRight = flag;
    }
}
