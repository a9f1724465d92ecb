/*
 * Lists the segments of one record, showing either the original or the translated text of each
 * SingleItem depending on side. side also picks the row layout in onCreateViewHolder, so a single
 * adapter instance renders only one column of text.
 */
package com.huawei.vassistant.simultaneous.ui.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.simultaneous.dao.SingleItem;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.view.BaseAdapter;

import java.util.List;

/**
 * 历史界面list的adapter
 *
 */
class SimultaneousDetailAdapter extends
        BaseAdapter<SingleItem, SimultaneousDetailAdapter.DetailViewHolder> {
    /**
     * 0 selects the original text and its layout; any other value selects the translation.
     */
    public final int side;

    public SimultaneousDetailAdapter(@NonNull List<SingleItem> dataList, int side) {
        super(dataList);
        this.side = side;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int pos) {
        // Positions outside the list leave the holder unbound.
        if (pos < 0 || pos >= getItemCount()) {
            return;
        }
        SingleItem simultaneousItem = entryList.get(pos);
        if (side == 0) {
            DetailViewHolder.getTextView(holder).setText(simultaneousItem.getOriText());
        } else {
            DetailViewHolder.getTextView(holder)
                    .setText(simultaneousItem.getDesText());
        }
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup group, int pos) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(group.getContext());
        View view;
        if (side == 0) {
            view = mLayoutInflater.inflate(R.layout.detail_item_ori, group, false);
        } else {
            view = mLayoutInflater.inflate(R.layout.detail_item_des, group, false);
        }
        return new DetailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return entryList == null ? 0 : entryList.size();
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text1);
        }

        public static TextView getTextView(DetailViewHolder holder) {
            return holder.textView;
        }
    }
}
