/*
 * Shows a single-choice list of phrase rows, each with its text and a radio button. Tapping either
 * the row or the radio button stores that position as the selection, passes it to the listener and
 * redraws every row, so only the selected row stays checked. The selection starts at -1, which
 * matches no row.
 */
package com.huawei.vassistant.caption.ui.view.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.ui.bean.ItemReplyBean;

import java.util.List;

public class AiSubtitleCallingTipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClick {
        void onItemClick(int position);
    }

    private List<ItemReplyBean> items;
    private OnItemClick listener;

    private int selectedPosition = -1;

    public AiSubtitleCallingTipsAdapter(List<ItemReplyBean> items, OnItemClick listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, so onBindViewHolder is never reached with it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
        @SuppressLint("RecyclerView") int position) {
        ViewHolder h = holder instanceof ViewHolder ? ((ViewHolder) holder) : null;
        if (h == null) {
            return;
        }
        // The bounds check skips only the text; the radio state and click handlers below are still
        // applied.
        if (position >= 0 && position < items.size()) {
            ItemReplyBean item = items.get(position);
            if (item != null) {
                String text = item.getItemText();
                if (text != null) {
                    h.tipsText.setText(text);
                }
            }
        }
        // Both branches set the check state because recycled views keep whatever state their
        // previous row left.
        if (position == selectedPosition) {
            h.callingRadio.setChecked(true);
        } else {
            h.callingRadio.setChecked(false);
        }

        // The handlers capture the position given at bind time, and each rebind replaces them.
        h.callingTipsLayout.setOnClickListener(v -> onRootClick(position, v));
        h.callingRadio.setOnClickListener(v -> onRadioClick(position, v));

    }

    /**
     * The listener is called without a null check, so one must be supplied; notifyDataSetChanged
     * rebinds all rows so the previously checked one is cleared.
     */
    private void selectPosition(int position) {
        selectedPosition = position;
        listener.onItemClick(position);
        notifyDataSetChanged();
    }

    private void onRootClick(int position, View v) {
        selectPosition(position);
    }

    private void onRadioClick(int position, View v) {
        selectPosition(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.dialog_ai_subtitle_calling_item, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * 常用语列表项的视图持有者
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 常用语文本
         */
        private TextView tipsText;

        /**
         * 常用语布局
         */
        private LinearLayout callingTipsLayout;

        /**
         * 选中的单选按钮
         */
        private RadioButton callingRadio;

        /**
         * Finds the three child views once so binding does not search the layout each time.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tipsText = itemView.findViewById(R.id.tv_tips);
            callingTipsLayout = itemView.findViewById(R.id.ll_calling_tips);
            callingRadio = itemView.findViewById(R.id.calling_rb);
        }
    }
}
