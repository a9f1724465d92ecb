/*
 * Adds grid gaps around each skill card so that every pair of neighboring columns is separated by
 * exactly SkillCardSize's gap. Each column's left inset is gap*column/span, and its right inset is
 * gap minus gap*(column+1)/span. With a gap of 12 and three columns, the left and right insets are
 * (0, 8), (4, 4) and (8, 0), so neighbors always add up to 12. The first row uses a separate top
 * inset from resources, and right-to-left layouts swap the sides.
 */
package com.huawei.vassistant.voiceui.setting.instruction.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.R;

public class SkillCardSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int topSpace;

    public SkillCardSpaceItemDecoration(Context context) {
        topSpace = context.getResources().getDimensionPixelSize(R.dimen.skill_card_top_space);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Only grid layouts get offsets; other layout managers keep the default from super, which
        // is zero.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Span count comes from the layout manager, while the gap comes from SkillCardSize, so
            // the two must match the grid that was actually built.
            int spanCount = gridLayoutManager.getSpanCount();
            int totalSpace = SkillCardSize.getInstance().getSpace();
            int column = spanSizeLookup.getSpanIndex(position, spanCount);
            int row = spanSizeLookup.getSpanGroupIndex(position, spanCount);
            int left = totalSpace * column / spanCount;
            int right = totalSpace - totalSpace * (column + 1) / spanCount;
            int top = totalSpace;
            if (row == 0) {
                top = topSpace;
            }
            if (IaUtils.isRtlLayout()) {
                // Right-to-left layouts mirror the insets so the outer edges still have no gap.
                outRect.set(right, top, left, 0);
            } else {
                outRect.set(left, top, right, 0);
            }
        }
    }
}
