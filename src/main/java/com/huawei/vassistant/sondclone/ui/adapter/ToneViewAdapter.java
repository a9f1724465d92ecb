/*
 * Binds a list of ToneListItemBean rows into a RecyclerView and picks one of three holders from
 * each row's view type: 0 is official tone, 1 is custom tone, 2 is the add card.
 * onCreateViewHolder inflates the layout for whatever getItemViewType reported. onBindViewHolder
 * then fills that holder, giving custom holders the shared showMenu flag and click listener. Every
 * bound row also gets a click handler that routes to onItemClicked, which calls the registered
 * ToneItemClickListener and then announces the row's content description for accessibility.
 */
package com.huawei.vassistant.sondclone.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.ui.bean.ToneListItemBean;

import java.util.ArrayList;

/**
 * 音色item生成器
 *
 */
public class ToneViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter keeps the caller's list reference rather than a copy, so changes the caller
     * makes appear only after a notify call.
     */
    public ArrayList<ToneListItemBean> items;
    /**
     * Handed to every custom holder on bind; change it through setShowMenu so that visible rows
     * are rebound with the new value.
     */
    public boolean showMenu = true;
    public ToneItemClickListener clickListener;

    /**
     * 构造方法
     * @param items 赋值items
     */
    public ToneViewAdapter(ArrayList<ToneListItemBean> items) {
        // A null argument becomes an empty list, so getItemCount and the bounds checks below never
        // dereference null.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    public final void onItemClicked(int position, RecyclerView.ViewHolder holder,
                               ToneListItemBean item, View view) {
        // With no listener set, a click does nothing, including the accessibility announcement.
        if (clickListener != null) {
            clickListener.onItemClickListener(position, holder.itemView, item);
            holder.itemView.announceForAccessibility(holder.itemView.getContentDescription());
        }
    }

    /**
     * 设置菜单显示按钮的逻辑
     *
     * @param showMenu 菜单显示
     */
    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
        VaLog.info("ToneViewAdapter", "setShowMenu {}", showMenu);
        // Rebinds every row so each custom holder receives the new flag.
        notifyDataSetChanged();
    }

    /**
     * 音色列表点击处理
     * @param listener 点击事件
     */
    public void setItemClickListener(ToneItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list report type 1, which selects the custom-tone layout.
        if (position < 0 || position >= items.size()) {
            return 1;
        }
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Out-of-range positions are skipped instead of letting items.get throw.
        if (position < 0 || position >= items.size()) {
            return;
        }
        ToneListItemBean item = items.get(position);
        if (holder instanceof CustomToneItemViewHolder) {
            CustomToneItemViewHolder temp = (CustomToneItemViewHolder) holder;
            temp.bind(item, showMenu, position);
            temp.setClickListener(clickListener);
        }
        if (holder instanceof OfficialToneItemViewHolder) {
            OfficialToneItemViewHolder temp = (OfficialToneItemViewHolder) holder;
            temp.bind(item);
        }
        if (holder instanceof CustomToneAddItemViewHolder) {
            CustomToneAddItemViewHolder temp = (CustomToneAddItemViewHolder) holder;
            temp.adjustCardSize();
        }
        // Set on every bind, which replaces the handler a recycled view carried from its previous
        // row.
        holder.itemView.setOnClickListener(
                v -> onItemClicked(position, holder, item, v));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 1: 自定义音色, 0: 官方音色, 2: 添加音色
        View itemView;
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.tone_list_item_custom, parent, false);
            holder = new CustomToneItemViewHolder(itemView);
        } else if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.tone_list_item_official, parent, false);
            holder = new OfficialToneItemViewHolder(itemView);
        } else if (viewType == 2) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.tone_list_item_add, parent, false);
            holder = new CustomToneAddItemViewHolder(itemView);
        }
        return holder;
    }
}
