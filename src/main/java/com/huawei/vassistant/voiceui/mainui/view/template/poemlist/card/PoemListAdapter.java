/*
 * Backs a RecyclerView of poems. onCreateViewHolder inflates each row through data binding, and
 * onBindViewHolder binds the PoemInfo at that position, applies the shared enabled flag to the
 * body and author views, and sends taps on the play image through dispatchItemClick to the one
 * registered ItemClick listener. The enabled flag covers every row, so setEnabled rebinds them all
 * when it changes. The list given to the constructor is held by reference and returned by getData,
 * and callers compare it for equality to decide whether this adapter can be reused.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.poemlist.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.PoemListItemLayoutBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean.PoemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 诗词列表适配器
 *
 */
public class PoemListAdapter extends RecyclerView.Adapter<PoemListAdapter.TermViewHolder> {
    /**
     * The empty initial list is always replaced by the constructor argument, which may be null;
     * getItemCount reports zero rows in that case.
     */
    public List<PoemInfo> poems = new ArrayList<>();

    public ItemClick itemClickListener;

    public boolean enabled;

    public PoemListAdapter(List<PoemInfo> poems, boolean enabled) {
        this.poems = poems;
        this.enabled = enabled;
    }

    public final void dispatchItemClick(PoemInfo poemInfo, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(poemInfo);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TermViewHolder holder, int position) {
        // Skips binding for any position outside 0..size-1.
        if (position < 0 || position > (poems.size() - 1)) {
            return;
        }
        PoemInfo poemInfo = poems.get(position);
        holder.binding.setInfo(poemInfo);
        holder.binding.body.setEnabled(enabled);
        holder.binding.authorInfo.setEnabled(enabled);
        holder.binding.playImage.setOnClickListener(v -> dispatchItemClick(poemInfo, v));
        // The last row hides its divider. INVISIBLE keeps the row's height, where GONE would not.
        // For example, with 3 poems position 2 hides it and positions 0 and 1 show it. The
        // explicit VISIBLE branch is needed because a recycled holder may still carry the hidden
        // state.
        if (position == poems.size() - 1) {
            holder.binding.listDivision.setVisibility(View.INVISIBLE);
        } else {
            holder.binding.listDivision.setVisibility(View.VISIBLE);
        }
        // Applies the bindings now, so a recycled row shows its new poem before layout instead of
        // on a later frame.
        holder.binding.executePendingBindings();
    }

    @NonNull
    @Override
    public TermViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PoemListItemLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.poem_list_item_layout, parent, false);
        return new TermViewHolder(binding);
    }

    public void setItemClickListener(ItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<PoemInfo> getData() {
        return poems;
    }

    @Override
    public int getItemCount() {
        return poems != null ? poems.size() : 0;
    }

    public static class TermViewHolder extends RecyclerView.ViewHolder {
        public PoemListItemLayoutBinding binding;

        public TermViewHolder(@NonNull PoemListItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public void setEnabled(boolean enabled) {
        // Does nothing when the flag is unchanged, which avoids a full rebind. Otherwise
        // notifyDataSetChanged rebinds every row with the new flag.
        if (enabled == this.enabled) {
            return;
        }
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public interface ItemClick {
        void onItemClick(PoemInfo poemInfo);
    }
}
