/*
 * Drives drag-to-reorder for the quick-reply list as an ItemTouchHelper callback. It allows up and
 * down drags only while movable is true, and forwards each move to the adapter as a pair of
 * positions. The adapter sets movable from switchState, so rows can be dragged only in editing
 * mode.
 */
package com.huawei.vassistant.callassistant.setting.quickresponse;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 快速响应拖动控制
 *
 */
public class QuickResponseTouchHelper extends ItemTouchHelper.Callback {
    public boolean movable = false;

    public ItemTouchHelperAdapter adapter;

    /**
     * 设置adapter
     * @param adapter adapter
     */
    public void setAdapter(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置可移动的结构
     * @param movable state
     */
    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
        @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // The swipe directions are always zero, so no swipe gesture is enabled and onSwiped has
        // nothing to handle.
        return ItemTouchHelper.Callback.makeMovementFlags(movable ? dragFlags : 0, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
        @NonNull RecyclerView.ViewHolder target) {
        if (adapter != null) {
            adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returning true tells ItemTouchHelper the move was accepted, even when no adapter is set.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    public interface ItemTouchHelperAdapter {
        void onItemMove(int fromPosition, int toPosition);
    }
}
