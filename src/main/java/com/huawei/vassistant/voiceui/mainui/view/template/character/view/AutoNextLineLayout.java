/*
 * A flow layout that places children left to right and wraps to a new row when the next child,
 * plus horizontal spacing, no longer fits inside the padding; rows are separated by vertical
 * spacing, and only maxLayoutLines rows are used. onMeasure measures every child, then uses
 * measureWidth and measureHeight for any dimension whose spec is not exact, and layoutChildren
 * repeats the same wrapping rules to position children. The two passes share the same wrap test,
 * so the measured height matches the rows laid out; children past the last row are not positioned.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.character.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.voiceui.R;

/**
 * Support TermView Custom View
 *
 */
public class AutoNextLineLayout extends ViewGroup {
    // Horizontal space
    public int horizontalSpacing = 0;

    // Vertical space
    public int verticalSpacing = 0;

    /**
     * The row limit is 2 unless the maxLayoutLines attribute overrides it; measure and layout both
     * stop once this many wraps have happened.
     */
    public int maxLayoutLines = 2;

    public AutoNextLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AutoNextLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Attributes are read only when the view is built with an AttributeSet, and recycle
            // returns the TypedArray for reuse.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoNextLineLayout);
            horizontalSpacing = typedArray.getDimensionPixelOffset(R.styleable.AutoNextLineLayout_horizontalSpacing, 0);
            verticalSpacing = typedArray.getDimensionPixelOffset(R.styleable.AutoNextLineLayout_verticalSpacing, 0);
            maxLayoutLines = typedArray.getInt(R.styleable.AutoNextLineLayout_maxLayoutLines, 2);
            typedArray.recycle();
        }
    }

    /**
     * Adds padding, the child widths and the spacing between them as if all children sat in one
     * row, capped at layoutWidth. For example, with padding 0, spacing 8 and children 40 and 50,
     * the total is 40 + 8 + 50 = 98; with a layoutWidth of 90 the loop stops at 90.
     */
    public final int measureWidth(int layoutWidth) {
        int layoutMeasuredWidth = getPaddingLeft() + getPaddingRight();
        // Calculation width
        for (int index = 0; index < getChildCount(); index += 1) {
            int spacing;
            if (index > 0) {
                spacing = horizontalSpacing;
            } else {
                spacing = 0;
            }
            layoutMeasuredWidth += spacing;
            layoutMeasuredWidth += getChildAt(index).getMeasuredWidth();
            if (layoutMeasuredWidth >= layoutWidth) {
                layoutMeasuredWidth = layoutWidth;
                break;
            }
        }

        return layoutMeasuredWidth;
    }


    public final int measureHeight(int layoutWidth) {
        // Num of rows
        int lines = 0;
        // Width still free in the current row, measured inside the padding.
        int layoutRemainWidth = layoutWidth - getPaddingLeft() - getPaddingRight();
        int layoutMeasuredHeight = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int index = 0, rowIndex = 0; index < getChildCount(); index += 1) {
            View childView = getChildAt(index);
            int childWidth = childView.getMeasuredWidth();

            int childWidthSpacing;
            if (index == 0) {
                childWidthSpacing = childWidth;
            } else {
                childWidthSpacing = horizontalSpacing + childWidth;
            }
            // Wraps when the child plus its leading spacing exceeds the space left. For example,
            // with width 100, padding 0, spacing 10 and three children of 40: the first leaves 60,
            // the second needs 50 and leaves 10, and the third needs 50, so a new row starts.
            if (layoutRemainWidth < childWidthSpacing) {
                lines += 1;
                rowIndex = 0;
                layoutRemainWidth = layoutWidth - getPaddingLeft() - getPaddingRight();
                layoutMeasuredHeight += rowHeight;
                int verticalSpacingHeight;
                if (index > 0) {
                    verticalSpacingHeight = verticalSpacing;
                } else {
                    verticalSpacingHeight = 0;
                }
                layoutMeasuredHeight += verticalSpacingHeight;
                rowHeight = 0;
            }
            // lines counts wraps, so with the default of 2 the loop stops when a third row would
            // begin, and that child's height is never added.
            if (lines >= maxLayoutLines) {
                break;
            }
            if (rowIndex != 0) {
                childWidth += horizontalSpacing;
            }
            // The tallest child sets the row height, which is added when the row closes or after
            // the loop.
            rowHeight = Math.max(childView.getMeasuredHeight(), rowHeight);
            layoutRemainWidth -= childWidth;
            rowIndex += 1;
        }
        // Adds the height of the last row, which the loop leaves open.
        layoutMeasuredHeight += rowHeight;
        return layoutMeasuredHeight;
    }

    public final void layoutChildren() {
        // Obtain xpos, ypos, line index and row num.
        int childCount = getChildCount();
        int childPosX = getPaddingLeft();
        int childPosY = getPaddingTop();
        int viewWidth = getMeasuredWidth();
        int maxWidth = viewWidth - getPaddingRight() - getPaddingLeft();
        int calcWidth = maxWidth;
        int maxHeight = 0;
        int lineIndex = 0;
        int rowCount = 0;
        // j is the horizontal gap before the current child in its row, and spacing is the vertical
        // gap added when a row wraps.
        for (int spacing = 0, j = 0, index = 0; index < childCount; index += 1, rowCount += 1) {
            View childView = getChildAt(index);
            int childWidth = childView.getMeasuredWidth();
            int childSpacing;
            if (index == 0) {
                childSpacing = childWidth;
            } else {
                childSpacing = horizontalSpacing + childWidth;
            }

            // Uses the same wrap test as measureHeight, so the rows placed here match the measured
            // height.
            if (calcWidth < childSpacing) {
                lineIndex += 1;
                rowCount = 0;
                j = 0;
                spacing = 0;
                childPosX = getPaddingLeft();
                calcWidth = maxWidth;
                childPosY += maxHeight;
                if (index > 0) {
                    spacing = verticalSpacing;
                }
                childPosY += spacing;
                maxHeight = 0;
            }
            if (lineIndex >= maxLayoutLines) {
                break;
            }

            if (rowCount != 0) {
                j = horizontalSpacing;
            }

            int spacingH = childWidth + j;
            int childHeight = childView.getMeasuredHeight();
            maxHeight = Math.max(maxHeight, childHeight);
            // childPosX moves to the child's right edge first, so the child's left edge is
            // childPosX minus childWidth.
            childPosX += spacingH;

            childView.layout(childPosX - childWidth, childPosY, childPosX, childPosY + childHeight);
            calcWidth -= spacingH;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        for (int index = 0; index < getChildCount(); index += 1) {
            // Children are measured against this layout's own specs before the wrap logic reads
            // their measured sizes.
            measureChild(getChildAt(index), widthMeasureSpec, heightMeasureSpec);
        }
        // If the width is not exact, it becomes the content width from measureWidth, capped at the
        // spec size.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth(layoutWidth), MeasureSpec.EXACTLY);
        }
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // The height is computed with the spec size as the available width even when the width was
        // not exact, so wrapping follows the parent's limit.
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight(layoutWidth), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
