package com.huawei.hiscenario.discovery.holder;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A row of a tab type the discovery page does not show: it binds nothing.
 */
public class EmptyViewHolder extends DiscoverBaseViewHolder<List<Object>> {
    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(List data, int position, long layoutId) {
    }
}
