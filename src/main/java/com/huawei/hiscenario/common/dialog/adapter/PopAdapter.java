/*
 * Lists plain strings in a pop-up menu and forwards taps to one optional listener. Each row is a
 * PopViewHolder whose pop_item container reports the tapped view and the adapter position to
 * OnItemClickListener2.
 */
package com.huawei.hiscenario.common.dialog.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

public class PopAdapter extends RecyclerView.Adapter {
    public final List<String> items;
    public OnItemClickListener2 itemClickListener;

    public PopAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        PopViewHolder popViewHolder = (PopViewHolder) viewHolder;
        HwTextView itemTextView = popViewHolder.itemTextView;
        String item = items.get(i);
        // Null or empty strings are shown as empty text, which also clears any text left over from
        // a recycled row.
        if (TextUtils.isEmpty(item)) {
            itemTextView.setText("");
        } else {
            itemTextView.setText(item);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflated without a parent, so the root layout params from the XML are not applied to the
        // row.
        View view = inflater.inflate(R.layout.hiscenario_detail_item_pop_menu, null);
        return new PopViewHolder(view);
    }

    public final class PopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final HwTextView itemTextView;

        public PopViewHolder(@NonNull View itemView) {
            super(itemView);
            itemTextView = itemView.findViewById(R.id.pop_item_text);
            LinearLayout pop_item = itemView.findViewById(R.id.pop_item);
            pop_item.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // Taps before a listener is set are ignored; the position may be
            // RecyclerView.NO_POSITION while the adapter is updating.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Replaces any previous listener; passing null stops forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }
}
