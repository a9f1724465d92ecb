package com.huawei.hiscenario;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.service.common.util.LanguageUtils;

/**
 * Gaps of the recommended-scene grid: 12dp between columns, shared so the cards stay equally wide,
 * and 12dp under each card. Mirrored in right-to-left languages.
 */
public class SceneRecommendItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        int spanCount = 1;
        int columnIndex = 0;
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager
            && view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            columnIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        int dis = SizeUtils.dp2px(12f);
        int start = columnIndex * dis / spanCount;
        int end = dis - (columnIndex + 1) * dis / spanCount;
        if (LanguageUtils.isRtlLanguage()) {
            outRect.left = end;
            outRect.right = start;
        } else {
            outRect.left = start;
            outRect.right = end;
        }
        outRect.bottom = dis;
    }
}
