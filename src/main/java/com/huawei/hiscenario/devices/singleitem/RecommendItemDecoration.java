package com.huawei.hiscenario.devices.singleitem;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.SizeUtils;

/**
 * Spacing of the recommended scene grid: 4dp above and below each card, 8dp between columns and none on the
 * screen-edge side of the outer columns.
 */
public class RecommendItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;

    public RecommendItemDecoration(int spanCount) {
        this.spanCount = Math.max(spanCount, 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        int vertical = SizeUtils.dp2px(4.0F);
        int between = SizeUtils.dp2px(8.0F);
        int column = parent.getChildAdapterPosition(view) % spanCount;
        int left = column == 0 ? 0 : between;
        int right = column == spanCount - 1 ? 0 : between;
        outRect.set(left, vertical, right, vertical);
    }
}
