/*
 * Builds scene creation rows by view type. Creation looks up a SceneCreateItemType in
 * SceneCreateItemType.types, inflates its layout and stores the view type in the holder; binding
 * looks the same entry up again to attach its click handler and run its onBind. Binding uses only
 * the stored view type, never the position.
 */
package com.huawei.hiscenario.create.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.SceneCreateItemType;
import com.huawei.hiscenario.common.util.FindBugs;

public class SceneCreateListAdapter extends RecyclerView.Adapter
    {
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An unknown view type or a failed inflation returns FindBugs.nullRef() instead of a
        // holder.
        SceneCreateItemType item = (SceneCreateItemType) SceneCreateItemType.types.get(viewType);
        if (item == null) {
            return FindBugs.nullRef();
        }
        int id = item.getLayoutId();
        View view = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
        if (view == null) {
            return FindBugs.nullRef();
        }
        ItemViewHolder holder = new ItemViewHolder(view);
        // Saved so bindItem can find the same type entry without the adapter position.
        holder.viewType = viewType;
        return holder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder);
    }

    @Override
    public final int getItemCount() {
        throw null;
    }

    @Override
    public final int getItemViewType(int position) {
        throw null;
    }

    /**
     * 绑定item数据
     *
     * @param holder 视图持有者
     */
    public static void bindItem(@NonNull ItemViewHolder holder) {
        // A type missing from the registry at bind time leaves the row without a click listener
        // and without binding.
        int viewType = holder.viewType;
        SceneCreateItemType sceneCreateItemType = (SceneCreateItemType) SceneCreateItemType.types.get(viewType);
        if (sceneCreateItemType == null) {
            return;
        }
        // The whole row forwards clicks to its type entry.
        holder.itemView.setOnClickListener(view -> sceneCreateItemType.onClick());
        sceneCreateItemType.onBind();
    }

    /**
     * view持有对象
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public int viewType;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
