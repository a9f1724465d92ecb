/*
 * Shows each toolbox column as a row holding its own four-wide grid of widgets. The adapter diffs
 * the submitted column list and inflates one column binding per row, and each ViewHolder creates a
 * fresh ToolWidgetAdapter when it is bound. The click callback given to the constructor goes to
 * every holder and from there to every inner adapter, so a tap on any widget in any column reaches
 * the same ToolWidgetCallBack.
 */
package com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.databinding.ToolBoxColumnBinding;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolBoxColumn;

/**
 * 工具箱适配器
 *
 */
public class ToolBoxAdapter extends ListAdapter<ToolBoxColumn, ToolBoxAdapter.ViewHolder> {
    /**
     * Two columns count as the same item only when they are the same instance, so a freshly parsed
     * list of new column objects diffs as all removed and all inserted. The category comparison
     * only matters for a column object that is submitted again.
     */
    public static final DiffUtil.ItemCallback<ToolBoxColumn> DIFF_CALLBACK = new DiffUtil.ItemCallback<ToolBoxColumn>() {
        @Override
        public boolean areContentsTheSame(@NonNull ToolBoxColumn column1, @NonNull ToolBoxColumn column2) {
            return column1.getCategory().equals(column2.getCategory());
        }

        @Override
        public boolean areItemsTheSame(@NonNull ToolBoxColumn column1, @NonNull ToolBoxColumn column2) {
            return column1 == column2;
        }
    };
    public final ToolWidgetCallBack callBack;

    public ToolBoxAdapter(ToolWidgetCallBack callBack) {
        super(DIFF_CALLBACK);
        this.callBack=callBack;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindColumn(getItem(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ToolBoxColumnBinding binding = ToolBoxColumnBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        return new ViewHolder(binding,callBack);
    }

    /**
     * 工具列表单列内容viewholder定义
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ToolBoxColumnBinding binding;
        public final Context context;
        public final ToolWidgetCallBack callBack;

        public ViewHolder(@NonNull ToolBoxColumnBinding binding, ToolWidgetCallBack callBack) {
            super(binding.getRoot());
            this.binding = binding;
            context = binding.getRoot().getContext();
            this.callBack=callBack;
        }

        /**
         * A new inner adapter and GridLayoutManager are created on every bind, so a recycled row
         * never keeps the previous column's widgets. executePendingBindings applies the bound
         * column to the views right away rather than on the next frame.
         */
        public void bindColumn(ToolBoxColumn toolBoxColumn) {
            VaLog.verbose("ViewHolder", "bind tool box column");
            ToolWidgetAdapter adapter = new ToolWidgetAdapter(callBack);
            binding.toolList.setLayoutManager(new GridLayoutManager(context, 4));
            binding.toolList.setAdapter(adapter);
            adapter.submitList(toolBoxColumn.getWidgets());
            binding.setToolBoxColumn(toolBoxColumn);
            binding.executePendingBindings();
        }
    }
}
