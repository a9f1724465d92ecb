/*
 * Wraps a data-binding object so the adapter can fetch it back when binding. The binding's root
 * view becomes the holder's item view.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class MyViewHolder  extends RecyclerView.ViewHolder {
    public ViewDataBinding binding;

    public MyViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
