package com.huawei.hiscenario.ui.fragment.discovery.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.service.common.util.LanguageUtils;

/**
 * Spacing of a horizontal grid of cards: the first column keeps startEdge from the start, the
 * last column endEdge from the end; columns and rows are gutter apart. Start and end swap in
 * right-to-left languages.
 */
public class GridEdgeDecoration extends RecyclerView.ItemDecoration {
    private final int startEdge;
    private final int endEdge;
    private final int gutter;

    public GridEdgeDecoration(int startEdge, int endEdge, int gutter) {
        this.startEdge = startEdge;
        this.endEdge = endEdge;
        this.gutter = gutter;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        int rows = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            rows = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        int column = position / rows;
        int lastColumn = (state.getItemCount() - 1) / rows;
        int start = column == 0 ? startEdge : gutter / 2;
        int end = column == lastColumn ? endEdge : gutter - gutter / 2;
        int top = position % rows == 0 ? 0 : gutter / 2;
        int bottom = position % rows == rows - 1 ? 0 : gutter - gutter / 2;
        if (LanguageUtils.isRtlLanguage()) {
            outRect.set(end, top, start, bottom);
        } else {
            outRect.set(start, top, end, bottom);
        }
    }
}
