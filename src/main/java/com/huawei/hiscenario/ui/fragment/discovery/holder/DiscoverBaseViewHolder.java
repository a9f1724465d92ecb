package com.huawei.hiscenario.ui.fragment.discovery.holder;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.CardClickListener;

/**
 * Base for discovery holders. Subclasses call listener on clicks without a null check, so
 * setListener must run before any click can arrive.
 */
public abstract class DiscoverBaseViewHolder<T> extends BaseViewHolder {

    public CardClickListener listener;

    public DiscoverBaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setListener(CardClickListener listener) {
        this.listener = listener;
    }

    /**
     * bind data to view inside viewholder
     *
     * @param itemData child info collection of this viewholder
     * @param position position of this viewholder
     * @param id       id of the layout this viewholder belongs to
     */
    public abstract void bind(T itemData, int position, long id);
}
