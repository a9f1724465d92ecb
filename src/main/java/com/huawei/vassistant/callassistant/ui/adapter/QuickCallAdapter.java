/*
 * Lists quick call entries by type: type 0 rows inflate the add-entry layout and every other type
 * inflates the message layout. Only type 1 rows get their content bound into tv_msg. The adapter
 * keeps the caller's list itself rather than a copy, so removeItem() changes that list too, and a
 * null list becomes a new empty one.
 */
package com.huawei.vassistant.callassistant.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.QuickItemsBean;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseSkillViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 快捷通话列表适配器
 */
public class QuickCallAdapter extends RecyclerView.Adapter<BaseSkillViewHolder> {
    public List<QuickItemsBean> items;

    public QuickCallAdapter(List<QuickItemsBean> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    /**
     * Returns empty instead of throwing for an out-of-range position.
     */
    public Optional<QuickItemsBean> getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return Optional.of(items.get(position));
        }
        return Optional.empty();
    }

    /**
     * Ignores out-of-range positions. Otherwise it removes the item and notifies only that row, so
     * the later rows shift up with animation.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSkillViewHolder holder, int position) {
        if (position >= 0 && position < items.size()) {
            QuickItemsBean bean = items.get(position);
            if (bean.getType() == 1) {
                holder.setTextById(R.id.tv_msg, bean.getContent());
            }
        }
    }

    @NonNull
    @Override
    public BaseSkillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View holder = inflater.inflate(R.layout.item_quick_call_add, parent, false);
            return new BaseSkillViewHolder(holder);
        } else {
            View holder = inflater.inflate(R.layout.item_quick_call, parent, false);
            return new BaseSkillViewHolder(holder);
        }
    }
}
