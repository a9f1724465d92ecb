/*
 * Binds a list of text entries to single-text dropdown rows and forwards each tap to
 * OnItemClickListener as a row position. The list is held by reference, so getItemCount and
 * binding always read its current contents. A null list makes getItemCount throw.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.xiaoyiapp.R;

import java.util.List;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.ViewHolder> {
    public List<CharSequence> items;
    public OnItemClickListener listener;

    /**
     * The constructor of the class
     *
     * @param items list
     * @param listener listener
     */
    public PopupAdapter(List<CharSequence> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * A null listener makes taps do nothing.
     */
    private void dispatchItemClick(int position, View view) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PopupAdapter.ViewHolder holder, int position) {
        // only one kind of title type
        holder.text.setText(items.get(position));
        // The position is captured at bind time. If the list changes without a notify call, a tap
        // can report an index that no longer matches the shown text.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(position, view));
    }

    @NonNull
    @Override
    public PopupAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hwspinner_dropdown_item_custom, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 点击监听，回调
     *
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 列表项 ViewHolder
     *
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public ViewHolder(@NonNull View view) {
            super(view);
            // The inflated layout must contain a view with the platform text1 id, or text stays
            // null and binding throws.
            text = view.findViewById(android.R.id.text1);
        }
    }
}
