/*
 * Abstract RecyclerView adapter that keeps the caller's list by reference and gives subclasses an
 * append and a bounds-checked lookup over it. Binding does nothing unless a subclass overrides it.
 */
package com.huawei.vassistant.translation.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseAdapter<ENTRY, VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<VH> {

    protected final List<ENTRY> entryList;

    public BaseAdapter(@NonNull List<ENTRY> entryList) {
        this.entryList = entryList;
    }

    /**
     * 追加数据，在传递过来的值为空的情况下不做处理。
     */
    public void appendList(List<ENTRY> appendList) {
        if (appendList == null) {
            return;
        }
        // No notify call is made, so the caller must tell the RecyclerView which range changed.
        entryList.addAll(appendList);
    }

    public List<ENTRY> getEntrys() {
        return entryList;
    }

    public ENTRY getItemByPosition(int position) {
        // Out-of-range positions, including -1, give null rather than an exception.
        if (position < 0 || position >= entryList.size()) {
            return null;
        }
        return entryList.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

    }
}
