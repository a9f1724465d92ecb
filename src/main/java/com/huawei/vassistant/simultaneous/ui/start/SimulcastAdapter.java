/*
 * Backs a RecyclerView that lists finished text lines and, while not listening, one trailing
 * notice row after them. Positions below historyTexts.size() are type 0 and are bound from the
 * list, while the position after them is type 1 and shows noticeText, each type with its own
 * layout. setListening turns the trailing row off or on, clears the notice when listening starts
 * and rebinds every row. During binding, highlightText and listening decide text colour and
 * opacity. Long clicks on any row go to the ItemListener.
 */
package com.huawei.vassistant.simultaneous.ui.start;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.translation.R;

import java.util.List;

/**
 * simulcast adapter, help to show data list
 *
 */
public class SimulcastAdapter extends RecyclerView.Adapter<SimulcastAdapter.SimulcastHolder> {
    public final Context context;
    /**
     * The caller's own list is stored and handed back by getHistoryTexts, so changes made through
     * either reference show on the next rebind.
     */
    public final List<String> historyTexts;
    public boolean listening;
    public boolean highlightText;
    public ItemListener itemListener;
    /**
     * Rows after the history: 1 for the notice row when not listening, 0 while listening.
     */
    public int extraItemCount = 1;
    public String noticeText;

    public SimulcastAdapter(@NonNull Context context, @NonNull boolean highlightText,
        @NonNull List<String> historyTexts) {
        this.context = context;
        this.highlightText = highlightText;
        this.historyTexts = historyTexts;
    }

    /**
     * Sends no notify, so the new line appears only after a later notify call such as the one in
     * setListening.
     */
    public void addHistoryText(String historyText) {
        historyTexts.add(historyText);
    }

    public List<String> getHistoryTexts() {
        return historyTexts;
    }

    public boolean isListening() {
        return listening;
    }

    public final boolean onItemLongClick(View v) {
        if (itemListener != null) {
            itemListener.longClick();
        }
        // Returning false reports the long click as not consumed.
        return false;
    }

    @Override
    public int getItemCount() {
        // Example: three history lines and not listening give 4 rows, positions 0 to 2 for history
        // and 3 for the notice; while listening the count is 3.
        return historyTexts == null ? extraItemCount : historyTexts.size() + extraItemCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of the history is the notice row.
        return position < historyTexts.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull SimulcastHolder holder, int position) {
        VaLog.verbose("SimulcastAdapter", "type:{}  {}", getItemViewType(position), position);
        holder.itemView.setOnLongClickListener(this::onItemLongClick);
        if (getItemViewType(position) == 0) {
            if (historyTexts.size() > position) {
                SimulcastHolder.getDescText(holder).setText(historyTexts.get(position));
            }
            if (highlightText) {
                SimulcastHolder.getDescText(holder)
                                    .setTextColor(context.getResources()
                                                      .getColor(R.color.emui_functional_blue, null));
            }
            // History lines are fully opaque while listening and dimmed to 60 percent otherwise.
            if (listening) {
                SimulcastHolder.getDescText(holder).setAlpha(1.0f);
            } else {
                SimulcastHolder.getDescText(holder).setAlpha(0.6f);
            }
        }
        if (getItemViewType(position) == 1) {
            VaLog.verbose("SimulcastAdapter", "noticeItem:{}", noticeText);
            // Without highlighting, the notice row keeps the colour and opacity from its layout.
            if (highlightText) {
                SimulcastHolder.getDescText(holder)
                                    .setTextColor(context.getResources()
                                                      .getColor(R.color.emui_functional_blue, null));
                SimulcastHolder.getDescText(holder).setAlpha(1.0f);
            }
            SimulcastHolder.getDescText(holder).setText(noticeText);
        }
    }

    @NonNull
    @Override
    public SimulcastHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            itemView = inflater.inflate(R.layout.simulcast_history_txt_item, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.simulcast_listening_txt_item, parent, false);
        }
        return new SimulcastHolder(itemView);
    }

    public void setListening(boolean listening) {
        this.listening = listening;
        // Starting to listen clears the notice and removes its row. Stopping brings the row back,
        // showing whatever setNoticeText has set since.
        if (listening) {
            noticeText = "";
            extraItemCount = 0;
        } else {
            extraItemCount = 1;
        }
        notifyDataSetChanged();
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Takes effect on the next bind, because no notify is sent here.
     */
    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    /**
     * support long click event handler
     *
     */
    public interface ItemListener {
        void longClick();
    }

    /**
     * simulcast holder
     *
     */
    public static class SimulcastHolder extends RecyclerView.ViewHolder {
        public final HwTextView descText;

        public SimulcastHolder(@NonNull View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.des_txt);
        }

        public static HwTextView getDescText(SimulcastHolder holder) {
            return holder.descText;
        }
    }
}
