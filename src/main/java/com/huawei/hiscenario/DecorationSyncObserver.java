package com.huawei.hiscenario;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.create.systemcapability.adapter.SystemCapabilityItemDecoration;
import com.huawei.hiscenario.features.doorlock.DoorLockCustomDialog;

/**
 * Keeps the door-lock dialog's group decoration on the adapter's current items (as AdapterObserver does for the
 * system-capability page) and redraws the decorations; the divider goes with it.
 */
public class DecorationSyncObserver extends RecyclerView.AdapterDataObserver {
    private final DoorLockCustomDialog dialog;

    private final SystemCapabilityItemDecoration decoration;

    private final CustomDividerItemDecoration divider;

    public DecorationSyncObserver(DoorLockCustomDialog dialog, SystemCapabilityItemDecoration decoration,
        CustomDividerItemDecoration divider) {
        this.dialog = dialog;
        this.decoration = decoration;
        this.divider = divider;
    }

    @Override
    public void onChanged() {
        if (dialog.adapter == null) {
            return;
        }
        decoration.items = dialog.adapter.items;
        if (dialog.recyclerView != null) {
            dialog.recyclerView.invalidateItemDecorations();
        }
    }
}
