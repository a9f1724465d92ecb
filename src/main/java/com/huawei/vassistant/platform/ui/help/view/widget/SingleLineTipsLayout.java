package com.huawei.vassistant.platform.ui.help.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * SingleLineTipsLayout: a LinearLayout that shows its items in a single line. Items that do not fit into the
 * available width are hidden.
 */
public class SingleLineTipsLayout extends LinearLayout {
    /**
     * Never null-checked before use; dispatchItemClick and dispatchChildClick call it directly.
     */
    public OnItemClickListener itemClickListener;
    public ShowItemCountListener showItemCountListener;

    public SingleLineTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        // Routes through the two-argument override so appended children also get a click listener;
        // -1 means append at the end.
        addView(child, -1);
    }

    public final void dispatchItemClick(int index, View view) {
        itemClickListener.itemClick(index);
    }

    public final void dispatchChildClick(int index, View view) {
        itemClickListener.itemClick(index);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();
        // The spec size is taken whatever the mode is, and it includes this layout's padding.
        final int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

        int mUsedWidth = 0;
        // With no width to fill, nothing is hidden and children keep the visibility they had after
        // the last pass.
        if (maxWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Every child is made visible again first, so items hidden on a narrower pass can come
            // back.
            child.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Children whose params carry no margins take no width here and are never hidden.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lpMargin = (ViewGroup.MarginLayoutParams) lp;
                // Measured here first, so the width fits the child's current content.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int width = child.getMeasuredWidth();
                // With 300 wide, padding 10 + 10, 200 already used and a child of 70 with margins
                // 5 + 5, the total is 280 >= 280, so even an exact fit is hidden.
                int totalUsedWidth = width + mUsedWidth + lpMargin.leftMargin
                    + lpMargin.rightMargin;
                // the first item is always shown, the following ones only while they fit
                if (totalUsedWidth >= maxWidth - getPaddingLeft() - getPaddingRight() && i > 0) {
                    // The current and all later children are hidden, so the visible items always
                    // form a prefix.
                    for (int j = i; j < childCount; j++) {
                        View hideChild = getChildAt(j);
                        hideChild.setVisibility(View.GONE);
                    }
                    if (showItemCountListener != null) {
                        // i equals the number of visible items.
                        showItemCountListener.itemCount(i);
                    }
                    break;
                }
                mUsedWidth += width + lpMargin.leftMargin + lpMargin.rightMargin;
                // Reached only when every child fits; nothing is reported for zero children.
                if (i == childCount - 1 && showItemCountListener != null) {
                    showItemCountListener.itemCount(childCount);
                }
            }
        }
        // GONE children take no space in the LinearLayout measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                // Copied so the lambda captures a fixed value; the index is fixed now and is not
                // renumbered when children are later inserted or removed.
                int index = i;
                getChildAt(i).setOnClickListener(view -> dispatchChildClick(index, view));
            }
        }
    }

    public void setShowItemCountListener(ShowItemCountListener listener) {
        showItemCountListener = listener;
    }

    /**
     * Children added before a listener is set are wired later by setOnItemClickListener.
     */
    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        if (itemClickListener != null) {
            if (index < 0) {
                // An append index (-1) becomes the new child's real position.
                index = getChildCount() - 1;
            }
            int finalIndex = index;
            child.setOnClickListener(view -> dispatchItemClick(finalIndex, view));
        }
    }

    /**
     * OnItemClickListener
     */
    public interface OnItemClickListener {
        /**
         * When an item in the SingleLineTipsLayout is clicked, the position of the clicked item is returned.
         *
         * @param position item position.
         */
        void itemClick(int position);
    }

    /**
     * ShowItemCountListener
     */
    public interface ShowItemCountListener {
        /**
         * Return the item counts need to show.
         *
         * @param count Item counts need to show.
         */
        void itemCount(int count);
    }
}
