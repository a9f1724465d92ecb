/*
 * Leaves the same gap below every item of a RecyclerView to space out posts; the gap is given to
 * the constructor and kept in a public field that is read on each layout pass.
 */
package com.huawei.wisescenario.ugc;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView的ItemDecoration，设置帖子间边距
 */
public class UgcPostDecoration extends RecyclerView.ItemDecoration {
    // 帖子底部边距
    public int bottomOffset;

    public UgcPostDecoration(int itemOffset) {
        this.bottomOffset = itemOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = bottomOffset;
    }
}
