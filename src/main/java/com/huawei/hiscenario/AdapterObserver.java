package com.huawei.hiscenario;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.create.systemcapability.SystemBaseCapabilityActivity;

/**
 * Keeps the group decoration of a system capability list on the adapter's current items whenever
 * the list changes.
 */
public class AdapterObserver extends RecyclerView.AdapterDataObserver {
    private final SystemBaseCapabilityActivity activity;

    public AdapterObserver(SystemBaseCapabilityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        if (activity.adapter == null || activity.itemDecoration == null) {
            return;
        }
        activity.itemDecoration.items = activity.adapter.items;
        if (activity.recyclerView != null) {
            activity.recyclerView.invalidateItemDecorations();
        }
    }
}
