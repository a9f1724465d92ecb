/*
 * Shows a list of strings as rows of a popup menu and reports row taps to a listener set on the
 * adapter. Each holder wires its click once, when it is created, then reads the adapter's current
 * listener and its own adapter position at tap time. Replacing the listener or rebinding a row
 * therefore needs no rewiring.
 */
package com.huawei.wisescenario.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.fragment.detail.ActionAdapter;

import java.util.List;

/**
 * pop弹出框
 *
 */
public class PopAdapter extends RecyclerView.Adapter<PopAdapter.PopViewHolder> {
    public List<String> items;
    public ActionAdapter.OnItemClickListener2 onItemClickListener;

    /**
     * pop弹出框
     *
     * @param items 内容
     */
    public PopAdapter(List<String> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public PopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with no parent, so the inflater does not apply the root's layout_ attributes
        // from the layout file.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hiscenario_detail_item_pop_menu, null);
        return new PopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PopViewHolder holder, int position) {
        TextView text = holder.text;
        String item = items.get(position);
        // A null or empty string is shown as empty text.
        text.setText(TextUtils.isEmpty(item) ? "" : item);
    }

    @Override
    public int getItemCount() {
        // items must not be null. The count is read straight from the list passed to the
        // constructor, so changes to that list show only after the adapter is notified.
        return items.size();
    }

    public void setOnItemClickListener(ActionAdapter.OnItemClickListener2 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * pop弹出框条目
     */
    public class PopViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
        public HwTextView text;
        public LinearLayout itemLayout;

        public PopViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.pop_item_text);
            itemLayout = itemView.findViewById(R.id.pop_item);
            // The click is set once per holder, not on each bind, because onClick looks up the
            // position when the tap happens.
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the field once into a local, so a null check and call use the same listener.
            ActionAdapter.OnItemClickListener2 listener = onItemClickListener;
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the row's item
                // has just been removed, and the listener gets that value as is.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
