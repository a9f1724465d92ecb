package com.huawei.vassistant.platform.ui.feedback.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在内层适配器的条目之后追加底部视图（加载更多）。加载完毕后不再显示底部视图。
 * 数据变化时通知本包装器。
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 底部视图的类型从此值开始，避开内层适配器的类型
     */
    private static final int TYPE_FOOTER_BASE = 200000;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;

    private final List<View> footerViews = new ArrayList<>();

    private boolean isLoadMoreDone = false;

    @SuppressWarnings("unchecked")
    public HeaderAndFooterWrapper(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        innerAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }

    /**
     * 添加底部视图
     *
     * @param footerView 底部视图
     */
    public void addFooterView(View footerView) {
        if (footerView != null && !footerViews.contains(footerView)) {
            footerViews.add(footerView);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置是否已全部加载
     *
     * @param isDone true时隐藏底部视图
     */
    public void setLoadMoreDone(boolean isDone) {
        if (isLoadMoreDone != isDone) {
            isLoadMoreDone = isDone;
            notifyDataSetChanged();
        }
    }

    private int getFooterCount() {
        return isLoadMoreDone ? 0 : footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = innerAdapter.getItemCount();
        if (position >= innerCount) {
            return TYPE_FOOTER_BASE + position - innerCount;
        }
        return innerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int footerIndex = viewType - TYPE_FOOTER_BASE;
        if (footerIndex >= 0 && footerIndex < footerViews.size()) {
            View footer = footerViews.get(footerIndex);
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + getFooterCount();
    }
}
