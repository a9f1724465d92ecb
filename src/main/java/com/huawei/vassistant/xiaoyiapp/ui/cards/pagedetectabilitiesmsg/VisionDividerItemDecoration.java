/*
 * Draws horizontal dividers between the rows of a vertical RecyclerView, starting a set inset in
 * from the left. onDraw replaces the base drawing with drawVertical. drawVertical clips to the
 * padded area and paints the divider drawable along the bottom of every row except the last.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.pagedetectabilitiesmsg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.xiaoyiapp.R;

public class VisionDividerItemDecoration extends DividerItemDecoration {
    public final Rect bounds = new Rect();
    public int insetStart = 0;

    public VisionDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        setDrawable(context.getDrawable(R.drawable.list_divider_vision));
    }

    public void setInsetStart(int insetStart) {
        this.insetStart = insetStart;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        drawVertical(c, parent);
    }

    public final void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        // Example: with left padding 0 and an inset of 66px, every divider starts at x 66 and ends
        // at the right padding.
        final int left = parent.getPaddingLeft() + insetStart;
        final int right = parent.getWidth() - parent.getPaddingRight();
        canvas.clipRect(left, parent.getPaddingTop(), right,
                parent.getHeight() - parent.getPaddingBottom());

        final int childCount = parent.getChildCount();
        // Stopping one short leaves no divider under the last attached child.
        for (int i = 0; i < childCount - 1; i++) {
            final Drawable dividerDrawable = this.getDrawable();
            if (dividerDrawable == null) {
                continue;
            }
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adding translationY keeps the divider with its row while the row is animated. The
            // divider sits inside the row's decorated bottom and ends exactly at it.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - dividerDrawable.getIntrinsicHeight();
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(canvas);
        }
        canvas.restore();
    }
}
