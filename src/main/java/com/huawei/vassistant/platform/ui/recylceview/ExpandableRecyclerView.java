/*
 * RecyclerView that shows a fixed number of fixed-height rows when collapsed and animates its
 * height open or shut. setAdapter sizes the view from three things: the item count, the row height
 * from getItemMeasureHeight, and any display count saved on a StreamTextViewEntry. switchState
 * runs a ValueAnimator whose callbacks drive the height, pause normal measuring, and write the new
 * expanded state and display count back to that entry so a rebound view restores them. bindEntry
 * must run before setAdapter for the saved count to be picked up, and subclasses supply the row
 * height and the expand-control updates.
 */
package com.huawei.vassistant.platform.ui.recylceview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.chat.main.StreamTextViewEntry;

/**
 * Expandable RecyclerView
 */
public class ExpandableRecyclerView extends RecyclerView implements Expandable,
        Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "ExpandableRecyclerView";
    public ViewEntry viewEntry;
    public int position;
    public boolean animating = false;
    public boolean expandable = false;
    public boolean expanded = false;
    /**
     * Upper limit on rows shown when expanded; it stays 0 until setMaxDisplayItems is called, and
     * switchState then computes zero display lines.
     */
    public int maxDisplayItems;
    public int itemHeight;
    public int itemCount;
    public int collapsedLines;
    /**
     * Rows to show, as stored on the entry; 0 means nothing is stored, and setAdapter then falls
     * back to the collapsed row count.
     */
    public int displayCount;

    /**
     * Constructor.
     * @param context context
     * @param attrs attrs
     */
    public ExpandableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor.
     * @param context context
     * @param attrs attr
     * @param defStyleAttr defStyleAttr
     */
    public ExpandableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ExpandableRecyclerView);
        // Rows visible while collapsed, read from the collapsedLines XML attribute, or 3 when the
        // attribute is absent.
        this.collapsedLines = a.getInt(R.styleable.ExpandableRecyclerView_collapsedLines, 3);
        a.recycle();
    }

    /**
     * Hook run from setAdapter only when there are more items than collapsedLines; empty here.
     */
    public void initExpandView() { }

    /**
     * switch expand state
     * @param expand expand still collapse
     */
    public void updateExpandState(boolean expand) {

    }

    /**
     * measure one view
     * @return measured height
     */
    public int getItemMeasureHeight() {
        // The base row height is 0, so the view gets zero height unless a subclass measures a real
        // row.
        return 0;
    }

    public final void loadDisplayCount() {
        // Only a StreamTextViewEntry carries a saved count; for any other entry or a null one,
        // displayCount keeps its previous value.
        if (this.viewEntry instanceof StreamTextViewEntry) {
            StreamTextViewEntry viewEntry = (StreamTextViewEntry) this.viewEntry;
            this.displayCount = viewEntry.getReferenceDisplayCount();
        }
    }

    public void loadExpandState() {
        // Reads the saved state so a recycled view uses this entry's state rather than whatever
        // the last bound entry left behind.
        if (this.viewEntry instanceof StreamTextViewEntry) {
            StreamTextViewEntry viewEntry = (StreamTextViewEntry) this.viewEntry;
            this.expanded = viewEntry.isReferenceExpand();
        }
    }

    /**
     * bind entry data to view.
     * @param entry entry data
     * @param position position
     */
    public void bindEntry(ViewEntry entry, int position) {
        this.viewEntry = entry;
        this.position = position;
    }

    @Override
    public boolean isExpandable() {
        return this.expandable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        VaLog.info(TAG, "onAnimationStart {}", expanded);
        // Setting animating before the first frame makes onMeasure accept the animated height. The
        // control is updated to the target state, the opposite of expanded, because expanded flips
        // only at the end.
        this.animating = true;
        updateExpandState(!expanded);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
        // The state flips here, once the height change has finished, and is saved on the entry
        // together with the displayCount chosen in switchState.
        expanded = !expanded;
        if (this.viewEntry instanceof StreamTextViewEntry) {
            VaLog.d(TAG, "set Expandable and displayCount {} {}", expanded, displayCount);
            StreamTextViewEntry viewEntry = (StreamTextViewEntry) this.viewEntry;
            viewEntry.setReferenceExpand(this.expanded);
            viewEntry.setReferenceDisplayCount(this.displayCount);
        }
        if (expanded) {
            // After opening, the fixed height is replaced by WRAP_CONTENT so the list sizes to its
            // content; after closing, the last animated height of collapsedLines rows stays in
            // place.
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.requestLayout();
        }
        VaLog.info(TAG, "onAnimationEnd {}", expanded);
        this.clearAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        VaLog.info(TAG, "onAnimationUpdate {}", animation.getAnimatedValue());
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // Each frame sets the height to the animated integer in pixels and requests a new layout.
        params.height = (Integer) animation.getAnimatedValue();
        this.requestLayout();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // While animating, the view takes the parent's spec sizes directly so RecyclerView's own
        // measuring does not override the height set by the animator.
        if (animating) {
            int width = MeasureSpec.getSize(widthSpec);
            int height = MeasureSpec.getSize(heightSpec);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    @Override
    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // A null adapter leaves the size and the expandable flag unchanged.
        if (adapter == null) {
            return;
        }
        this.itemCount = adapter.getItemCount();
        this.expandable = adapter.getItemCount() > this.collapsedLines;
        if (expandable) {
            initExpandView();
        }
        this.itemHeight = getItemMeasureHeight();
        ViewGroup.LayoutParams params = this.getLayoutParams();
        loadDisplayCount();
        // Example: itemHeight 100, collapsedLines 3, 5 items and no saved count give 300 px; a
        // saved count of 5 gives 500 px.
        params.height = this.displayCount == 0 ? this.itemHeight * Math.min(this.collapsedLines, this.itemCount)
                : this.displayCount * this.itemHeight;
        this.setLayoutParams(params);
    }

    public void setMaxDisplayItems(int maxDisplayItems) {
        this.maxDisplayItems = maxDisplayItems;
    }

    @Override
    public void switchState() {
        // Ignored when there is nothing to expand or while an animation runs, so rapid taps cannot
        // stack animations.
        if (!expandable || animating) {
            return;
        }
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        // Example: 8 items, maxDisplayItems 5, collapsedLines 3 and itemHeight 100. A collapsed
        // list animates from 300 to 500 and sets displayCount 5; an expanded one animates from 500
        // to 300 and sets displayCount 3.
        int displayLines = Math.min(adapter.getItemCount(), this.maxDisplayItems);
        ValueAnimator animator = null;
        // expanded is refreshed from the entry first, so the direction follows the saved state.
        loadExpandState();
        if (this.expanded) {
            animator = ValueAnimator.ofInt(this.itemHeight * displayLines, this.itemHeight * this.collapsedLines);
            this.displayCount = this.collapsedLines;
        } else {
            animator = ValueAnimator.ofInt(this.itemHeight * this.collapsedLines, this.itemHeight * displayLines);
            this.displayCount = displayLines;
        }
        animator.setDuration(DEFAULT_ANIM_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.removeListener(this);
        animator.addListener(this);
        animator.removeUpdateListener(this);
        animator.addUpdateListener(this);
        animator.start();
    }
}
