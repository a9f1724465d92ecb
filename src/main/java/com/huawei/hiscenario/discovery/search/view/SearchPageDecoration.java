/*
 * Adds spacing to a grid RecyclerView: a fixed gap below every item, and horizontal insets split
 * so that gaps between neighbouring columns are equal while the outer edges get none, mirrored for
 * right-to-left languages.
 */
package com.huawei.hiscenario.discovery.search.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.service.common.util.LanguageUtils;

public class SearchPageDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;

    public SearchPageDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // The column comes from adapter position modulo spanCount, which holds only when each item
        // takes one span and rows fill in order.
        int column = recyclerView.getChildAdapterPosition(view) % this.spanCount;
        int spacing = SizeUtils.dp2px(12.0f);
        if (LanguageUtils.isRtl()) {
            int columns = this.spanCount;
            rect.left = spacing - (spacing * (column + 1)) / columns;
            rect.right = (spacing * column) / columns;
        } else {
            int columns = this.spanCount;
            // Example with 12 px spacing and 3 columns: left/right insets are 0/8, 4/4 and 8/0, so
            // each inner gap is 12 and the outer edges are 0. Integer division can leave a pixel
            // uneven.
            rect.left = (spacing * column) / columns;
            rect.right = spacing - ((spacing * (column + 1)) / columns);
        }
        rect.bottom = spacing;
    }
}
