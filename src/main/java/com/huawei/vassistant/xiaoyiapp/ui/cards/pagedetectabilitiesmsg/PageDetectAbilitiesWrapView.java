/*
 * Places children left to right like a flow layout and wraps to a new row when the next child
 * would pass the right padding. onMeasure counts the rows to set the height. onLayout repeats the
 * same fit test to place each child, and both skip children that are not VISIBLE.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.pagedetectabilitiesmsg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PageDetectAbilitiesWrapView extends ViewGroup {
    public int horizontalSpacing;
    public int verticalSpacing;

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        int childRight = 0;
        // Positions here are relative to this view, so the limit keeps the left padding while x
        // starts at it; this wraps at the same point as onMeasure. Example: width 300, no padding,
        // width 120, spacing 10 gives 0-120, 130-250, then 0-120 on row 2.
        int maxWidth = right - left - getPaddingRight();
        int childBottom = getPaddingLeft();
        int row = 1;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            childRight = childBottom + childWidth;
            if (childRight > maxWidth) {
                row++;
                childRight = getPaddingLeft() + childWidth;
            }

            // 先计算child layout的bottom位置
            int bottom2 = row * childHeight + getPaddingTop() + (row - 1) * verticalSpacing;
            child.layout(childRight - childWidth, bottom2 - childHeight, childRight, bottom2);

            childBottom = childRight + horizontalSpacing;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 宽减去左右padding
        int maxWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        // 子view个数
        int childCount = getChildCount();
        // 子view的宽
        int childRight = 0;
        // 行数
        int row = 1;
        int parentHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }

            // 测量自己
            child.measure(0, 0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // 子view的布局宽（加上自己的宽度）不超过父布局可用宽度，则说明在一行中能放下
            if (childRight + childWidth > maxWidth) {
                childRight = childWidth;
                row++;
            } else {
                childRight += childWidth;
            }

            // 子view的布局宽（加上子view间的水平间隔）
            childRight += horizontalSpacing;
            // Every row uses the last visible child's height; with no visible children the height
            // stays 0.
            parentHeight = row * childHeight + (row - 1) * verticalSpacing + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(parentWidth, parentHeight);
    }

    protected PageDetectAbilitiesWrapView() {
        super(null);
    }

    public PageDetectAbilitiesWrapView(Context context) {
        super(context);
    }

    public PageDetectAbilitiesWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
