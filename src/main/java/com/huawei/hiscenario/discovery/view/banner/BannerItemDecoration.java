package com.huawei.hiscenario.discovery.view.banner;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The gap between two banner cards of the endless row: half a gutter on each side of every card.
 */
public class BannerItemDecoration extends RecyclerView.ItemDecoration {
    public final int gutter;

    public BannerItemDecoration(int gutter) {
        this.gutter = gutter;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        outRect.left = gutter / 2;
        outRect.right = gutter - gutter / 2;
    }
}
