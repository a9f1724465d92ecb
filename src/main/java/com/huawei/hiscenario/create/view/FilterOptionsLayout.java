/*
 * Lays out filter options as single-select toggle buttons in fixed-width rows that wrap.
 * addFilterItems inflates one item view per non-null FilterItem and wires each toggle to the
 * shared click listener. That listener unchecks the others and reports the clicked item's id
 * through OnCheckedListener. onMeasure derives the common itemWidth from the available width, a 4
 * or 6 column span and the item spacing, and onLayout reuses that stored width, so a measure pass
 * must come before layout. Both passes walk the children in the same order and break rows with the
 * same rule; right-to-left layouts are mirrored.
 */
package com.huawei.hiscenario.create.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;

import com.huawei.hiscenario.ToggleAccessibilityDelegate;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.uikit.hwtoggle.widget.HwToggleButton;

import java.util.ArrayList;

/**
 * filter options layout, a collections of toggle buttons.
 */
public class FilterOptionsLayout extends ViewGroup {
    /**
     * Gap in pixels between rows, copied into lineSpacing by resetDefaultSpacing.
     */
    public static final int DEFAULT_LINE_SPACING = SizeUtils.dp2px(8.0f);

    /**
     * Gap in pixels between items in a row, copied into itemSpacing by resetDefaultSpacing.
     */
    public static final int DEFAULT_ITEM_SPACING = SizeUtils.dp2px(8.0f);

    /**
     * Subtracted twice, once per side, from the available width when computing itemWidth; it is
     * not applied as view padding.
     */
    public static final int HORIZONTAL_PADDING = SizeUtils.dp2px(12.0f);

    /**
     * Shared by every toggle added in addFilterItems. Buttons are matched by their Integer tag,
     * which is the FilterItem id, so a checked button with the same id as the clicked one is left
     * checked. The listener is called without a null check, so setOnCheckedChangeListener must run
     * before the first click.
     */
    public final OnClickListener clickListener = view -> {
        if (!(view instanceof HwToggleButton)) {
            return;
        }
        HwToggleButton newlySelectedButton = (HwToggleButton) FindBugs.cast(view);
        Integer newlySelectedVersion = (Integer) FindBugs.cast(newlySelectedButton.getTag());
        // Uncheck every other checked item so that only the clicked one stays selected.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child is the inflated item root, so the toggle is looked up inside it by id.
            HwToggleButton filterButton = (HwToggleButton) getChildAt(i).findViewById(R.id.filter_item);
            Integer filterTag = (Integer) FindBugs.cast(filterButton.getTag());
            if (filterButton.isChecked() && filterTag.intValue() != newlySelectedVersion) {
                filterButton.setChecked(false);
            }
        }
        // Set explicitly because the button's own click toggling may have just turned a checked
        // button off; this keeps a second tap from clearing the selection.
        newlySelectedButton.setChecked(true);
        FilterOptionsLayout.this.onCheckedListener.onChecked(newlySelectedVersion);
    };

    /**
     * Gap between rows used by onMeasure and onLayout, in pixels.
     */
    public int lineSpacing;

    /**
     * Gap between neighbouring items in a row, in pixels.
     */
    public int itemSpacing;

    /**
     * Width in pixels of every item slot. onMeasure writes it, and onLayout reads it.
     * addFilterItems also reads it as each button's minimum width, where it is 0 until the first
     * measure.
     */
    public int itemWidth;

    public OnCheckedListener onCheckedListener;

    public FilterOptionsLayout(Context context) {
        this(context, null);
    }

    public FilterOptionsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterOptionsLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetDefaultSpacing();
    }

    public FilterOptionsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        resetDefaultSpacing();
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setOnCheckedChangeListener(OnCheckedListener listener) {
        onCheckedListener = listener;
    }

    /**
     * Replaces all current children. Null items, and item layouts without a toggle under
     * R.id.filter_item, are skipped. Inflating with this view as parent but not attached makes
     * generateLayoutParams(AttributeSet) give each child MarginLayoutParams.
     */
    public final void addFilterItems(Context context, ArrayList<FilterItem> items) {
        removeAllViews();
        for (FilterItem item : items) {
            if (item == null) {
                continue;
            }
            View child = LayoutInflater.from(context)
                .inflate(R.layout.hiscenario_filter_item, this, false);
            View filterChild = child.findViewById(R.id.filter_item);
            if (!(filterChild instanceof HwToggleButton)) {
                continue;
            }
            HwToggleButton button = (HwToggleButton) filterChild;
            String buttonTextValue = item.getValue();
            button.setText(buttonTextValue);
            button.setTextOff(buttonTextValue);
            button.setTextOn(buttonTextValue);
            // The id is stored as the tag, and the click listener casts it back to Integer.
            button.setTag(item.getId());
            button.setEllipsize(TextUtils.TruncateAt.END);
            // The initial checked state is taken as given; several items may start checked until
            // the first click.
            button.setChecked(item.isChecked());

            button.setMinimumWidth(itemWidth);
            button.setAccessibilityDelegate(new ToggleAccessibilityDelegate());
            button.setOnClickListener(clickListener);
            button.setMaxEms(18);
            addView(child);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != View.MeasureSpec.EXACTLY && widthMode != View.MeasureSpec.AT_MOST) {
            // Unspecified width: maxWidth doesn't need to be limited.
            maxWidth = Integer.MAX_VALUE;
        }

        // Pad screens get 6 columns, every other screen type gets 4.
        int span = new AutoScreenColumn(getContext()).getScreenType()
            == ScreenType.SCREEN_PAD ? 6 : 4;
        int itemSpace = getItemSpacing();
        // Example: maxWidth 1080px, HORIZONTAL_PADDING 36px, itemSpace 24px and span 4 give (1080
        // - 72 - 72) / 4 = 234px per item.
        itemWidth = (maxWidth - HORIZONTAL_PADDING * 2 - (span - 1) * itemSpace) / span;

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // Must offset padding right here to avoid the item is exceed the view container and will
        // get truncated later.
        int maxAllowableRightPos = maxWidth - getPaddingRight();

        int widthUsed = 0;
        // Row bottoms are tracked from the top padding downwards.
        int heightUsed = paddingTop;
        int realWidth = itemWidth;
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int lpLeftMargin = 0;
            int lpRightMargin = 0;
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams mlp = (MarginLayoutParams) lp;
                lpLeftMargin = mlp.leftMargin;
                lpRightMargin = mlp.rightMargin;
            }
            // Forcing lp.width makes measureChild measure the child at exactly the slot width less
            // its horizontal margins, whatever the inflated layout asked for.
            lp.width = realWidth - lpLeftMargin - lpRightMargin;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            if (paddingLeft + lpLeftMargin + realWidth > maxAllowableRightPos) {
                // The sum of paddingLeft, lpLeftMargin, and realWidth is greater than
                // maxAllowableRightPos, which indicates that the childView will not display. Lets
                // force create a new line to let childview drawn all of itself.
                paddingLeft = getPaddingLeft();
                // The new row starts below the bottom of the last placed child, not below the
                // tallest child of the row.
                paddingTop = heightUsed + lineSpacing;
            }

            int left = paddingLeft + lpLeftMargin;
            int right = left + realWidth;
            int bottom = paddingTop + child.getMeasuredHeight();
            if (right > widthUsed) {
                widthUsed = right;
            }
            // heightUsed follows the most recently placed child, so the final height comes from
            // the last visible child's bottom.
            heightUsed = bottom;

            // Moves the cursor past this slot, its margins and one item gap.
            paddingLeft += lpLeftMargin + lpRightMargin + realWidth + itemSpacing;

            // if the last child, we need to give the view container a little bigger width.
            if (i == getChildCount() - 1) {
                widthUsed += lpRightMargin;
            }
        }

        // Right padding is added once, here. Example: one 234px item with zero padding gives
        // widthUsed 234.
        widthUsed = getPaddingRight() + widthUsed;
        heightUsed += getPaddingBottom();

        // EXACTLY takes the given size, AT_MOST caps the content size, and an unspecified spec
        // keeps the content size. Each AT_MOST case falls through to a default that only breaks.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                widthUsed = maxWidth;
                break;
            case View.MeasureSpec.AT_MOST:
                widthUsed = Math.min(widthUsed, maxWidth);
            default:
                break;
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                heightUsed = maxHeight;
                break;
            case View.MeasureSpec.AT_MOST:
                heightUsed = Math.min(heightUsed, maxHeight);
            default:
                break;
        }

        setMeasuredDimension(widthUsed, heightUsed);
    }

    /**
     * Margin params are needed because measure and layout read margins only from
     * MarginLayoutParams.
     */
    @Override
    public final LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public final LayoutParams generateDefaultLayoutParams() {
        // Just use the implementation from super
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // With no children there is nothing to place.
        if (getChildCount() == 0) {
            return;
        }
        // In RTL the paddings swap and each slot is mirrored across the full width, so rows break at
        // the same children as in LTR.
        boolean isLayoutRtl = (ViewCompat.getLayoutDirection(this) == ViewCompat
            .LAYOUT_DIRECTION_RTL);
        int paddingLeft = isLayoutRtl ? getPaddingRight() : getPaddingLeft();
        int paddingRight = isLayoutRtl ? getPaddingLeft() : getPaddingRight();

        int paddingTop = getPaddingTop();

        // Right limit for slots, measured from this view's own left edge.
        int innerWidth = right - left - paddingRight;

        int startPos = paddingLeft;
        int topPos = paddingTop;
        int lastBottom = paddingTop;
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int lpLeftMargin = 0;
            int lpRightMargin = 0;
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams mlp = (MarginLayoutParams) lp;
                // Layout reads start and end margins, while onMeasure reads left and right
                // margins.
                lpLeftMargin = MarginLayoutParamsCompat.getMarginStart(mlp);
                lpRightMargin = MarginLayoutParamsCompat.getMarginEnd(mlp);
            }

            // Same wrap rule as onMeasure, but the width comes from this view's bounds rather than
            // the measure spec.
            if (startPos + lpLeftMargin + itemWidth > innerWidth) {
                // Create a new line below the last laid out child
                startPos = paddingLeft;
                // lastBottom is the bottom of the previous visible child.
                topPos = lastBottom + lineSpacing;
            }

            int leftPos = startPos + lpLeftMargin;
            int rightPos = leftPos + itemWidth;
            int bottomPos = topPos + child.getMeasuredHeight();
            lastBottom = bottomPos;

            if (isLayoutRtl) {
                // Mirrors the slot across the view width: with width 1000, a slot from 10 to 244
                // is placed from 756 to 990.
                child.layout(right - left - rightPos, topPos, right - left - leftPos, bottomPos);
            } else {
                child.layout(leftPos, topPos, rightPos, bottomPos);
            }
            startPos += lpLeftMargin + lpRightMargin + itemWidth + itemSpacing;
        }
    }

    /**
     * Called from the constructors; it restores both gaps to the 8dp defaults after the setters
     * have changed them.
     */
    public final void resetDefaultSpacing() {
        lineSpacing = DEFAULT_LINE_SPACING;
        itemSpacing = DEFAULT_ITEM_SPACING;
    }

    /**
     * OnCheckedListener
     */
    public interface OnCheckedListener {
        /**
         * Called when a filter item gets checked.
         *
         * @param tag id of the checked filter item
         */
        void onChecked(int tag);
    }
}
