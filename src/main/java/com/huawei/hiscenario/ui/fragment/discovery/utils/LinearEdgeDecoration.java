package com.huawei.hiscenario.ui.fragment.discovery.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.service.common.util.LanguageUtils;

/**
 * Spacing of a horizontal card row: the first card keeps startEdge from the start, the last card
 * endEdge from the end, and neighbours are gutter apart. Start and end swap in right-to-left
 * languages.
 */
public class LinearEdgeDecoration extends RecyclerView.ItemDecoration {
    private final int startEdge;
    private final int endEdge;
    private final int gutter;

    public LinearEdgeDecoration(int startEdge, int endEdge, int gutter) {
        this.startEdge = startEdge;
        this.endEdge = endEdge;
        this.gutter = gutter;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int start = position == 0 ? startEdge : gutter / 2;
        int end = position == count - 1 ? endEdge : gutter - gutter / 2;
        if (LanguageUtils.isRtlLanguage()) {
            outRect.set(end, 0, start, 0);
        } else {
            outRect.set(start, 0, end, 0);
        }
    }
}
