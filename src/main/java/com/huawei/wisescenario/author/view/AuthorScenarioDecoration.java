/*
 * Spaces scenario cards in a two-column grid: every card gets the full spacing below it and half
 * the spacing on the side that faces its neighbour.
 */
package com.huawei.wisescenario.author.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * Manage the layout class of RecyclerView display columns.
 */
public class AuthorScenarioDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public AuthorScenarioDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = spacing;
        // Odd positions are the right column, so they get half the gap on the left; even positions
        // get half on the right, making a full gap between.
        if (parent.getChildLayoutPosition(view) % 2 !=0) {
            outRect.left = spacing / 2;
        } else {
            outRect.right = spacing / 2;
        }

    }

}
