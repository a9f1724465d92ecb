/*
 * A RecyclerView for the device grid. It adds a StaggeredItemDecoration, whose highlight
 * showStaggered and hideStaggered switch, and keeps no recycled views for view types -1 to 2. Its
 * touch listener only watches. It records the first move position, and on lift it performs a
 * click, clears that position and makes the description view last stored by GridAdapter visible
 * again. It returns false, so the view's own touch handling still runs.
 */
package com.huawei.hiscenario.features.musiclight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.features.musiclight.adapter.GridAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.musiclight.view.StaggeredItemDecoration;

import java.lang.ref.Reference;

/**
 * Device list
 */

public class DeviceRecyclerView extends RecyclerView {
    public StaggeredItemDecoration decoration;
    /**
     * Null between gestures. Set on the first ACTION_MOVE of a gesture rather than on ACTION_DOWN.
     */
    public Float downX;
    public Float downY;

    public DeviceRecyclerView(@NonNull final Context context) {
        this(context, null);
    }

    public DeviceRecyclerView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construct a new DeviceRecyclerView.
     *
     * @param context The current context
     * @param attrs   The attribute set to apply to this view
     */
    public DeviceRecyclerView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    public final void setupView(final Context context) {
        decoration = new StaggeredItemDecoration(context);
        addItemDecoration(decoration);
        // A limit of 0 for types -1, 0, 1 and 2 means scrapped holders of these types are dropped
        // instead of pooled for reuse.
        getRecycledViewPool().setMaxRecycledViews(-1, 0);
        getRecycledViewPool().setMaxRecycledViews(0, 0);
        getRecycledViewPool().setMaxRecycledViews(1, 0);
        getRecycledViewPool().setMaxRecycledViews(2, 0);
        setOnTouchListener(this::handleTouch);
    }

    public final boolean handleTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Only the first move of a gesture is recorded, and later moves leave it
                // unchanged.
                if (downX == null && downY == null) {
                    downX = event.getX();
                    downY = event.getY();
                }
                break;
            // This switch has no ACTION_CANCEL case, so after a cancelled gesture the recorded
            // position stays until the next lift.
            case MotionEvent.ACTION_UP:
                performClick();
                downX = null;
                downY = null;
                // get() returns null once the referent is cleared, which the inner check handles.
                final Reference<HwTextView> descView = GridAdapter.lastDescView;
                if (descView != null) {
                    final HwTextView hwTextView = descView.get();
                    if (hwTextView != null) {
                        hwTextView.setVisibility(VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public final boolean performClick() {
        return super.performClick();
    }

    /**
     * The flag is ignored, so this call has no effect.
     */
    public void setAnimation(final boolean isSwipeLimit) {
        FindBugs.unused(isSwipeLimit);
    }

    /**
     * Highlights the grid cells while a device is dragged.
     */
    public void showStaggered() {
        if (decoration != null) {
            decoration.setHighlighted(true);
        }
    }

    /**
     * Does nothing if the decoration has not been created.
     */
    public void hideStaggered() {
        if (decoration != null) {
            decoration.setHighlighted(false);
        }
    }
}
