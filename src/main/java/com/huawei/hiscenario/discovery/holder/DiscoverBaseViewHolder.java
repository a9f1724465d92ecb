/*
 * Base class for the discovery list row holders: each subclass rebuilds its views in bindData from
 * the row's data list, position and layout id. host is a public listener that the subclasses cast
 * to DiscoveryFragment.
 */
package com.huawei.hiscenario.discovery.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.CardActionListener;

import java.util.List;

public abstract class DiscoverBaseViewHolder<T> extends BaseViewHolder {
    public CardActionListener host;

    public DiscoverBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bindData(List data, int position, long layoutId);
}
