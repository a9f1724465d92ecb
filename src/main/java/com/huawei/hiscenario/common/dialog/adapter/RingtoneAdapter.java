/*
 * Binds ringtone entries to one of three row layouts, chosen by each entry's ui type: a group
 * title, a selectable row with a radio button, or a row that hosts a nested list. The nested list
 * is built from the entry's child data by a new adapter of this same class. That adapter's
 * listener forwards each click to this adapter's clickListener, read at click time, so one
 * listener set on the outer adapter receives taps from rows at any depth. The nested list's layout
 * manager refuses vertical scrolling, so its rows move with the outer list.
 */
package com.huawei.hiscenario.common.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.dialog.bean.SystemRingtone;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RingtoneAdapter extends BaseMultiItemQuickAdapter<SystemRingtone, BaseViewHolder> {
    /**
     * Receives taps on selectable rows; while it is null, taps do nothing.
     */
    public RingtoneClickListener clickListener;

    /**
     * Maps each ui type code of SystemRingtone to the layout used for rows of that type.
     */
    public RingtoneAdapter(@Nullable List<SystemRingtone> data) {
        super(data);
        addItemType(SystemRingtone.UI_TYPE_TITLE, R.layout.hiscenario_dialog_general_group_title);
        addItemType(SystemRingtone.UI_TYPE_ITEM, R.layout.hiscenario_dialog_general_single_img_choice);
        addItemType(SystemRingtone.UI_TYPE_ALL_LIST, R.layout.hiscenario_system_group_choice);
    }

    @Override
    public final void convert(@NotNull BaseViewHolder helper, SystemRingtone item) {
        switch (item.getUiType()) {
            case SystemRingtone.UI_TYPE_TITLE:
                helper.setText(R.id.tv_group_title, item.getTitle());
                break;
            case SystemRingtone.UI_TYPE_ITEM:
                helper.setText(R.id.tv_name, item.getTitle());
                final RadioButton radioButton = helper.getView(R.id.radioButton);
                final LinearLayout item_parent = helper.getView(R.id.item_parent);
                // The checked state is reapplied on every bind because row views are recycled
                // between entries.
                radioButton.setChecked(item.isCheck());
                // A non-clickable row only gets grey text; the click handlers below are still
                // attached, so its taps are still reported to the listener.
                if (item.isClickable()) {
                    helper.setTextColor(R.id.tv_name, getContext().getResources().getColor(R.color.hiscenario_black90));
                } else {
                    helper.setTextColor(R.id.tv_name, getContext().getResources().getColor(R.color.hiscenario_black30));
                }
                // The radio button and the whole row both report the same entry, together with the
                // view that was tapped.
                radioButton.setOnClickListener(view -> {
                    if (null != clickListener) {
                        clickListener.onItemClick(view, item);
                    }
                });
                item_parent.setOnClickListener(view -> {
                    if (null != clickListener) {
                        clickListener.onItemClick(view, item);
                    }
                });
                break;
            case SystemRingtone.UI_TYPE_ALL_LIST:
                HwRecyclerView recyclerView = helper.getView(R.id.rcv_system_group_list);
                // 禁止recyclerview嵌套滑动
                recyclerView.enableOverScroll(false);
                recyclerView.enablePhysicalFling(false);
                // A new child adapter is created on every bind, so the nested list always shows
                // this entry's current child data.
                RingtoneAdapter adapter = new RingtoneAdapter(item.getData());
                adapter.addChildClickViewIds(R.id.radioButton);
                // The outer clickListener is read when a tap happens, not copied now, so a
                // listener set after binding is still used.
                adapter.clickListener = (view, data) -> {
                    if (null != clickListener) {
                        clickListener.onItemClick(view, data);
                    }
                };
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new NonScrollLinearLayoutManager(getContext()));
                // Recycled rows keep their decorations, so this check stops a second divider being
                // added each time the row is bound.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new CustomDividerItemDecoration(getContext()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 不能滑动的LinearLayoutManager
     *
     */
    public static final class NonScrollLinearLayoutManager extends LinearLayoutManager {
        /**
         * Vertical, not reversed; used only for nested lists inside a row.
         */
        public NonScrollLinearLayoutManager(Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
        }

        @Override
        public final boolean canScrollVertically() {
            return false;
        }
    }

    /**
     * Given the tapped view, either the radio button or the row, and the entry that row shows.
     */
    public interface RingtoneClickListener {
        void onItemClick(View view, SystemRingtone data);
    }
}
