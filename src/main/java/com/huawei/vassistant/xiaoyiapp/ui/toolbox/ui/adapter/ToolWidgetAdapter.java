/*
 * Lists the widgets of one toolbox column and forwards taps on them. The adapter diffs the widget
 * list, inflates one widget binding per cell and passes its callback to every ViewHolder.
 * bindWidget puts the widget on the binding and installs a click listener that calls onWidgetClick
 * with that widget.
 */
package com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.databinding.ToolBoxWidgetBinding;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolWidget;

/**
 * 工具箱单个工具列表适配器
 *
 */
public class ToolWidgetAdapter extends ListAdapter<ToolWidget, ToolWidgetAdapter.ViewHolder> {
    /**
     * Two widgets count as the same item only when they are the same instance, so widgets from a
     * new parse always diff as replaced. Equal titles mark the contents unchanged only for a
     * widget object that is submitted again.
     */
    public static final DiffUtil.ItemCallback<ToolWidget> DIFF_CALLBACK = new DiffUtil.ItemCallback<ToolWidget>() {
        @Override
        public boolean areContentsTheSame(@NonNull ToolWidget toolWidget1, @NonNull ToolWidget toolWidget2) {
            return toolWidget1.getTitle().equals(toolWidget2.getTitle());
        }

        @Override
        public boolean areItemsTheSame(@NonNull ToolWidget toolWidget1, @NonNull ToolWidget toolWidget2) {
            return toolWidget1 == toolWidget2;
        }
    };
    public final ToolWidgetCallBack callBack;

    public ToolWidgetAdapter(ToolWidgetCallBack callBack) {
        super(DIFF_CALLBACK);
        this.callBack = callBack;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindWidget(getItem(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ToolBoxWidgetBinding binding = ToolBoxWidgetBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        return new ViewHolder(binding, callBack);
    }

    /**
     * 工具调用viewholder定义
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ToolBoxWidgetBinding binding;
        public final ToolWidgetCallBack callBack;

        public ViewHolder(@NonNull ToolBoxWidgetBinding binding, ToolWidgetCallBack callBack) {
            super(binding.getRoot());
            this.binding = binding;
            this.callBack = callBack;
        }

        public void bindWidget(ToolWidget toolWidget) {
            VaLog.verbose("ViewHolder", "bind tool box widget");
            binding.setToolWidget(toolWidget);
            // The listener is replaced on each bind, so a recycled cell reports the widget it
            // shows now, not the one it held before.
            binding.getRoot().setOnClickListener((View view) -> onWidgetClicked(toolWidget, view));
            binding.executePendingBindings();
        }

        /**
         * The clicked view is ignored; only the widget is passed on to the callback.
         */
        public final void onWidgetClicked(ToolWidget widget, View view) {
            callBack.onWidgetClick(widget);
        }
    }
}
