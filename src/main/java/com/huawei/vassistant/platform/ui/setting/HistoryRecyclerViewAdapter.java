/*
 * Adds a multi-select mode to the history message list on top of the base adapter. A long press on
 * a human or robot message turns selection mode on, checks that entry and tells the registered
 * listener. Later checkbox changes write "isChecked" as the string "true" or "false" into the
 * entry's property map and report the position as checked or unchecked. Binding reads that flag
 * back, so check state lives in the entries rather than in recycled views. selectAll and
 * setSelectionMode rewrite the flag on every entry with a non-empty map and redraw the whole list.
 */
package com.huawei.vassistant.platform.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.template.humanmsg.HumanMsgViewHolder;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.RobotMsgViewHolder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 历史消息recyclerview adapter
 *
 */
public class HistoryRecyclerViewAdapter extends IaRecyclerViewAdapter {
    /**
     * Read at bind time for each row, so a change only shows once rows are rebound; that is why
     * changes here are followed by notifyDataSetChanged.
     */
    public boolean selectionMode = false;
    /**
     * When null, check changes are still stored in the maps but no callbacks fire, and robot rows
     * skip checkbox and long-click binding entirely while human rows still get both.
     */
    public OnMsgItemLongClickListener longClickListener;
    /**
     * 回调接口
     *
     */
    public interface OnMsgItemLongClickListener {
        /**
         * 长按消息，应进入选择模式
         */
        void onMsgItemLongClick();

        /**
         * 单选时被勾选
         * @param position position
         */
        void onMsgItemChecked(int position);

        /**
         * 取消勾选
         * @param position position
         */
        void onMsgItemUnChecked(int position);
    }

    public HistoryRecyclerViewAdapter(Context context, List<ViewEntry> viewEntries,
        int parentWidth) {
        super(context, viewEntries, parentWidth, 3);
    }

    /**
     * Checkbox callback for human rows; position is the one captured when the row was last bound.
     */
    public final void onHumanItemChecked(Map<String,String> map, int position,
        CompoundButton buttonView, boolean isChecked) {
        updateCheckState(map, isChecked, position);
    }

    public final void onRobotItemChecked(Map<String,String> map, int position,
        CompoundButton buttonView, boolean isChecked) {
        updateCheckState(map, isChecked, position);
    }

    /**
     * The handler captures map and position at bind time; rebinding the holder replaces it with
     * the current ones.
     */
    public final void bindLongClickListener(BaseViewHolder baseViewHolder, final Map<String,String> map,
        final int position) {
        baseViewHolder.setOnLongClickListener(
            view -> onItemLongClick(map, position, view));
    }

    /**
     * Always returns true, so the long press is consumed. In selection mode it does nothing more;
     * otherwise it enters the mode, checks the pressed entry (so onMsgItemChecked fires before
     * onMsgItemLongClick) and redraws every row so all checkboxes appear.
     */
    public final boolean onItemLongClick(Map<String,String> map, int position, View v) {
        if (selectionMode) {
            return true;
        }
        selectionMode = true;
        updateCheckState(map, true, position);
        notifyDataSetChanged();
        if (longClickListener != null) {
            longClickListener.onMsgItemLongClick();
        }
        return true;
    }

    /**
     * Switching the mode either way clears every entry's flag; after checking three rows and
     * leaving the mode, none stay checked. No unchecked callbacks fire for them because the maps
     * are written directly.
     */
    public void setSelectionMode(boolean isSelection) {
        this.selectionMode = isSelection;
        setAllCheckedState(String.valueOf(false));
    }

    /**
     * The flag is written before the listener check, so state is kept even with no listener.
     */
    public final void updateCheckState(Map<String,String> map, boolean isChecked, int position) {
        map.put("isChecked", String.valueOf(isChecked));
        if (longClickListener == null) {
            return;
        }
        if (isChecked) {
            longClickListener.onMsgItemChecked(position);
        } else {
            longClickListener.onMsgItemUnChecked(position);
        }
    }

    /**
     * 全选
     */
    public void selectAll() {
        setAllCheckedState(String.valueOf(true));
    }

    /**
     * A null or empty value or a null entry list changes nothing; entries whose map is null or
     * empty are skipped, matching binding, which also ignores them.
     */
    public final void setAllCheckedState(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (mentries == null) {
            return;
        }
        for (ViewEntry viewEntry : mentries) {
            Map<String, String> entity = viewEntry.getEntryPropertyMap();
            if (entity == null || entity.isEmpty()) {
                continue;
            }
            entity.put("isChecked", value);
        }
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // Positions with no entry get only the base binding.
        Optional<ViewEntry> holderOptional = getItem(position);
        ViewEntry viewEntry = holderOptional.orElse(null);
        if (viewEntry == null) {
            return;
        }
        bindItemView(viewEntry, viewHolder, position);
    }

    /**
     * 绑定LongClickListener监听器
     *
     * @param listener listener
     */
    public void setOnMsgItemLongClickListener(OnMsgItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public final void bindItemView(ViewEntry viewEntry, RecyclerView.ViewHolder viewHolder,
        int position) {
        VaLog.log("HistoryRecyclerViewAdapter",  "holder is {}",viewHolder);
        if (viewHolder instanceof HumanMsgViewHolder) {
            bindHumanMsgCheckBox(viewEntry, (HumanMsgViewHolder) viewHolder, position);
        }
        if (viewHolder instanceof RobotMsgViewHolder) {
            RobotMsgViewHolder robotMsgViewHolder = (RobotMsgViewHolder) viewHolder;

            // Each bind resets robot rows to wrap-content size and visible, overwriting whatever a
            // recycled holder carried.
            ViewGroup.LayoutParams layoutParams = robotMsgViewHolder.itemView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            robotMsgViewHolder.itemView.setVisibility(View.VISIBLE);

            if(longClickListener == null) {
                return;
            }
            CompoundButton view = robotMsgViewHolder.getCheckBoxView();
            if (view == null) {
                return;
            }
            final Map<String, String> map = viewEntry.getEntryPropertyMap();
            if (map == null || map.isEmpty()) {
                return;
            }
            // The old listener is detached first so that any checked change made while applying
            // the stored state is not reported as a user change for this or the previous row's
            // position.
            view.setOnCheckedChangeListener(null);
            // parseBoolean yields false for a missing key, so entries never touched show
            // unchecked.
            robotMsgViewHolder.updateSelectMode(selectionMode,
                Boolean.parseBoolean(map.get("isChecked")));
            view.setOnCheckedChangeListener((buttonView, isChecked) -> onRobotItemChecked(
                map, position, buttonView, isChecked));
            bindLongClickListener(robotMsgViewHolder, map, position);
        }

    }

    public final void bindHumanMsgCheckBox(ViewEntry viewEntry,
        HumanMsgViewHolder humanMsgViewHolder, final int position) {
        CompoundButton view = humanMsgViewHolder.getCheckBox();
        if (view == null) {
            return;
        }
        final Map<String, String> map = viewEntry.getEntryPropertyMap();
        if (map == null || map.isEmpty()) {
            return;
        }
        // Detached for the same reason as for robot rows: applying stored state must not trigger
        // onHumanItemChecked.
        view.setOnCheckedChangeListener(null);
        humanMsgViewHolder.setSelectMode(selectionMode,
            Boolean.parseBoolean(map.get("isChecked")));
        view.setOnCheckedChangeListener((buttonView, isChecked) -> onHumanItemChecked(
            map, position, buttonView, isChecked));
        bindLongClickListener(humanMsgViewHolder, map, position);
    }

}
