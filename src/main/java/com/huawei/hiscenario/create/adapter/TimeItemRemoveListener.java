package com.huawei.hiscenario.create.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The "add time" row of the specific-time list: asks the page to add one more time.
 */
public class TimeItemRemoveListener implements View.OnClickListener {
    private final RecyclerView.ViewHolder holder;

    public TimeItemRemoveListener(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.getBindingAdapter() instanceof SpecificTimeAdapter) {
            SpecificTimeAdapter adapter = (SpecificTimeAdapter) holder.getBindingAdapter();
            if (adapter.listener != null) {
                adapter.listener.addOneTimeItem();
            }
        }
    }
}
