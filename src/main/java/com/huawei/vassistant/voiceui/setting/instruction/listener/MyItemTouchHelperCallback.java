/*
 * Configures an ItemTouchHelper so RecyclerView rows can be reordered by dragging up or down but
 * cannot be swiped away. Each drag step is passed to an ItemTouchMoveListener. Long-press dragging
 * is turned off, so a drag begins only when some caller starts it on the helper, for example
 * through startDrag.
 */
package com.huawei.vassistant.voiceui.setting.instruction.listener;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {
    public ItemTouchMoveListener moveListener;

    public MyItemTouchHelperCallback(ItemTouchMoveListener itemTouchMoveListener) {
        this.moveListener = itemTouchMoveListener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null) {
            // Restores full opacity and normal scale when the interaction ends, whatever was
            // changed on the row while it was held.
            viewHolder.itemView.setAlpha(1.0f);
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
        }
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * 3 combines ItemTouchHelper.UP (1) and DOWN (2). A swipe flag of 0 means the helper never
     * calls onSwiped.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag up and down only, no swipe.
        return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The listener's boolean is returned unchanged, and ItemTouchHelper treats true as a
        // completed move. moveListener must not be null when a drag happens.
        return this.moveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
