/*
 * Wraps children left to right into rows that fit inside the padded width, starting a new row when
 * the next child plus its horizontal margins would overflow. onMeasure sums the row heights and
 * takes the widest row as its size unless a spec is EXACTLY. onLayout rebuilds the row lists from
 * scratch on each pass, then layoutLines places each row at an x chosen by gravity. GONE children
 * are skipped in both passes, and children without MarginLayoutParams are skipped during layout.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * lineViews, lineHeights and lineWidths are parallel lists indexed by row; currentLineViews is
     * the row being filled or placed.
     */
    public List<List<View>> lineViews = new ArrayList<>(0);
    public List<Integer> lineHeights = new ArrayList<>(0);
    public List<Integer> lineWidths = new ArrayList<>(0);
    public List<View> currentLineViews = new ArrayList<>(0);

    /**
     * Only 0 and 1 have special handling in calculateStartX, so the default -1 gives left
     * alignment.
     */
    public int gravity = -1;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public final int maxValue(int a, int b) {
        if (a > b) {
            return a;
        } else {
            return b;
        }
    }

    /**
     * Example, gravity 0: width 1000, lineWidth 600, paddingLeft 20 and paddingRight 20 give 200. Gravity 1
     * reverses currentLineViews in place, and that is the list stored in lineViews.
     */
    public final int calculateStartX(int width, int lineWidth) {
        int startX;
        // 0：居中；1：靠右并反转该行子view顺序；其他：靠左
        switch (gravity) {
            case 0:
                startX = (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2
                        + getPaddingLeft();
                break;
            case 1:
                // For example, a width of 1000, a lineWidth of 600 and paddings of 20 and 20 give
                // 360, so the row spans 360 to 960.
                startX = width - lineWidth - getPaddingLeft() - getPaddingRight();
                // The row's first child is placed last, at the right end.
                Collections.reverse(currentLineViews);
                break;
            default:
                startX = getPaddingLeft();
                break;
        }
        return startX;
    }

    public final void layoutLines(int width) {
        // 每一行的起始位置, 字view从左往右，从上往下排序
        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        for (int i = 0, count = lineViews.size(); i < count; ++i) {
            currentLineViews = lineViews.get(i);
            int lineHeight = lineHeights.get(i);
            // Each row's start comes from gravity; the initial padding value is only a default.
            startX = calculateStartX(width, lineWidths.get(i));
            for (int j = 0; j < currentLineViews.size(); ++j) {
                View child = currentLineViews.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                // property of child element
                LayoutParams layoutParams = child.getLayoutParams();
                // Matches onLayout, which never puts children without margin params into a row.
                if (layoutParams instanceof MarginLayoutParams) {
                    MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                    int l = startX + params.leftMargin;
                    int t = startY + params.topMargin;
                    int r = l + child.getMeasuredWidth();
                    int b = t + child.getMeasuredHeight();
                    child.layout(l, t, r, b);
                    startX += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                }
            }
            // The row height already includes the vertical margins, so rows stack without any gap
            // added here.
            startY += lineHeight;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared so that rows from an earlier pass do not pile up.
        lineViews.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLineViews.clear();
        int width = getWidth();
        int lineHeight = 0;
        int lineWidth = 0;
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams layoutParams = child.getLayoutParams();
            if (!(layoutParams instanceof MarginLayoutParams)) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // For example, with a padded width of 500, a lineWidth of 420 and a 100 px child with
            // no margins, 520 exceeds 500, so the current row closes and the child opens a new
            // one.
            if (lineWidth + childWidth + params.leftMargin + params.rightMargin > width - getPaddingLeft()
                    - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lineViews.add(currentLineViews);
                lineWidths.add(lineWidth);
                lineWidth = 0;
                lineHeight = childHeight + params.topMargin + params.bottomMargin;
                currentLineViews = new ArrayList<>(0);
            }
            lineWidth += childWidth + params.leftMargin + params.rightMargin;
            lineHeight = maxValue(lineHeight, childHeight + params.topMargin + params.bottomMargin);
            currentLineViews.add(child);
        }
        // The last row is always closed here, even when it has no children.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lineViews.add(currentLineViews);
        layoutLines(width);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // When the last child is GONE, the final row is closed here, because the closing
                // step at the end of the loop is skipped.
                if (i == cCount - 1) {
                    width = maxValue(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }

            // Measured without margins; the margins are added to the sizes below when the params
            // support them.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams params = (MarginLayoutParams) lp;
                childWidth += params.leftMargin + params.rightMargin;
                childHeight += params.topMargin + params.bottomMargin;
            }

            // Same wrap rule as onLayout, so both passes produce the same rows.
            if (lineWidth + childWidth > selfWidth - getPaddingLeft() - getPaddingRight()) {
                width = maxValue(width, lineWidth);
                height += lineHeight;

                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = maxValue(lineHeight, childHeight);
            }

            if (i == cCount - 1) {
                width = maxValue(lineWidth, width);
                height += lineHeight;
            }
        }

        int measuredWidth;
        int measuredHeight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = selfWidth;
        } else {
            // Without an exact spec, the content size plus padding is reported.
            measuredWidth = width + getPaddingLeft() + getPaddingRight();
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = selfHeight;
        } else {
            measuredHeight = height + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
