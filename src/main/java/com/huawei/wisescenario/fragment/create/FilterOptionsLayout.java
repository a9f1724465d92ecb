/*
 * Lays out single-choice filter toggles in rows. Each row fills left to right, and a new row
 * starts when the next child would pass the right padding. setItems inflates one item view per
 * FilterItem, tags its toggle with the item id and sizes it to itemWidth, which the constructors
 * compute once from the screen width and screen type. A tap runs itemClickListener, which unchecks
 * every other checked toggle through uncheckOthers, keeps the tapped one checked and reports its
 * id. onMeasure and onLayout apply the same wrapping rule with lineSpacing and itemSpacing, so the
 * rows that are laid out match the measured height.
 */
package com.huawei.wisescenario.fragment.create;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.uikit.hwtoggle.widget.HwToggleButton;
import com.huawei.wisescenario.bean.FilterItem;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter options layout
 *
 */
public class FilterOptionsLayout extends ViewGroup {
    private static final Logger LOGGER = LoggerFactory.getLogger(FilterOptionsLayout.class);

    /**
     * Default gaps and side padding are converted from dp to pixels by CollectionUtils.dipToPx
     * once, when the class is initialised.
     */
    public static final int DEFAULT_LINE_SPACING = CollectionUtils.dipToPx(8.0f);
    public static final int DEFAULT_ITEM_SPACING = CollectionUtils.dipToPx(8.0f);
    /**
     * Used only by computeItemWidth, as the amount taken off each side of the screen width; it is
     * never applied as view padding.
     */
    public static final int HORIZONTAL_PADDING = CollectionUtils.dipToPx(12);
    /**
     * Minimum width given to each toggle in setItems. It is set by computeItemWidth and is not
     * refreshed when itemSpacing changes later.
     */
    public int itemWidth;
    /**
     * lineSpacing is the vertical gap between rows and itemSpacing the horizontal gap after each
     * child; onMeasure and onLayout both read them.
     */
    public int lineSpacing = DEFAULT_LINE_SPACING;
    public int itemSpacing = DEFAULT_ITEM_SPACING;
    public OnCheckedChangeListener checkedChangeListener;

    /**
     * Makes the toggles behave as a single choice: at most one stays checked after a tap, and the
     * tapped one is always left checked.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof HwToggleButton) {
                ToggleButton toggle = FindBugs.cast(view);
                // The tag holds the FilterItem id that setItems stored on the button.
                Integer id = FindBugs.cast(toggle.getTag());
                uncheckOthers(FilterOptionsLayout.this, id);
                // A ToggleButton has already flipped its own state when onClick runs, so this
                // re-checks an item that was tapped while already checked rather than leaving
                // nothing selected.
                toggle.setChecked(true);
                // The listener is called without a null check, so setOnCheckedChangeListener must
                // be called before any item can be tapped.
                checkedChangeListener.onItemChecked(id);
            }
        }
    };

    public FilterOptionsLayout(Context context) {
        this(context, null);
    }

    public FilterOptionsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterOptionsLayout(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        computeItemWidth();
    }

    @TargetApi(21)
    public FilterOptionsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        computeItemWidth();
    }

    /**
     * Declared final because the constructors call it. It runs before any setter, so it always
     * sees the default itemSpacing.
     */
    public final void computeItemWidth() {
        AutoScreenColumn screen = new AutoScreenColumn(getContext());
        int total = screen.getWidthInPx();
        /* Ten items on a pad, eight on a Mate X, four otherwise. */
        int itemCount = 4;
        if (screen.getScreenType() == ScreenType.SCREEN_PAD) {
            itemCount = 10;
        } else if (screen.getScreenType() == ScreenType.SCREEN_MATE_X) {
            itemCount = 8;
        }
        int itemSpacing = getItemSpacing();
        // Example with 1080 px of screen width, a 36 px padding, a 24 px spacing and 4 items:
        // (1080 - 72 - 72) / 4 = 234 px. Integer division drops any remainder.
        itemWidth = (total - 2 * HORIZONTAL_PADDING - (itemCount - 1) * itemSpacing) / itemCount;
    }

    /**
     * Expects every child to be an item root built by setItems that contains a toggle with id
     * filter_item. Only checked toggles whose tag differs from id are changed, so the toggle that
     * matches id keeps its state.
     */
    public static void uncheckOthers(FilterOptionsLayout layout, int id) {
        final int childCount = layout.getChildCount();
        if (childCount == 0) {
            return;
        }
        for (int i = 0; i < childCount; ++i) {
            View item = layout.getChildAt(i);
            HwToggleButton toggle = item.findViewById(R.id.filter_item);
            Integer itemId = FindBugs.cast(toggle.getTag());
            // itemId is unboxed to int for this comparison.
            if (toggle.isChecked() && itemId != id) {
                toggle.setChecked(false);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // With an UNSPECIFIED width the line limit is unbounded, so no child ever wraps and all of
        // them sit on one row.
        int maxWidth = Integer.MAX_VALUE;
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            maxWidth = widthSize;
        }

        // currentWidth is the x cursor within the current row and currentHeight is the top of that
        // row. height ends as the bottom of the last visible child.
        int currentWidth = getPaddingLeft();
        int currentHeight = getPaddingTop();
        int maxLineWidth = maxWidth - getPaddingRight();

        int width = 0;
        int height = getPaddingTop();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Children are measured against this view's own specs, minus its padding, as
            // ViewGroup.measureChild does.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childMarginLeft = 0;
            int childMarginRight = 0;

            // Only MarginLayoutParams carry margins. The generateLayoutParams overrides below make
            // sure inflated children get them.
            LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginParams = (MarginLayoutParams) layoutParams;
                childMarginLeft += marginParams.leftMargin;

                childMarginRight += marginParams.rightMargin;
            }

            // Wrap to a new line below the previous child when this one does not fit
            if (currentWidth + childMarginLeft + child.getMeasuredWidth() > maxLineWidth) {
                currentWidth = getPaddingLeft();
                currentHeight = height + lineSpacing;
            }

            currentWidth += childMarginLeft;
            currentWidth += child.getMeasuredWidth();

            // height follows the last child placed, so it becomes the bottom of the final row once
            // the loop ends.
            height = currentHeight + child.getMeasuredHeight();

            // width is the furthest right edge reached by any child, not counting that child's
            // right margin. Example: with 234 px items and a 24 px gap, a fourth item ends at 774
            // + 234 = 1008, and in a 1080 px line a fifth item starting at 1032 wraps.
            width = Math.max(width, currentWidth);

            currentWidth += childMarginRight;
            // The next child starts after this child's right margin plus itemSpacing.
            currentWidth += itemSpacing;
            // Only the last child's right margin is added to the measured width.
            if (i == getChildCount() - 1) {
                width += childMarginRight;
            }
        }
        width += getPaddingRight();
        height += getPaddingBottom();

        // The content size is then reconciled with the parent's constraints. EXACTLY takes the
        // given size, AT_MOST clamps to it, and UNSPECIFIED keeps the content size.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            default:
                break;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            default:
                break;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }

        // Positions are first computed as if the direction were left to right and are mirrored per
        // child below when the layout is right to left.
        boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
        int currentLeft = isRtl ? getPaddingRight() : getPaddingLeft();
        int currentTop = getPaddingTop();

        int areaLeft = currentLeft;
        // areaRight is in this view's own coordinates, so it is the width minus the end-side
        // padding.
        int areaRight = r - l - (isRtl ? getPaddingLeft() : getPaddingRight());
        int childBottom = currentTop;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int rightOffset = 0;
            int leftOffset = 0;

            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginParams = (MarginLayoutParams) layoutParams;
                // Start and end margins are used here so the margins follow the layout direction.
                leftOffset = MarginLayoutParamsCompat.getMarginStart(marginParams);

                rightOffset += MarginLayoutParamsCompat.getMarginEnd(marginParams);
            }

            // This is the same wrapping test as in onMeasure. A new row starts lineSpacing below
            // the bottom of the previous child.
            if (currentLeft + leftOffset + child.getMeasuredWidth() > areaRight) {
                currentLeft = areaLeft;
                currentTop = childBottom + lineSpacing;
            }

            int childLeft = currentLeft + leftOffset;
            int childRight = childLeft + child.getMeasuredWidth();
            childBottom = currentTop + child.getMeasuredHeight();

            // Mirror the horizontal position for right-to-left layouts
            if (isRtl) {
                // Mirrors the child across the full width. For example, with a layout width of
                // 1000, currentLeft 36, no margin and a child width of 200, the left-to-right
                // bounds 36..236 become 764..964.
                childLeft = r - l - childRight;
                childRight = r - l - currentLeft - leftOffset;
            }
            child.layout(childLeft, currentTop, childRight, childBottom);
            // The cursor advances past the end margin, start margin, child width and itemSpacing,
            // matching the advance in onMeasure.
            currentLeft += rightOffset;
            currentLeft += leftOffset;
            currentLeft += child.getMeasuredWidth();

            currentLeft += itemSpacing;
        }
    }

    /**
     * The three overrides give every child MarginLayoutParams, so layout_margin attributes on the
     * inflated item root are kept and read by onMeasure and onLayout.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    /**
     * Set items to be displayed.
     *
     * @param context Context
     * @param options Options
     */
    public void setItems(Context context, List<FilterItem> options) {
        // Existing views are removed first, so a null list leaves the layout empty.
        removeAllViews();
        if (options == null) {
            return;
        }
        for (FilterItem item : options) {
            if (item == null) {
                continue;
            }
            // Inflating with this view as parent but not attached lets the item root's layout
            // attributes be read through generateLayoutParams before addView attaches it.
            View root = LayoutInflater.from(context).inflate(R.layout.hiscenario_filter_item, this, false);
            View optionView = root.findViewById(R.id.filter_item);
            // Roots without an HwToggleButton under id filter_item are not added.
            if (optionView instanceof HwToggleButton) {
                HwToggleButton button = (HwToggleButton) optionView;
                String value = item.getValue();
                button.setText(value);
                // The on and off texts are the same value, so the label does not change when the
                // toggle flips.
                button.setTextOff(value);
                button.setTextOn(value);
                // The click handler and uncheckOthers read this id back from the tag.
                button.setTag(item.getId());
                // Checked states are copied as given; the single-choice rule is enforced only when
                // an item is tapped.
                button.setChecked(item.isChecked());
                button.setMinimumWidth(itemWidth);
                button.setOnClickListener(itemClickListener);
                button.setMaxEms(18);
                addView(root);
            }
        }
    }

    /**
     * Get the spaces between two items
     *
     * @return Item spacing
     */
    public int getItemSpacing() {
        return itemSpacing;
    }

    /**
     * Set the spaces between two items
     *
     * @param itemSpacing Itemspacing
     */
    public void setItemSpacing(int itemSpacing) {
        // Neither spacing setter requests a new layout, so a change takes effect on the next
        // measure and layout pass.
        this.itemSpacing = itemSpacing;
    }

    /**
     * Get the spaces between two lines.
     *
     * @return Line spacing
     */
    public int getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Set spaces between two lines.
     *
     * @param lineSpacing Line spacing
     */
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * Set listener for checked changed.
     *
     * @param listener Listener
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * Listener for checked changed event.
     */
    public interface OnCheckedChangeListener {

        /**
         * Triggered when a checked item changed.
         *
         * @param value   the id of the checked item
         */
        void onItemChecked(int value);
    }
}
