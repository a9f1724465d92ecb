/*
 * Draws divider lines over a RecyclerView laid out by a LinearLayoutManager. In vertical mode, the
 * only one the constructor sets, no space is reserved: a line is painted just above each visible
 * item after the first, clipped to dp insets and indented by the intentView width of the last item
 * that got a line. Horizontal mode reserves the drawable's width at each item's right edge and
 * paints a vertical line there. Subclasses can hook into drawing through onDrawItem,
 * getExtraOffset and shouldDrawDivider.
 */
package com.huawei.hiscenario.create.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

import org.jetbrains.annotations.NotNull;

/**
 * Divider
 */
public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int[] ATTRS = new int[]{16843284};

    public final Drawable divider;
    public int orientation;
    public final Rect bounds = new Rect();

    /**
     * Insets are in dp and converted when drawn; a right inset of 0 reuses the left, so the
     * defaults clip 12dp from both sides.
     */
    public int leftInset = 12;
    public int rightInset;


    public CustomDividerItemDecoration(Context context) {
        divider =
                ResourcesCompat.getDrawable(context.getResources(), R.drawable.hiscenario_line_recyclerview_divider, null);

        // A missing drawable is only logged; later, getItemOffsets returns zero offsets and
        // onDrawOver draws nothing.
        if (divider == null) {
            FastLogger.warn(
                    "@android:attr/listDivider was not set in the theme used for this DividerItemDecoration. "
                            + "Please set that attribute all call setDrawable()");
        }
        // The styled attributes are obtained and recycled without reading any value, so the
        // divider always comes from the drawable resource above.
        @SuppressLint("ResourceType") TypedArray a =
                context.obtainStyledAttributes(ATTRS);
        a.recycle();
        setVertical();
    }

    /**
     * Called for every visible position, including the first, before the divider decision; the
     * default does nothing.
     */
    public void onDrawItem(int position, int adapterChildCount, View child) {

    }

    public final void setVertical() {
        orientation = LinearLayoutManager.VERTICAL;
    }

    public final void resetLeftInset() {
        leftInset = 12;
    }

    /**
     * Extra pixels added to the divider's start for the position. The default is 0.
     */
    public int getExtraOffset(int position) {
        return 0;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Vertical lines take no space, so they are drawn over the item content.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public final void onDrawOver(@NotNull Canvas canvas, RecyclerView parent,
            RecyclerView.State state) {
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            canvas.save();
            int left;
            int right;

            left = SizeUtils.dp2px(leftInset);
            right = parent.getWidth() - SizeUtils.dp2px(rightInset == 0 ? leftInset : rightInset);

            // Clips to the inset horizontal span and the padded vertical area, so lines never
            // reach into the insets or padding.
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());

            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) FindBugs.cast(parent.getLayoutManager());
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            int adapterChildCount = layoutManager.getItemCount();
            // Holds the last item that got a line, starting with the first visible one; its
            // intentView width indents the next line.
            View dummy = layoutManager.findViewByPosition(first);
            onDrawItem(first, adapterChildCount, dummy);
            for (int i = first + 1; i <= last; i++) {
                View child = layoutManager.findViewByPosition(i);

                onDrawItem(i, adapterChildCount, child);
                if (shouldDrawDivider(i)) {
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    View intent = child.findViewById(R.id.intentView);
                    View dummyIntent = dummy.findViewById(R.id.intentView);
                    int intentWidth = 0;
                    // The indent applies only when both items have an intentView and the earlier
                    // one has been measured wider than zero.
                    if (intent != null && dummyIntent != null && dummyIntent.getWidth() > 0) {
                        intentWidth = dummyIntent.getWidth();
                    }
                    int dividerOffset = getExtraOffset(i) + intentWidth;
                    int bottom = bounds.bottom;

                    // Shifting up by the bounds height puts the line just above the child's top
                    // edge: bounds 200 to 300 with a 2px drawable gives a line from 198 to 200.
                    int top = bottom - divider.getIntrinsicHeight();
                    divider.setBounds(dividerOffset + left, top - bounds.height(), right,
                            bottom - bounds.height());
                    divider.draw(canvas);
                    // The reference moves only when a line is drawn, so skipped positions keep
                    // indenting from the earlier item.
                    dummy = child;
                }
            }
            canvas.restore();
        } else {
            canvas.save();
            int top = 0;
            int bottom = 0;

            // With clipToPadding the line runs between the paddings; without it, it spans the full
            // parent height.
            if (parent.getClipToPadding()) {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                canvas.clipRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                bottom = parent.getHeight();
            }

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                // Adding translationX keeps the line attached to children that are moving in an
                // animation.
                int right = bounds.right + Math.round(child.getTranslationX());
                int left = right - divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            canvas.restore();
        }
    }

    /**
     * Hook for skipping lines at chosen positions; the default draws before every item after the
     * first visible one.
     */
    public boolean shouldDrawDivider(int position) {
        return true;
    }
}
