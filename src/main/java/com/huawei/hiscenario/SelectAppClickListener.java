package com.huawei.hiscenario;

import android.view.View;

import com.huawei.wisescenario.fragment.selectapp.SelectAppAdapter;

/**
 * Click on an app cell of the app grid: hands the cell's position to the adapter's item listener.
 */
public class SelectAppClickListener implements View.OnClickListener {
    private final SelectAppAdapter adapter;

    private final SelectAppAdapter.SelectAppHolder holder;

    public SelectAppClickListener(SelectAppAdapter adapter, SelectAppAdapter.SelectAppHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(view, holder.getLayoutPosition());
        }
    }
}
