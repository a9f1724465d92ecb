/*
 * Adds spacing around grid cells so all columns keep the same width. Each cell gets a 12dp bottom
 * gap, and the horizontal gaps are split between neighbours by column index, mirrored for
 * right-to-left languages.
 */
package com.huawei.hiscenario.ui.fragment.discovery.search.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.common.util.SizeUtils;

/**
 * 搜索页面列表卡片上下左右的间隔
 */
public class SearchPageDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;

    public SearchPageDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // spanCount must be positive because it is used both as the modulus and as the divisor.
        final int columnIndex = parent.getChildAdapterPosition(view) % spanCount;
        int dis = SizeUtils.dp2px(12f);
        // 从右到左布局时左右间隔镜像
        if (LanguageUtils.isRtlLanguage()) {
            outRect.left = dis - (columnIndex + 1) * dis / spanCount;
            outRect.right = columnIndex * dis / spanCount;
        } else {
            // Example with spanCount 3 and dis 36px: the columns get left/right insets of 0/24,
            // 12/12 and 24/0. Each cell loses 24px, and the two insets meeting between
            // neighbouring columns add up to 36.
            outRect.left = columnIndex * dis / spanCount;
            outRect.right = dis - (columnIndex + 1) * dis / spanCount;
        }
        // 下间隔是 12
        outRect.bottom = dis;
    }
}
