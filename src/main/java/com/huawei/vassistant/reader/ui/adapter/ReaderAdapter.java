/*
 * RecyclerView adapter that shows reader text lines, or a single tip row when an error code is
 * set. While errorCode is 0, each line uses the normal holder and the last line gets its own
 * layout. The first line gets a distinct style and is not clickable. Tapping any other line passes
 * its position to the listener and makes that item the only selected one. showErrorState swaps in
 * a one-item placeholder list and a nonzero code, which shows the no-content layout with a button
 * that switches the recognition mode; setItems restores the normal display.
 */
package com.huawei.vassistant.reader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.reader.R;
import com.huawei.vassistant.reader.data.bean.ReaderItem;
import com.huawei.vassistant.reader.data.cache.CacheManager;
import com.huawei.vassistant.reader.data.producer.ocr.util.FocusOcrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读适配器
 */
public class ReaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ReaderAdapter";

    /**
     * Error codes given to showErrorState pick the tip text; any other nonzero code still shows
     * the no-content layout but leaves the layout's own text.
     */
    private static final int NO_DATA_STATE = 1;

    private static final int BLACK_PAGE_STATE = 2;

    /**
     * item click OnItemClick
     */
    public interface OnItemClick {
        /**
         * 触发事件处理
         *
         * @param pos 条目下标
         */
        void onItemClick(int pos);

        /**
         * 模式切换事件
         *
         * @param mode 模式
         */
        void onSwitch(String mode);
    }

    /**
     * View types returned by getItemViewType. onCreateViewHolder picks the line layout from them,
     * but it picks the no-content layout from errorCode.
     */
    private static final int DEFAULT_ITEM_TYPE = 0;

    private static final int LAST_ITEM_TYPE = 1;

    private static final int NOT_DATA_TYPE = 2;

    public List<ReaderItem> items;

    public OnItemClick itemClickListener;

    public int itemMargin;

    /**
     * 0 means normal content; any other value makes every row the no-content type.
     */
    public int errorCode = 0;

    public Context context;

    public ReaderAdapter(Context context, List<ReaderItem> items, OnItemClick itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    public final void bindNoContentTips(NoContentViewHolder holder) {
        if (errorCode == NO_DATA_STATE) {
            NoContentViewHolder.getTextView(holder).setText(context.getString(R.string.reader_no_data));
            NoContentViewHolder.getTextView(holder)
                    .setContentDescription(context.getString(R.string.reader_no_data));
        } else if (errorCode == BLACK_PAGE_STATE) {
            NoContentViewHolder.getTextView(holder).setText(context.getString(R.string.reader_black_page_tips));
            NoContentViewHolder.getTextView(holder)
                    .setContentDescription(context.getString(R.string.reader_black_page_tips));
        } else {
            VaLog.debug(TAG, "do nothing");
        }

        // The button offers the other mode. It shows the OCR label while the source is
        // accessibility and the talkback label otherwise, which matches the switch made in the
        // holder's click handler.
        int buttonTips = R.string.read_talkback_text_button;

        if ("accessibility".equals(CacheManager.getInstance().getSrcType())) {
            buttonTips = R.string.read_ocr_text_button;
        }
        if (NoContentViewHolder.getTypeView(holder) != null) {
            NoContentViewHolder.getTypeView(holder).setText(context.getString(buttonTips));
        }
    }

    public void showErrorState(int errorCode) {
        this.errorCode = errorCode;
        // A new list with one blank item gives the RecyclerView exactly one row to hold the tip;
        // the caller's previous list is left untouched.
        items = new ArrayList<>();
        items.add(new ReaderItem("", "", 0));
        VaLog.debug(TAG, "errorCode:{}", errorCode);
        notifyDataSetChanged();
    }

    public final void bindItem(ReaderAdapter.ViewHolder holder, int pos) {
        // Style and alpha are reset on every bind because holders are recycled; otherwise a row
        // reused from a selected or first position would keep that look.
        ViewHolder.getTextView(holder).setTextAppearance(R.style.reader_item_normal);

        ViewHolder.getTextView(holder).setAlpha(0.8f);
        ReaderItem item = items.get(pos);
        // Position 0 gets the first-item style and no click listener. Clearing the listener
        // matters because a recycled holder may still carry one from another position.
        if (pos == 0) {
            holder.itemView.setClickable(false);
            ViewHolder.getTextView(holder).setTextAppearance(R.style.reader_item_first);
            holder.itemView.setOnClickListener(null);
        } else {
            // The listener captures pos and item at bind time; selectItem redraws all rows, so the
            // captured values are refreshed on the next bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(pos);
                    selectItem(item);
                    VaLog.debug(TAG, "click pos: {}", pos);
                }
            });
        }
        // The selection style is applied after the position styling, so a selected item always
        // shows the selected look, even at position 0.
        if (item.isSelected()) {
            VaLog.debug(TAG, "is select");
            ViewHolder.getTextView(holder).setTextAppearance(R.style.reader_item_select);
            ViewHolder.getTextView(holder).setAlpha(0.9f);
        }
        ViewHolder.getTextView(holder).setText(item.getLine());
        ViewHolder.getTextView(holder).setContentDescription(item.getLine());
    }

    public void setItemMarginStart(int marginStart) {
        this.itemMargin = marginStart;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int pos) {
        // With an error code set, every position reports the no-content type.
        if (errorCode != 0) {
            return NOT_DATA_TYPE;
        }
        // Only the last position gets the last-item type and so the reader_item_last layout; with
        // a single item, that row is both first and last.
        if (pos == items.size() - 1) {
            return LAST_ITEM_TYPE;
        }
        return DEFAULT_ITEM_TYPE;
    }

    /**
     * 选择条目
     *
     * @param item 条目信息
     */
    public void selectItem(ReaderItem item) {
        // Compares by reference, so only the exact instance passed in becomes selected even if
        // another item is equal; all other items are cleared and the whole list is redrawn.
        for (ReaderItem readerItem : items) {
            if (readerItem == item) {
                readerItem.setSelected(true);
                continue;
            }
            readerItem.setSelected(false);
        }

        notifyDataSetChanged();
    }

    /**
     * 设置数据
     *
     * @param items 数据
     */
    public void setItems(List<ReaderItem> items) {
        this.items = items;
        // Clearing the error code returns view types and holder creation to the normal line
        // layouts.
        errorCode = 0;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // A holder whose text view was not found in the layout is left unbound.
        if (holder instanceof ViewHolder) {
            ReaderAdapter.ViewHolder viewHolder = (ViewHolder) holder;
            if (ViewHolder.getTextView(viewHolder) == null) {
                return;
            }
            bindItem(viewHolder, pos);
            // Applies itemMargin to both start and end on each bind, so a changed margin shows on
            // rows bound after the change.
            ViewGroup.LayoutParams layoutParams = ViewHolder.getTextView(viewHolder).getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.setMarginStart(itemMargin);
                marginLayoutParams.setMarginEnd(itemMargin);
                ViewHolder.getTextView(viewHolder).setLayoutParams(marginLayoutParams);
            }
        }
        if (holder instanceof ReaderAdapter.NoContentViewHolder) {
            bindNoContentTips((ReaderAdapter.NoContentViewHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder view;
        // The layout follows errorCode at creation time, not viewType.
        if (errorCode == 0) {
            if (viewType == LAST_ITEM_TYPE) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_item_last, parent, false);
                view = new ReaderAdapter.ViewHolder(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_item, parent, false);
                view = new ReaderAdapter.ViewHolder(itemView);
            }
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_item_net, parent, false);
            view = new ReaderAdapter.NoContentViewHolder(itemView);
            VaLog.debug(TAG, "bind no net layout:");
        }
        return view;
    }

    /**
     * ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        /**
         * ViewHolder
         *
         * @param view layout
         */
        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text);
        }

        public static TextView getTextView(ReaderAdapter.ViewHolder viewHolder) {
            return viewHolder.textView;
        }
    }

    /**
     * no content view holder
     */
    public class NoContentViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TextView typeView;

        /**
         * Constructor
         *
         * @param view view
         */
        public NoContentViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text);
            typeView = view.findViewById(R.id.identify_type);
            // Rapid taps are ignored. Otherwise the adapter's listener receives the mode opposite
            // to the current source type: focusOcr when it is accessibility, and accessibility
            // otherwise.
            typeView.setOnClickListener(v -> {
                if (IaUtils.isRapidClick()) {
                    return;
                }
                String type = "accessibility";
                if ("accessibility".equals(CacheManager.getInstance().getSrcType())) {
                    type = "focusOcr";
                }
                itemClickListener.onSwitch(type);
            });
            // When OCR is not available, the switch button is hidden entirely.
            if (!FocusOcrUtil.isOcrAvailable()) {
                typeView.setVisibility(View.GONE);
            }
        }

        public static TextView getTypeView(ReaderAdapter.NoContentViewHolder noContentViewHolder) {
            return noContentViewHolder.typeView;
        }

        public static TextView getTextView(NoContentViewHolder noContentViewHolder) {
            return noContentViewHolder.textView;
        }
    }
}
