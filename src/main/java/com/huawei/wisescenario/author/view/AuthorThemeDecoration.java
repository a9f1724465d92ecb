/*
 * Spaces single-column theme cards by adding the given spacing below each card, with no side
 * offsets.
 */
package com.huawei.wisescenario.author.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * Manage the layout class of RecyclerView display column
 */
public class AuthorThemeDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public AuthorThemeDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom offset is set, so the gap appears between consecutive cards and after
        // the last one.
        outRect.bottom = spacing;

    }

}
