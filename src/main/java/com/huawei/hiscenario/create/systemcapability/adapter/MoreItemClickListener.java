package com.huawei.hiscenario.create.systemcapability.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;

/**
 * A tap on a "more" row (it opens the next page) of the system capability list, reported as the
 * adapter reports any item.
 */
public class MoreItemClickListener implements View.OnClickListener {
    private final RecyclerView.ViewHolder holder;

    private final SystemCapabilityItemInfo item;

    public MoreItemClickListener(RecyclerView.ViewHolder holder, SystemCapabilityItemInfo item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (holder.getBindingAdapter() instanceof SystemCapabilityAdapter) {
            SystemCapabilityAdapter.dispatchItemClick((SystemCapabilityAdapter) holder.getBindingAdapter(), view,
                holder.getBindingAdapterPosition(), item);
        }
    }
}
