/*
 * Paints a background drawable beneath each visible child of a RecyclerView while lightVisible is
 * set, and adds no spacing between items. LightRecyclerView flips that flag through enableLight
 * and disableLight. Each child must be a LinearLayout whose first child is a RelativeLayout, and
 * the RelativeLayout's width sets the background's height.
 */
package com.huawei.wisescenario.musiclight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;

/**
 * StaggeredLightDecoration class.
 *
 */
public class StaggeredLightDecoration extends RecyclerView.ItemDecoration {
    /**
     * Used on each draw pass to load the background drawable.
     */
    public Context context;

    public boolean lightVisible = false;

    /**
     * Creates the item decoration
     *
     * @param context current context
     */
    public StaggeredLightDecoration(Context context) {
        this.context = context;
    }

    /**
     * setLightVisible
     *
     * @param lighted boolean
     */
    public void setLightVisible(boolean lighted) {
        // Only stores the flag; the list shows the change the next time it draws.
        lightVisible = lighted;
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
            if (lightVisible) {
                View child = parent.getChildAt(position);
                FindBugs.cast(child);
                // An item with a different root layout makes these casts throw ClassCastException.
                final LinearLayout linearLayout = (LinearLayout) child;

                FindBugs.cast(linearLayout.getChildAt(0));
                final RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(0);
                // Loaded for every child on every frame; a null drawable skips that child.
                Drawable background = context.getDrawable(R.drawable.hiscenario_detail_musiclight_background);
                if (background != null) {
                    final int left = child.getLeft() +  SizeUtils.dp2px(4f);
                    final int top = child.getTop() + SizeUtils.dp2px(4f);
                    final int right = child.getRight() - SizeUtils.dp2px(4f);
                    // Insets are dp2px(4) on the left, top and right. The bottom is the child's
                    // top plus the RelativeLayout width minus dp2px(2), so the height is that
                    // width less dp2px(4) and dp2px(2).
                    final int bottom = child.getTop() + relativeLayout.getWidth() - SizeUtils.dp2px(2f);
                    background.setBounds(left, top, right, bottom);
                    background.draw(canvas);
                }
            }
        }
    }
}
