/*
 * A RecyclerView decoration that adds spacing gaps between items and fills them with solid divider
 * strips. It supports grid and linear layout managers. getItemOffsets runs during layout and does
 * two things. It reserves the gaps, and it records each child's adapter position in the view's
 * tag. For grids it also caches the index of the last row. onDraw then reads those tags, and that
 * cached row, to paint dividers only in the reserved gaps. So each drawn child must have passed
 * through getItemOffsets first.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;

/**
 * SpaceItemDecoration
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap size in pixels, used both for item offsets and as the thickness of every divider.
     */
    public int spacing;
    public int spanCount; // 一行RecyclerView的Item数目

    /**
     * Written by getItemOffsets and read by drawGridDividers to skip the bottom divider on the
     * last row.
     */
    public int lastGroupIndex; // GridLayoutManager 最后一个Span组index

    public Paint dividerPaint;

    // 首尾分割线缩进
    public int insetStart;
    public int insetEnd;

    public SpaceItemDecoration(int spacing, @ColorInt int color) {
        // With insets of 0, linear dividers run the full length of the item, margins included.
        this(spacing, color, 0, 0);
    }

    public SpaceItemDecoration(int spacing, @ColorInt int color, int insetStart, int insetEnd) {
        this.spacing = spacing;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);

        this.insetStart = insetStart;
        this.insetEnd = insetEnd;
    }

    /**
     * 此方法主要是给每个item设置边距, 以便绘制Divider
     *
     * @param outRect outRect
     * @param view    view
     * @param parent  parent
     * @param state   state
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (outRect == null || view == null || parent == null) {
            VaLog.log("SpaceItemDecoration", "getItemOffsets method params is null");
            return;
        }

        int itemPosition = parent.getChildAdapterPosition(view);
        // The draw methods recover the position by casting this tag back to int, instead of asking
        // the adapter again.
        view.setTag(itemPosition);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup =
                    gridLayoutManager.getSpanSizeLookup();

            spanCount = gridLayoutManager.getSpanCount();
            // 最后一个item的位置为itemCount - 1
            int itemCount = parent.getAdapter().getItemCount();
            // Example: 7 items, 3 spans, each of size 1. The items fall into rows 0, 1 and 2, so
            // lastGroupIndex is 2.
            lastGroupIndex = spanSizeLookup.getSpanGroupIndex(itemCount - 1, spanCount);

            int spanSize = spanSizeLookup.getSpanSize(itemPosition);
            int spanIndex = spanSizeLookup.getSpanIndex(itemPosition, spanCount);
            int spanGroupIndex = spanSizeLookup.getSpanGroupIndex(itemPosition, spanCount);

            // 横向间隔
            if (spanSize < spanCount) { // 非独占一行
                if (spanIndex != 0) { // 非第一个, 左边距
                    outRect.left = spacing;
                }
            }

            // 纵向间隔
            if (spanGroupIndex != 0) {
                // Every row after the first gets a top gap equal to spacing.
                outRect.top = spacing; // 第一行不需要上间距
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;

            // Every item except the first gets a leading gap: on the left for horizontal lists, on
            // top for vertical ones.
            if (itemPosition != 0) {
                if (manager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    outRect.left = spacing;
                } else {
                    outRect.top = spacing;
                }
            }
        } else {
            VaLog.log("SpaceItemDecoration", "getItemOffsets else");
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent == null || c == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            drawGridDividers(c, parent);
        } else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            // A horizontal list needs vertical bars between items, and a vertical list needs
            // horizontal strips. That is why the draw method names look crossed.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        } else {
            VaLog.log("SpaceItemDecoration", "onDraw else");
        }
    }

    /**
     * Paints a strip directly under each child, which fills the top gap reserved for the next
     * item.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;

        int childCount = parent.getChildCount();
        for (int idx = 0; idx < childCount; idx++) {
            View child = parent.getChildAt(idx);
            int position = (int) child.getTag();
            // The last item has no item below it and no reserved gap, so it gets no strip.
            if (position == (manager.getItemCount() - 1)) { // 最后一个
                continue;
            }

            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) params;
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + spacing;
                // insetStart trims the left end and insetEnd trims the right end of the strip.
                final int left = child.getLeft() - layoutParams.leftMargin + insetStart;
                final int right = child.getRight() + layoutParams.rightMargin - insetEnd;

                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * Paints a bar in the gap to the left of each child, matching the left offset given to every
     * item except position 0. Here the insets trim the bar's top and bottom.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int idx = 0; idx < childCount; idx++) {
            View child = parent.getChildAt(idx);
            int position = (int) child.getTag();
            if (position == 0) { // 第一个
                continue;
            }

            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) params;
                final int top = child.getTop() - layoutParams.topMargin + insetStart;
                final int bottom = child.getBottom() + layoutParams.bottomMargin - insetEnd;
                // The bar ends at the child's left edge minus its margin, so it fills exactly the
                // spacing-wide gap.
                final int left = child.getLeft() - layoutParams.leftMargin - spacing;
                final int right = left + spacing;

                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * Paints a horizontal strip under every item not in the last row, and a vertical bar to the
     * left of every item that is not first in its row and does not span the row.
     */
    public final void drawGridDividers(Canvas c, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int spanCount1 = gridLayoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup spanSizeLookup =
                gridLayoutManager.getSpanSizeLookup();

        int childCount = parent.getChildCount();
        for (int idx = 0; idx < childCount; idx++) {
            View child = parent.getChildAt(idx);
            int position = (int) child.getTag();

            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) params;

                int spanGroupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount1);
                int spanSize = spanSizeLookup.getSpanSize(position);
                int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount1);

                // 绘制非最后一排分割线
                if (spanGroupIndex < lastGroupIndex) {
                    final int left = child.getLeft() - layoutParams.leftMargin;
                    // The strip is extended by spacing to the right, so it also covers the point
                    // where it meets the vertical gap beside the item.
                    final int right = child.getRight() + layoutParams.rightMargin + spacing;
                    final int top = child.getBottom() + layoutParams.bottomMargin;
                    final int bottom = top + spacing;
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }

                // 绘制非独占一行分割线(最后一排也绘制)
                if (spanSize != spanCount1) { // 非独占一行, 绘制竖分割线
                    if (spanIndex != 0) { // 第一个不绘制
                        final int top = child.getTop() - layoutParams.topMargin;
                        final int bottom = child.getBottom() + layoutParams.bottomMargin;
                        final int left = child.getLeft() - layoutParams.leftMargin - spacing;
                        final int right = left + spacing;
                        c.drawRect(left, top, right, bottom, dividerPaint);
                    }
                }
            }
        }
    }
}
