/*
 * Shows VisionAbility rows through a ListAdapter, each row inflated from a data-binding layout.
 * Lists given to submitList are diffed with DIFF_CALLBACK. bind pushes the ability into the
 * binding and sets a click listener. Taps that pass the rapid-click check go to the callback
 * supplied at construction.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.pagedetectabilitiesmsg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.VisionAbilityBinding;

public class VisionAbilitiesAdapter extends ListAdapter<VisionAbility, VisionAbilitiesAdapter.ViewHolder> {
    public static final DiffUtil.ItemCallback<VisionAbility> DIFF_CALLBACK =
        new DiffUtil.ItemCallback<VisionAbility>() {
            @Override
            public boolean areItemsTheSame(@NonNull VisionAbility oldItem, @NonNull VisionAbility newItem) {
                // Enum constants are singletons, so identity decides whether two rows show the
                // same ability.
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull VisionAbility oldItem, @NonNull VisionAbility newItem) {
                // Contents count as unchanged while both share the same title string resource id.
                return oldItem.getAbilityText() == newItem.getAbilityText();
            }
        };

    public final VisionAbilityCallBack callBack;

    public VisionAbilitiesAdapter(VisionAbilityCallBack callBack) {
        super(DIFF_CALLBACK);
        this.callBack = callBack;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VisionAbilityBinding binding = VisionAbilityBinding.inflate(LayoutInflater.from(parent.getContext()),
            parent, false);
        return new ViewHolder(binding, callBack);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final VisionAbilityBinding binding;
        public final VisionAbilityCallBack callBack;

        public ViewHolder(@NonNull VisionAbilityBinding binding, VisionAbilityCallBack callBack) {
            super(binding.getRoot());
            this.binding = binding;
            this.callBack = callBack;
        }

        public void bind(VisionAbility item) {
            // The listener is replaced on every bind, so a recycled row always reports the ability
            // it now shows.
            binding.getRoot().setOnClickListener((view) -> onItemClick(item, view));
            binding.setVisionAbility(item);
            // Applies the bound ability to the views now rather than on the next frame, so the
            // views are current before the text size is rescaled.
            binding.executePendingBindings();
            SuperFontSizeUtil.scaleTextSizeFromRes(binding.abilityName, R.dimen.cs_16_textsize, 1.3F);
        }

        public final void onItemClick(VisionAbility ability, View view) {
            // A tap that comes too soon after an earlier one is logged and dropped.
            if (IaUtils.isRapidClick()) {
                VaLog.i("ViewHolder", "ignore fast click");
                return;
            }
            callBack.onVisionAbilityClick(ability);
        }
    }
}
