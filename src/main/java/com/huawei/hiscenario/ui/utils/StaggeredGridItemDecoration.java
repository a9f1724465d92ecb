/*
 * Paints a drag background behind visible RecyclerView children while drag mode is on, skipping
 * one child chosen by index, and adds no spacing around items. Callers switch drawing with
 * setDragEnabled and choose the skipped child with setDraggingPosition. onDraw reads both fields
 * on every frame.
 */
package com.huawei.hiscenario.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

public class StaggeredGridItemDecoration extends RecyclerView.ItemDecoration {
    public final Context context;
    /**
     * Defaults to 0, so the first visible child gets no background until a position is set.
     */
    public int draggingPosition;
    public boolean dragEnabled;
    public StaggeredGridItemDecoration(Context context) {
        this.context = context;
    }

    /**
     * set dragging position
     *
     * @param position dragging position
     */
    public void setDraggingPosition(int position) {
        draggingPosition = position;
    }

    /**
     * set drag enable
     *
     * @param enabled drag enable flag
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Zero offsets keep this decoration from changing item spacing; it only draws.
        outRect.setEmpty();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (!dragEnabled) {
            return;
        }
        // The loop visits every visible child, starting at child 0.
        // draggingPosition is matched against the child index, not the adapter position.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (draggingPosition == i) {
                continue;
            }
            View view = parent.getChildAt(i);
            final Drawable background = context.getDrawable(R.drawable.hiscenario_drag_background);
            if (background != null) {
                final int left = view.getLeft();
                final int topDistance = view.getTop();
                // width and height hold the right and bottom edges, not sizes, because setBounds
                // takes left, top, right, bottom. For example, with 6dp = 18px and 12dp = 36px, a
                // child at left 0, top 100, right 300, bottom 500 gets bounds 18, 100, 282, 464.
                final int width = view.getRight() - SizeUtils.dp2px(6.0F);
                final int height = view.getBottom() - SizeUtils.dp2px(12.0F);
                background.setBounds(left + SizeUtils.dp2px(6.0F), topDistance, width, height);
                background.draw(c);
            }
        }
    }
}
