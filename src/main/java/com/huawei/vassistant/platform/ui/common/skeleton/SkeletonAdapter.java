/*
 * Fills a RecyclerView with placeholder rows, all inflated from one layout resource, to stand in
 * for content while it loads. The row count is fixed at construction, each position gets its own
 * view type, and binding only changes the visibility of an optional title view found by id in each
 * row.
 */
package com.huawei.vassistant.platform.ui.common.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.platform.ui.R;

/**
 * 骨架屏面板适配器
 *
 */
public class SkeletonAdapter extends RecyclerView.Adapter<SkeletonAdapter.SkeletonViewHolder> {
    /**
     * Layout resource inflated for every row; itemSize is the fixed row count returned by
     * getItemCount.
     */
    public int layout;
    public int itemSize;
    public boolean absolute = false;

    /**
     * 骨架屏面板适配器
     *
     * @param layout 骨架屏面板布局资源
     * @param itemSize 条目数量
     * @param absolute 第二个条目的标题是否保留占位 - 传入true则不可见但占位，false则隐藏
     */
    public SkeletonAdapter(int layout, int itemSize, boolean absolute) {
        this.layout = layout;
        this.itemSize = itemSize;
        this.absolute = absolute;

    }

    @Override
    public SkeletonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = layoutInflater.inflate(this.layout, parent, false);
        return new SkeletonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SkeletonViewHolder viewHolder, int position) {
        // Rows whose layout has no skeleton_title view are left exactly as inflated.
        if (SkeletonAdapter.SkeletonViewHolder.getTitleView(viewHolder) == null) {
            return;
        }
        // Example with itemSize 3 and absolute true: row 0 shows its title, row 1 keeps an
        // invisible title that still takes space, and row 2 drops the title entirely.
        if (position == 0) {
            SkeletonAdapter.SkeletonViewHolder.getTitleView(viewHolder).setVisibility(View.VISIBLE);
        } else if (position == 1) {
            SkeletonAdapter.SkeletonViewHolder.getTitleView(viewHolder).setVisibility(this.absolute ? View.INVISIBLE : View.GONE);
        } else {
            SkeletonAdapter.SkeletonViewHolder.getTitleView(viewHolder).setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return itemSize;
    }

    /**
     * Each position is its own view type, so a holder is never moved to another position and every
     * row keeps the title visibility it was bound with.
     */
    @Override
    public int getItemViewType(int position) {
        // 不复用，需标记
        return position;
    }

    /**
     * 骨架屏面板ViewHolder
     *
     */
    public static class SkeletonViewHolder extends RecyclerView.ViewHolder {
        public View titleView;
        public SkeletonViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.skeleton_title);
        }

        public static View getTitleView(SkeletonViewHolder skeletonViewHolder) {
            return skeletonViewHolder.titleView;
        }
    }


}
