package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Greeting card images in rows of rowCapacity (all in one row when 0). The shown images of a row
 * share the width equally, with thumbnailGap between them, and each is as tall as its width times
 * the card's height-to-width ratio.
 */
public class GreetingCardWrapView extends LinearLayout {
    private float greetingCardSizeRatio = 16f / 9f;
    private int rowCapacity;
    private int thumbnailGap;
    private int cellWidth;
    private int cellHeight;

    public GreetingCardWrapView(Context context) {
        super(context);
    }

    public GreetingCardWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the height-to-width ratio of one card image.
     *
     * @param ratio height divided by width
     */
    public void setGreetingCardSizeRatio(float ratio) {
        if (ratio > 0 && Float.compare(ratio, greetingCardSizeRatio) != 0) {
            greetingCardSizeRatio = ratio;
            requestLayout();
        }
    }

    /**
     * Sets how many images share one row; more shown images wrap to further rows. 0 puts all shown
     * images in one row.
     *
     * @param rowCapacity images per row
     */
    public void setCardRowCapacity(int rowCapacity) {
        if (rowCapacity >= 0 && rowCapacity != this.rowCapacity) {
            this.rowCapacity = rowCapacity;
            requestLayout();
        }
    }

    /**
     * Sets the space between neighbouring images, across and down.
     *
     * @param thumbnailGap gap in pixels
     */
    public void setThumbnailGap(int thumbnailGap) {
        if (thumbnailGap >= 0 && thumbnailGap != this.thumbnailGap) {
            this.thumbnailGap = thumbnailGap;
            requestLayout();
        }
    }

    private int getShownCount() {
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                shown++;
            }
        }
        return shown;
    }

    private int getColumns(int shown) {
        return rowCapacity > 0 ? Math.min(rowCapacity, shown) : shown;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int shown = getShownCount();
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (shown == 0 || width <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int columns = getColumns(shown);
        int rows = (shown + columns - 1) / columns;
        cellWidth = (width - thumbnailGap * (columns - 1)) / columns;
        cellHeight = (int) (cellWidth * greetingCardSizeRatio);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
        }
        int height = rows * cellHeight + (rows - 1) * thumbnailGap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int columns = getColumns(getShownCount());
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int x = getPaddingLeft() + (index % columns) * (cellWidth + thumbnailGap);
            int y = getPaddingTop() + (index / columns) * (cellHeight + thumbnailGap);
            child.layout(x, y, x + cellWidth, y + cellHeight);
            index++;
        }
    }
}
