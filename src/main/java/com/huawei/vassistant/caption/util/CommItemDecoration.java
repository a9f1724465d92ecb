/*
 * Draws solid dividers between the items of a RecyclerView and reserves room for them:
 * getItemOffsets adds dividerSize after each item, and onDraw paints rectangles into that room,
 * below items for orientation 1 and to their right for any other value. The public fields carry
 * all configuration and must be set before the list is drawn, because dividerBounds and
 * dividerPaint are used without null checks.
 */
package com.huawei.vassistant.caption.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider Of CommItemDecoration
 */
public class CommItemDecoration extends RecyclerView.ItemDecoration {
    public Paint dividerPaint;

    /**
     * Reused for every divider drawn, so after drawing it holds only the last rectangle.
     */
    public Rect dividerBounds;

    /**
     * 1 selects vertical layout; any other value is treated as horizontal.
     */
    public int orientation;

    /**
     * Used as a width or height truncated toward zero, so 2.7 gives 2 pixels.
     */
    public float dividerSize;

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stopping before lastIndex skips the last attached child: with 4 children, dividers are
        // drawn under children 0, 1 and 2 only.
        int lastIndex = parent.getChildCount() - 1;

        for (int index = 0; index < lastIndex; ++index) {
            View child = parent.getChildAt(index);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) params;
                int bottomMargin = layoutParams.bottomMargin;
                // The divider starts below the child's bottom margin and spans the parent's width
                // inside its horizontal padding.
                int top = child.getBottom() + bottomMargin;
                int bottom = top + (new Float(dividerSize)).intValue();
                dividerBounds.set(left, top, right, bottom);
                canvas.drawRect(dividerBounds, dividerPaint);
            }
        }
    }

    public final void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int lastIndex = parent.getChildCount() - 1;

        for (int index = 0; index < lastIndex; ++index) {
            View child = parent.getChildAt(index);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) params;
                int rightMargin = layoutParams.rightMargin;
                // Mirrors drawVertical: the divider starts after the right margin and spans the
                // parent's height inside its vertical padding.
                int left = child.getRight() + rightMargin;
                int right = left + (new Float(dividerSize)).intValue();
                dividerBounds.set(left, top, right, bottom);
                canvas.drawRect(dividerBounds, dividerPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (outRect == null) {
            return;
        }

        super.getItemOffsets(outRect, view, parent, state);
        // Each item gets the offset on its bottom edge for orientation 1, or on its right edge
        // otherwise.
        if (this.orientation == 1) {
            outRect.set(0, 0, 0, (new Float(this.dividerSize)).intValue());
        } else {
            outRect.set(0, 0, (new Float(this.dividerSize)).intValue(), 0);
        }

    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        if (this.orientation == 1) {
            this.drawVertical(canvas, parent);
        } else {
            this.drawHorizontal(canvas, parent);
        }
    }
}
