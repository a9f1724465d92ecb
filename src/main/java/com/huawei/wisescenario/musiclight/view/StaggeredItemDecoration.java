/*
 * Paints one background drawable beneath every visible child of a RecyclerView while highlighted
 * is true, and adds no spacing between items. Each child must be a FrameLayout whose first child
 * is a LinearLayout. The width of that layout's first child sets the background's height.
 */
package com.huawei.wisescenario.musiclight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;

/**
 * A RecyclerView item decoration that draws a background behind each child when highlighted
 *
 */
public class StaggeredItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Used on each draw pass to load the background drawable.
     */
    public Context context;

    public boolean highlighted = false;

    /**
     * Creates the item decoration
     *
     * @param context current context
     */
    public StaggeredItemDecoration(Context context) {
        this.context = context;
    }

    /**
     * Only stores the flag; the list shows the change the next time it draws.
     */
    public void setHighlighted(boolean lighted) {
        highlighted = lighted;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        // Empty offsets add no spacing, so the decoration only paints.
        outRect.setEmpty();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        for (int position = 0; position < parent.getChildCount(); position++) {
            // Checked for each child, so when the flag is false the loop draws nothing.
            if (highlighted) {
                View child = parent.getChildAt(position);
                FindBugs.cast(child);
                final FrameLayout frameLayout = (FrameLayout) child;
                FindBugs.cast(frameLayout.getChildAt(0));
                final LinearLayout linearLayout = (LinearLayout) frameLayout.getChildAt(0);

                final View lightView = linearLayout.getChildAt(0);
                // Loaded for every child on every frame; a null drawable skips that child.
                Drawable background = context.getDrawable(R.drawable.hiscenario_detail_musiclight_background);
                if (background != null) {
                    final int left = child.getLeft() + SizeUtils.dp2px(4f);
                    final int top = child.getTop() + SizeUtils.dp2px(12f);
                    final int right = child.getRight() - SizeUtils.dp2px(8f);
                    // Insets are 4dp on the left, 12dp at the top and 8dp on the right. The height
                    // equals the first view's width, so a view 96 pixels wide gets a background 96
                    // pixels tall.
                    final int bottom = child.getTop() + lightView.getWidth() + SizeUtils.dp2px(12f);
                    background.setBounds(left, top, right, bottom);
                    background.draw(canvas);
                }
            }
        }
    }
}
