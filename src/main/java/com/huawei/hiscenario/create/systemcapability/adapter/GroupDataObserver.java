package com.huawei.hiscenario.create.systemcapability.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Redraws a group's inner list whenever the outer list changes, so the group shows the same
 * checked states.
 */
public class GroupDataObserver extends RecyclerView.AdapterDataObserver {
    private final SystemCapabilityAdapter.CapabilityGroupHolder holder;

    public GroupDataObserver(SystemCapabilityAdapter.CapabilityGroupHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onChanged() {
        if (holder.groupAdapter != null) {
            holder.groupAdapter.notifyDataSetChanged();
        }
    }
}
