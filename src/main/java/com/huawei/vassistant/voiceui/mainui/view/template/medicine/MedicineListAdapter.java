/*
 * Lists a medicine card's article entries in a RecyclerView. Each row is a data-bound item whose
 * info comes from one ListContentItem, and only the last row hides its divider. The constructor
 * keeps the given list itself, so later changes to it show once the adapter is notified.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.medicine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.MedicineArticleItemBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans.ListContentItem;

import java.util.List;

class MedicineListAdapter extends RecyclerView.Adapter<MedicineListAdapter.ListContentViewHolder> {

    public final List<ListContentItem> items;

    public MedicineListAdapter(List<ListContentItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is shown.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ListContentViewHolder holder, int position) {
        // Positions outside the list are ignored instead of being bound.
        if (position < 0 || position >= items.size()) {
            return;
        }
        ListContentViewHolder.getBinding(holder).setInfo(items.get(position));
        // On the last row the divider is INVISIBLE rather than GONE, so that row keeps the same
        // height as the others.
        if (position == items.size() - 1) {
            ListContentViewHolder.getBinding(holder).listDivision.setVisibility(View.INVISIBLE);
        } else {
            ListContentViewHolder.getBinding(holder).listDivision.setVisibility(View.VISIBLE);
        }
        // Applies the bound values at once, so a recycled row does not briefly show its previous
        // item.
        ListContentViewHolder.getBinding(holder).executePendingBindings();
    }

    @NonNull
    @Override
    public ListContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        MedicineArticleItemBinding binding = DataBindingUtil
                .inflate(layoutInflater, R.layout.medicine_article_item, parent, false);
        return new ListContentViewHolder(binding);
    }

    public static class ListContentViewHolder extends RecyclerView.ViewHolder {
        public final MedicineArticleItemBinding binding;

        public ListContentViewHolder(@NonNull MedicineArticleItemBinding viewBinding) {
            super(viewBinding.getRoot());
            this.binding = viewBinding;
        }

        public static MedicineArticleItemBinding getBinding(ListContentViewHolder holder) {
            return holder.binding;
        }
    }
}
