/*
 * Adds vertical gaps around RecyclerView items: every item gets spacing below it, the first
 * adapter item also gets spacing above it, and when the adapter is a ShowTextAdapter the larger
 * sectionSpacing is used next to items of view type 13.
 */
package com.huawei.vassistant.caption.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.caption.ui.view.adapter.ShowTextAdapter;

/**
 * Spaces Item Decoration Of RecyclerView
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public int sectionSpacing;

    public SpacesItemDecoration(int space, int sectionSpace) {
        spacing = space;
        sectionSpacing = sectionSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
        RecyclerView.State state) {
        outRect.bottom = spacing;
        int index = parent.getChildAdapterPosition(view);
        if (index == 0) {
            outRect.top = spacing;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof ShowTextAdapter) {
            // The last item has no next item to compare, so it keeps the plain spacing.
            if (index + 1 >= ((ShowTextAdapter) adapter).getItemCount()) {
                return;
            }
            int currentType = ((ShowTextAdapter) adapter).getItemViewType(index);
            int nextType = ((ShowTextAdapter) adapter).getItemViewType(index + 1);
            // Together the two checks put sectionSpacing below any type 13 item and below the item
            // just before one; for example, types 1, 13, 1 give sectionSpacing, sectionSpacing,
            // then spacing for the last item, which returned early above.
            if (currentType != 13 && nextType == 13) {
                outRect.bottom = sectionSpacing;
            }
            if (currentType == 13) {
                outRect.bottom = sectionSpacing;
            }
        }
    }
}
