/*
 * Drives long-press drag reordering of the device list. ItemTouchHelper asks getMovementFlags when
 * a drag begins, calls onMove for each slot the item crosses, and calls clearView when the item is
 * dropped. onMove reorders the shared lightList in place and tells the adapter, so the list and
 * the adapter must refer to the same data. On grid layouts the owning DeviceRecyclerView's
 * highlight is shown during the drag and hidden in clearView. Swipe flags are always 0, so swiping
 * is never enabled.
 */
package com.huawei.wisescenario.musiclight.help;

import android.view.HapticFeedbackConstants;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.features.musiclight.adapter.GridAdapter;
import com.huawei.hiscenario.features.musiclight.bean.LightInfo;
import com.huawei.hiscenario.features.musiclight.view.DeviceRecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * 设备ItemTouchHelper
 *
 */
public class DeviceItemTouchHelper extends ItemTouchHelper.Callback {

    public List<LightInfo> lightList;

    public GridAdapter adapter;

    public DeviceRecyclerView recyclerView;

    public DeviceItemTouchHelper(List<LightInfo> list, GridAdapter adapter, DeviceRecyclerView recyclerView) {
        this.lightList = list;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Haptic feedback is switched on only for this one long-press buzz.
        // View.performHapticFeedback does nothing while the view's own setting is off, and
        // FLAG_IGNORE_GLOBAL_SETTING lets it vibrate even when system touch feedback is off.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder.itemView.setHapticFeedbackEnabled(true);
            viewHolder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            viewHolder.itemView.setHapticFeedbackEnabled(false);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Uses the field, not the parameter, so the highlight goes to the DeviceRecyclerView
            // given at construction.
            this.recyclerView.showStaggered();
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        // Stepwise adjacent swaps move one item and shift the ones between by one, like a remove
        // then an insert. For example, [A,B,C,D] moved from 1 to 3 becomes [A,C,B,D] and then
        // [A,C,D,B], which is what notifyItemMoved describes.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(lightList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(lightList, i, i - 1);
            }
        }

        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rebinds every item after the drop, then clears the highlight and resets the background
        // to fully transparent (colour 0).
        adapter.notifyDataSetChanged();
        this.recyclerView.hideStaggered();
        viewHolder.itemView.setBackgroundColor(0);
    }
}
