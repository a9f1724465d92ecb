/*
 * Item decoration for the scene creation list that adds no spacing of its own and draws nothing
 * beneath items; onDraw and onDrawOver both return at once when no children are attached.
 */
package com.huawei.hiscenario.create.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SceneCreateDividerItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base class sets all four offsets to zero.
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public final void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemCount = parent.getChildCount();
        if (itemCount <= 0) {
            return;
        }

    }


    @Override
    public final void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int itemCount = parent.getChildCount();
        if (itemCount <= 0) {
            return;
        }
        parent.getChildLayoutPosition(parent.getChildAt(0));
        throw null;
    }


}
