/*
 * RecyclerView adapter for encyclopedia rows. Each EncyclopediaItemInfo's item type selects one of
 * four data-binding layouts, and binding sets the item on the matching generated binding class.
 * The view type falls back to GRAPHIC when the list, position or item is missing, while an unknown
 * type taken from an item makes view creation throw.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.EncyclopediaGraphBinding;
import com.huawei.vassistant.voiceui.databinding.EncyclopediaItemBinding;
import com.huawei.vassistant.voiceui.databinding.EncyclopediaItemGraphBinding;
import com.huawei.vassistant.voiceui.databinding.EncyclopediaItemNotitleBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaItemInfo;

import java.util.List;

public class EncyclopediaAdapter extends RecyclerView.Adapter<MyViewHolder> {
    private static final String TAG = "EncyclopediaAdapter";
    /**
     * setItems only stores the reference and calls no notify method.
     */
    public List<EncyclopediaItemInfo> items;

    public void setItems(List<EncyclopediaItemInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty, so nothing is created or bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and a null list fall back to GRAPHIC instead of throwing.
        if (items == null || position < 0 || position >= items.size()) {
            return EncyclopediaType.GRAPHIC;
        }
        EncyclopediaItemInfo candItem = items.get(position);
        if (candItem != null) {
            // Returned unchecked. A value outside the four EncyclopediaType constants reaches
            // onCreateViewHolder and hits its default branch.
            return candItem.getItemType();
        }
        return EncyclopediaType.GRAPHIC;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case EncyclopediaType.GRAPHIC:
                EncyclopediaGraphBinding encyclopediaGraphBinding =
                    DataBindingUtil.inflate(inflater, R.layout.encyclopedia_graph, parent, false);
                return new MyViewHolder(encyclopediaGraphBinding);
            case EncyclopediaType.TEXT:
                EncyclopediaItemNotitleBinding encyclopediaItemNotitleBinding =
                    DataBindingUtil.inflate(inflater, R.layout.encyclopedia_item_notitle,
                        parent, false);
                return new MyViewHolder(encyclopediaItemNotitleBinding);
            case EncyclopediaType.LIST:
                EncyclopediaItemBinding encyclopediaItemBinding =
                    DataBindingUtil.inflate(inflater, R.layout.encyclopedia_item, parent, false);
                return new MyViewHolder(encyclopediaItemBinding);
            case EncyclopediaType.MULTI_GRAPH:
                EncyclopediaItemGraphBinding encyclopediaItemGraphBinding =
                    DataBindingUtil.inflate(inflater, R.layout.encyclopedia_item_graph, parent,
                        false);
                return new MyViewHolder(encyclopediaItemGraphBinding);
            default:
                // Only the four known types have layouts, so any other item type fails here at
                // creation time.
                throw new IllegalArgumentException("invalid itemType" + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Recomputed with the same fallbacks, so it matches the type used when this holder was
        // created for the same item.
        int itemViewType = getItemViewType(position);
        EncyclopediaItemInfo itemInfo = null;
        if (items != null && position >= 0 && position < items.size()) {
            itemInfo = items.get(position);
        }
        ViewDataBinding binding = holder.getBinding();
        // Null items, or a holder without a binding, are left showing whatever they last
        // displayed.
        if (itemInfo == null || binding == null) {
            return;
        }
        VaLog.info(TAG, "onBindViewHolder viewType {}, position {}", itemViewType, position);
        switch (itemViewType) {
            case EncyclopediaType.GRAPHIC:
                // Each cast happens only when the binding class matches the type, so a mismatch
                // leaves the row unbound instead of throwing.
                if (binding instanceof EncyclopediaGraphBinding) {
                    ((EncyclopediaGraphBinding) binding).setItemInfo(itemInfo);
                }
                break;
            case EncyclopediaType.TEXT:
                if (binding instanceof EncyclopediaItemNotitleBinding) {
                    ((EncyclopediaItemNotitleBinding) binding).setItemInfo(itemInfo);
                }
                break;
            case EncyclopediaType.LIST:
                if (binding instanceof EncyclopediaItemBinding) {
                    ((EncyclopediaItemBinding) binding).setItemInfo(itemInfo);
                }
                break;
            case EncyclopediaType.MULTI_GRAPH:
                if (binding instanceof EncyclopediaItemGraphBinding) {
                    ((EncyclopediaItemGraphBinding) binding).setItemInfo(itemInfo);
                }
                break;
            default:
                VaLog.warn(TAG, "invalid itemType {}", itemViewType);
        }
        // Forces the binding to apply now, so the row has its data before RecyclerView measures
        // and lays it out.
        binding.executePendingBindings();
    }
}
