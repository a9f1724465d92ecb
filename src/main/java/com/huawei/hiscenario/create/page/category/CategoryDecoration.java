/*
 * Gives every row of a RecyclerView a 6dp gap above and below, so neighbouring rows end up 12dp
 * apart. Left and right stay at the zero the default offsets set, whatever the row's position or
 * content.
 */
package com.huawei.hiscenario.create.page.category;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.SizeUtils;

public class CategoryDecoration extends RecyclerView.ItemDecoration {
    private static final int COMMON_MARGIN = 6;

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        rect.top = SizeUtils.dp2px(6.0f);
        rect.bottom = SizeUtils.dp2px(6.0f);
    }
}
