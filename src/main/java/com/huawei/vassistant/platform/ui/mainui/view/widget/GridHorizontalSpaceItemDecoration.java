/*
 * Splits a horizontal gap of itemSpace pixels across the columns of a GridLayoutManager so that
 * every cell loses the same width. Items spanning the full row get no offset. Other layout
 * managers keep the base-class offsets.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.phonebase.util.IaUtils;

public class GridHorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels between adjacent columns; the default of 0 adds no spacing.
     */
    public int itemSpace = 0;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = glm.getSpanSizeLookup();
            int spanCount = glm.getSpanCount();
            int startSpace = 0;
            int endSpace = 0;
            // Full-width items get no offset, and a span count of 0 is excluded so the division
            // below cannot divide by zero.
            if (spanSizeLookup.getSpanSize(position) != spanCount && spanCount != 0) {
                int column = spanSizeLookup.getSpanIndex(position, spanCount);
                startSpace = column * itemSpace / spanCount;
                // Example: itemSpace 12 and 3 columns give start/end offsets 0/8, 4/4 and 8/0.
                // Each neighbouring pair adds up to 12, and every item gives up 8.
                endSpace = itemSpace - ((column + 1) * itemSpace) / spanCount;
                // In RTL the start and end sides swap, so the left and right offsets are mirrored.
                if (IaUtils.isRtlLayout()) {
                    outRect.set(endSpace, 0, startSpace, 0);
                } else {
                    outRect.set(startSpace, 0, endSpace, 0);
                }
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
