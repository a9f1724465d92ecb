/*
 * Handles long-press drag reordering of the light list and keeps the stored device order in step
 * with it. Each onMove reorders lightList in place, notifies the adapter, and then writes the full
 * list of device ids, in the new order, into dialogParams through
 * LightCommands.setLightDeviceIdList. While a drag runs on a LinearLayoutManager, the
 * LightRecyclerView's enableLight is called, and clearView calls disableLight when the item is
 * dropped. Swipe flags are always 0, so swiping is never enabled.
 */
package com.huawei.wisescenario.musiclight.help;

import android.view.HapticFeedbackConstants;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.LightCommands;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.features.musiclight.adapter.LightListAdapter;
import com.huawei.hiscenario.features.musiclight.bean.LightInfo;
import com.huawei.hiscenario.features.musiclight.view.LightRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 灯光列表item拖动辅助类
 *
 */
public class LightItemTouchHelper extends ItemTouchHelper.Callback {
    public List<LightInfo> lightList;

    public LightListAdapter adapter;

    public LightRecyclerView recyclerView;

    public DialogParams dialogParams;

    public LightItemTouchHelper(List<LightInfo> list, LightListAdapter adapter,
                                LightRecyclerView recyclerView, DialogParams params) {
        this.lightList = list;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.dialogParams = params;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Feedback is enabled just long enough for one vibration, and that vibration also
            // ignores the system feedback setting.
            viewHolder.itemView.setHapticFeedbackEnabled(true);
            viewHolder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            viewHolder.itemView.setHapticFeedbackEnabled(false);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // instanceof also holds for subclasses such as GridLayoutManager, so grid layouts take the
        // four-way branch too.
        boolean showStatus = recyclerView.getLayoutManager() instanceof LinearLayoutManager;
        if (showStatus) {
            this.recyclerView.enableLight();
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                | ItemTouchHelper.RIGHT, 0);
        } else {
            // 其他布局只允许上下拖动
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        // Adjacent swaps shift the items in between by one. Moving index 3 to 0 in [A,B,C,D]
        // yields [A,B,D,C], then [A,D,B,C], then [D,A,B,C], matching notifyItemMoved(3, 0).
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

        // Rebuilt on every step of the drag, not only on drop, so dialogParams holds the order
        // currently on screen.
        List<String> deviceIds = new ArrayList<>();
        for (LightInfo info : lightList) {
            deviceIds.add(info.getDevId());
        }
        LightCommands.setLightDeviceIdList(dialogParams, deviceIds);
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
        this.recyclerView.disableLight();
        viewHolder.itemView.setBackgroundColor(0);
        // Full rebind after the drop so every row is redrawn from the reordered list.
        adapter.notifyDataSetChanged();
    }
}
