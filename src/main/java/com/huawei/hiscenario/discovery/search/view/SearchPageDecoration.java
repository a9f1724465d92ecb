package com.huawei.hiscenario.discovery.search.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.service.common.util.LanguageUtils;

public class SearchPageDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;

    public SearchPageDecoration(int i) {
        this.spanCount = i;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // This is the item's column index within a row.
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view) % this.spanCount;
        int dp2px = SizeUtils.dp2px(12.0f);
        // RTL mirrors the left and right offsets.
        if (LanguageUtils.isRtl()) {
            int i = this.spanCount;
            rect.left = dp2px - (dp2px * (childAdapterPosition + 1)) / i;
            rect.right = (dp2px * childAdapterPosition) / i;
        } else {
            int i2 = this.spanCount;
            // The outer edges get no space, each inner gap totals 12 dp, and every item loses the
            // same width. For 3 columns and 12 px the offsets are (0,8), (4,4) and (8,0).
            rect.left = (dp2px * childAdapterPosition) / i2;
            rect.right = dp2px - ((dp2px * (childAdapterPosition + 1)) / i2);
        }
        rect.bottom = dp2px;
    }
}
