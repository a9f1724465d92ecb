/*
 * Draws a divider drawable over a RecyclerView's items. Vertical mode, set by the constructor,
 * paints a line in the strip just above each visible item after the first, clipped between dp
 * insets, and reserves no space for it. Horizontal mode reserves the drawable's intrinsic width to
 * the right of every child and paints a vertical bar there. Subclasses can steer vertical drawing
 * through shouldDrawDivider, getExtraOffset and onDrawItem. When the drawable fails to load, no
 * offsets are reserved and nothing is drawn.
 */
package com.huawei.hiscenario.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * card divider decoration
 */
public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final Logger LOGGER = LoggerFactory.getLogger(CustomDividerItemDecoration.class);

    public static final int[] ATTRS = new int[] {android.R.attr.listDivider};

    private static final int HORIZONTAL = 0;

    private static final int VERTICAL = 1;

    /**
     * Reused for every child on each draw, so no Rect is allocated per frame.
     */
    public final Rect bounds = new Rect();

    public Drawable divider;

    public int orientation;

    /**
     * In dp; converted with dp2px when drawing, default 12.
     */
    public int leftInset = 12;

    /**
     * In dp; 0 means the right inset mirrors leftInset.
     */
    public int rightInset;

    public void setLeftInset(int inset) {
        this.leftInset = inset;
    }

    /**
     * set left inset override
     * @param inset inset
     */
    public void setLeftInsetOverride(int inset) {
        this.leftInset = inset;
    }

    /**
     * set orientation
     * @param orientation HORIZONTAL or VERTICAL
     */
    public void setOrientation(int orientation) {
        // Only 0 and 1 are accepted; any other value throws before the field changes.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    /**
     * set right inset
     * @param inset inset
     */
    public void setRightInset(int inset) {
        this.rightInset = inset;
    }

    /**
     * constructor
     * @param context context
     */
    public CustomDividerItemDecoration(Context context) {
        // The drawable comes from an app resource rather than the theme; null leaves the
        // decoration inert.
        this.divider = ResourcesCompat.getDrawable(context.getResources(), R.drawable.hiscenario_line_recyclerview_divider, null);
        if (this.divider == null) {
            LOGGER.warn("@android:attr/listDivider was not set in the theme used for this "
                + "DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        final TypedArray attr = context.obtainStyledAttributes(ATTRS);
        attr.recycle();
        this.setOrientation(VERTICAL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Vertical dividers are drawn over items, so they take no space; horizontal ones reserve
        // the drawable's width on the right.
        if (this.divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (this.orientation == VERTICAL) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * get extra offset
     * @param position position
     * @return offset
     */
    public int getExtraOffset(int position) {
        // Hook for subclasses; the pixels it returns push the divider's start further right.
        return 0;
    }

    /**
     * should draw divider
     * @param itemPos position
     * @param view view
     * @return boolean
     */
    public boolean shouldDrawDivider(int itemPos, View view) {
        // Hook for subclasses; returning false skips the divider above that position.
        return true;
    }

    /**
     * on draw item
     * @param pos position
     * @param itemCount itemcount
     * @param view view
     * @param parent parent
     */
    public void onDrawItem(int pos, int itemCount, View view, RecyclerView parent) {
    }

    /**
     * Vertical mode casts the layout manager to LinearLayoutManager, so any other manager throws
     * ClassCastException.
     */
    @Override
    public void onDrawOver(@NotNull Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (this.divider == null) {
            return;
        }

        if (parent.getLayoutManager() == null) {
            return;
        }

        if (this.orientation == VERTICAL) {
            canvas.save();
            int left = SizeUtils.dp2px(this.leftInset);
            // Example: at density 3 with leftInset 12 and rightInset 0, both ends are inset 36 px.
            int right = parent.getWidth() - SizeUtils.dp2px(this.rightInset == 0 ? leftInset : this.rightInset);
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            FindBugs.cast(layoutManager);
            final LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            final int firstVisiblePos = lm.findFirstVisibleItemPosition();
            final int lastVisiblePos = lm.findLastVisibleItemPosition();
            final int itemCount = lm.getItemCount();
            // previousChild only advances when a divider is drawn, so the intent view width is
            // taken from the last child that got a divider.
            View previousChild = lm.findViewByPosition(firstVisiblePos);
            onDrawItem(firstVisiblePos + 0, itemCount, previousChild, parent);
            for (int i = firstVisiblePos + 1; i <= lastVisiblePos; i++) {
                View currentChild = lm.findViewByPosition(i);
                onDrawItem(i, itemCount, currentChild, parent);
                if (shouldDrawDivider(i, currentChild)) {
                    parent.getDecoratedBoundsWithMargins(currentChild, this.bounds);
                    //deal with the margin of intentView
                    View curChildIntentView = currentChild.findViewById(R.id.intentView);
                    View previousChildIntentView = previousChild.findViewById(R.id.intentView);
                    int startOffset = 0;
                    // When both rows have an intent view and the earlier one is laid out, the
                    // divider starts after its width. Example: left 36 px and width 100 gives a
                    // start of 136.
                    if (curChildIntentView != null && previousChildIntentView != null && previousChildIntentView.getWidth() > 0) {
                        startOffset = previousChildIntentView.getWidth();
                    }
                    startOffset += getExtraOffset(i);
                    int bottom = this.bounds.bottom;
                    int end = bottom - this.divider.getIntrinsicHeight();
                    // Subtracting the bounds height moves the line to the child's top, so it
                    // covers the intrinsic height just above it.
                    this.divider.setBounds(left + startOffset, end - this.bounds.height(), right, bottom - this.bounds.height());
                    this.divider.draw(canvas);
                    previousChild = currentChild;
                }
            }
            canvas.restore();
        } else {
            canvas.save();
            final int bottom;
            int top = 0;
            // Clips to the padded area only when the list clips to padding; otherwise lines span
            // the full height.
            if (parent.getClipToPadding()) {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                bottom = parent.getHeight();
            }
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, this.bounds);
                // Adding translationX keeps the bar aligned with children that are moving during
                // animations.
                final int right = this.bounds.right + Math.round(child.getTranslationX());
                final int left = right - this.divider.getIntrinsicWidth();
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(canvas);
            }
            canvas.restore();
        }
    }
}
