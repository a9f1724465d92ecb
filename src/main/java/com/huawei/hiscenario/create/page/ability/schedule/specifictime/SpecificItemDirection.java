/*
 * Spaces the rows of a RecyclerView vertically. Every row gets `space` pixels below it, and every
 * row except the one at layout position 0 also gets `space` above it.
 */
package com.huawei.hiscenario.create.page.ability.schedule.specifictime;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpecificItemDirection extends RecyclerView.ItemDecoration {
    private int space;

    public SpecificItemDirection(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 注意这里是布局的位置而不是 Item 的位置
        if (parent.getChildLayoutPosition(view) != 0) {
            outRect.top = space;
        } else {
            outRect.top = 0;
        }
        // Two neighbouring rows therefore end up 2 × space apart, while the first row has no top
        // gap. For example, with space 8 the first row sits flush at the top and the next row
        // begins 16 px below it.
        outRect.bottom = space;
    }

}
