/*
 * Binds a list of SystemCapabilityItemInfo entries to RecyclerView rows. getItemViewType maps each
 * item's UI type to a view type, onCreateViewHolder picks the matching holder, and
 * onBindViewHolder hands the item to that holder's bindItem. Group and hamburger rows build a
 * nested SystemCapabilityAdapter over the item's child list, after stamping each child with the
 * row's position so dispatchItemClick can tell grouped items from ungrouped ones. The group row
 * forwards nested clicks to this adapter's listeners, which are read at click time. idMode is
 * computed from the item ids in the constructor and decides the vertical margins that
 * applyItemMargins gives each row.
 */
package com.huawei.hiscenario.create.systemcapability.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.CapabilityHamburgerView;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.CustomDividerItemDecoration;
import com.huawei.hiscenario.create.bean.SceneCreateDeviceEventTips;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SystemCapabilityAdapter extends
    RecyclerView.Adapter {
    public final Context context;
    /**
     * Also 0 when the list is null, empty or has a single item; applyItemMargins reads it to
     * decide whether rows form one block or stand apart.
     */
    public int idMode; //  0代表相同id 1代表不同id
    /**
     * getItemCount tolerates null, but onBindViewHolder, getItemViewType and applyItemMargins
     * dereference it, so it must be non-null whenever there are rows to bind.
     */
    public List<SystemCapabilityItemInfo> items;
    public ItemClickListener itemClickListener;
    public DoorItemClickListener doorItemClickListener;

    /**
     * Only dispatchItemClick and the group row's forwarding lambda call this, and only for items
     * whose group position is non-negative.
     */
    public interface DoorItemClickListener {
        void onDoorItemClick(int position, int childItemPos, View v);
    }

    public interface ItemClickListener {
        /**
         * 条目点击回调
         *
         * @param position 未分组时为条目下标，分组内条目时为分组下标
         * @param childPosition 分组内条目时为组内下标，未分组时为-1
         */
        void onItemClick(View view, SystemCapabilityItemInfo item, int position, int childPosition);
    }

    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Uses the holder's current adapter position, not the position argument, as the group
         * position of the item's children.
         */
        public void bindItem(int position, SystemCapabilityItemInfo item) {
            setGroupPositions(getAdapterPosition(), item);
        }

        /**
         * Writes the row position into every child so that clicks inside a nested adapter report
         * their parent row; for example, a group row at position 3 gives each child groupPos 3. A
         * null or empty child list is left alone.
         */
        public static void setGroupPositions(int groupPos, SystemCapabilityItemInfo item) {
            if (CollectionUtils.isNotEmpty(item.getList())) {
                IterableX.forEach(item.getList(), sceneCreateItemInfo -> sceneCreateItemInfo.setGroupPos(groupPos));
            }
        }
    }

    public class CapabilityRadioHolder extends BaseHolder {
        public final HwTextView nameView;
        public final LinearLayout radioLayout;
        public final RelativeLayout tipContainer;
        public final RadioButton radioButton;

        public CapabilityRadioHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            this.radioLayout = itemView.findViewById(R.id.ll_radio);
            tipContainer = itemView.findViewById(R.id.rl_img);
            radioButton = itemView.findViewById(R.id.radioButton);
            // The range check drops clicks while the holder has no valid position, such as -1
            // during removal, so items.get is never called out of bounds.
            tipContainer.setOnClickListener(view -> {
                if (getAdapterPosition() < 0 || getAdapterPosition() >= items.size()) {
                    return;
                }
                showTipDialog(view.getContext(), items.get(getAdapterPosition()));
            });
        }

        @Override
        public final void bindItem(int position, SystemCapabilityItemInfo item) {
            applyItemMargins(SystemCapabilityAdapter.this, radioLayout, position);
            radioButton.setChecked(item.isCheck());
            nameView.setText(item.getName());
            // The tip icon appears only when a tip exists, which showTipDialog needs because it
            // reads the tip without a null check.
            tipContainer.setVisibility(item.getTip() == null ? View.GONE : View.VISIBLE);
            radioLayout.setOnClickListener(new RadioItemClickListener(this, item));
            AccessibilityAdapter.setViewWithActionClick(nameView);
        }

        /**
         * Fills the dialog's title and content from the item's tip. The positive button is
         * labelled with the tip's operation text and only dismisses the dialog. The item must have
         * a non-null tip.
         */
        public static void showTipDialog(Context context, SystemCapabilityItemInfo item) {
            View dialogView = View.inflate(context, R.layout.hiscenario_dialog_system_capability_tip, null);
            TextView tipText = dialogView.findViewById(R.id.tip_text);
            TextView tipTitle = dialogView.findViewById(R.id.tip_title);
            SceneCreateDeviceEventTips tips = item.getTip();
            tipText.setText(tips.getContent());
            tipTitle.setText(tips.getTitle());
            new CommonTitleDialog.Builder(context)
                .setButtonPositive(tips.getOperation(), (sceneAlertDialog, which) -> sceneAlertDialog.dismiss())
                .setContentView(dialogView)
                .build()
                .show();
        }
    }

    public class CapabilityExpandHolder extends BaseHolder {
        public final HwTextView nameView;
        public final RadioButton radioButton;
        public final LinearLayout expandLayout;

        public CapabilityExpandHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.radioButton = itemView.findViewById(R.id.radioButton);
            this.expandLayout = itemView.findViewById(R.id.ll_radio_expand);
        }

        @Override
        public final void bindItem(int position, SystemCapabilityItemInfo item) {
            nameView.setText(item.getName());
            radioButton.setChecked(item.isCheck());
            // The listener is replaced on every bind, so it always captures the item bound last.
            // It flips the item's own check flag and mirrors it on the radio button before the
            // click is reported.
            expandLayout.setOnClickListener(view -> {
                item.setCheck(!item.isCheck());
                radioButton.setChecked(item.isCheck());
                // Dispatch runs only when an item listener is set, so a door listener alone hears
                // nothing from this row.
                if (itemClickListener != null) {
                    dispatchItemClick(SystemCapabilityAdapter.this, view, getAdapterPosition(), item);
                }
            });
            applyItemMargins(SystemCapabilityAdapter.this, expandLayout, position);
        }
    }

    public class CapabilityGroupHolder extends BaseHolder {
        public final HwRecyclerView groupList;
        public final CustomDividerItemDecoration dividerItemDecoration;

        public SystemCapabilityAdapter groupAdapter;

        public CapabilityGroupHolder(@NonNull View itemView) {
            super(itemView);
            groupList = itemView.findViewById(R.id.rcv_system_group_list);
            // The divider is created once per holder, so the remove-then-add in bindItem finds the
            // same instance and rebinding never adds a second copy.
            dividerItemDecoration = new CustomDividerItemDecoration(getAdapterContext(
                SystemCapabilityAdapter.this));
            dividerItemDecoration.resetLeftInset();
        }

        @Override
        public final void bindItem(int position, SystemCapabilityItemInfo item) {
            BaseHolder.setGroupPositions(getAdapterPosition(), item);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            groupList.setLayoutManager(layoutManager);
            // A new nested adapter is built on every bind over the item's child list, and its
            // idMode comes from the child ids.
            groupAdapter =
                new SystemCapabilityAdapter(context, item.getList());
            groupList.removeItemDecoration(dividerItemDecoration);
            groupList.addItemDecoration(dividerItemDecoration);

            GroupDataObserver dataObserver = new GroupDataObserver(this);
            registerAdapterDataObserver(dataObserver);

            // Turning off overscroll, fling and nested scrolling stops the inner list from
            // handling scroll gestures on its own inside the outer list.
            groupList.enableOverScroll(false);
            groupList.enablePhysicalFling(false);
            groupList.setNestedScrollingEnabled(false);
            groupList.setAdapter(groupAdapter);
            // Nested clicks arrive with the positions chosen by the inner dispatchItemClick. For
            // example, the child at index 2 of the group at row 3 reports (3, 2), so this
            // adapter's item listener gets onItemClick(view, item, 3, 2) and its door listener
            // gets onDoorItemClick(3, 2, view).
            groupAdapter.setOnItemClickListener((view, itemInfo, pos, childPos) -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, itemInfo, pos, childPos);
                }
                if (doorItemClickListener != null) {
                    doorItemClickListener
                        .onDoorItemClick(itemInfo.getGroupPos(), childPos, view);
                }
            });
        }
    }

    public class CapabilityGroupTitleHolder extends BaseHolder {
        public final HwTextView titleView;

        public CapabilityGroupTitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public final void bindItem(int position, SystemCapabilityItemInfo item) {
            titleView.setText(item.getName());
        }
    }

    public class CapabilityMoreHolder extends BaseHolder {
        public final FrameLayout container;

        public final HwTextView nameView;
        public final HwTextView subNameView;
        public final HwTextView indicatorView;

        public final LinearLayout contentLayout;
        public final LinearLayout moreLayout;

        public CapabilityMoreHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl_container);
            nameView = itemView.findViewById(R.id.tv_name);
            subNameView = itemView.findViewById(R.id.tv_sub_name);
            indicatorView = itemView.findViewById(R.id.tv_indicator);
            contentLayout = itemView.findViewById(R.id.ll_content);
            moreLayout = itemView.findViewById(R.id.ll_more);
        }

        @Override
        public final void bindItem(int position, SystemCapabilityItemInfo item) {
            LinearLayout.LayoutParams contentParams = FindBugs.cast(contentLayout.getLayoutParams());
            if (TextUtils.isEmpty(item.getHidden())) {
                contentParams.weight = 3F;
                contentParams.setMarginEnd(SizeUtils.dp2px(8));
            } else {
                contentParams.weight = 2F;
                contentParams.setMarginEnd(SizeUtils.dp2px(16));
            }
            subNameView.setVisibility(TextUtils.isEmpty(item.getSubName()) ? View.GONE : View.VISIBLE);
            subNameView.setText(item.getSubName());
            nameView.setText(item.getName());
            indicatorView.setVisibility(item.getHidden() == null ? View.GONE : View.VISIBLE);
            indicatorView.setText(item.getHidden() == null ? "" : item.getHidden());

            // A row with no subtitle is 56dp tall. A row with a subtitle is 72dp, or 82dp when
            // AppUtils.isFontScaleL() is true.
            RecyclerView.LayoutParams layoutParams = FindBugs.cast(container.getLayoutParams());
            layoutParams.height =
                TextUtils.isEmpty(item.getSubName()) ? SizeUtils.dp2px(56) : SizeUtils.dp2px(AppUtils.isFontScaleL() ? 82 : 72);
            applyItemMargins(SystemCapabilityAdapter.this, moreLayout, position);
            moreLayout.setOnClickListener(new MoreItemClickListener(this, item));
            // Gray items are drawn at 38% opacity, but they keep their click listener.
            container.setAlpha(item.isGrayUI() ? 0.38F : 1);
            AccessibilityAdapter.setViewWithActionClick(nameView);
        }
    }

    public class CapabilityHamburgerHolder extends BaseHolder {

        public CapabilityHamburgerHolder(@NonNull CapabilityHamburgerView itemView) {
            super(itemView);
        }

        @Override
        public final void bindItem(int position, SystemCapabilityItemInfo item) {
            BaseHolder.setGroupPositions(getAdapterPosition(), item);
            CapabilityHamburgerView hamburgerView = (CapabilityHamburgerView) FindBugs.cast(itemView);
            Context itemContext = itemView.getContext();
            List<SystemCapabilityItemInfo> list = item.getList();
            if (CollectionUtils.isNotEmpty(list)) {
                // If the child list is empty, allItems and displayItems keep whatever the view
                // already held.
                hamburgerView.allItems = list;
                hamburgerView.displayItems = new ArrayList<>();
                // 第一项未选中时只显示第一项，否则显示全部
                if (!hamburgerView.allItems.get(0).isCheck()) {
                    hamburgerView.displayItems.addAll(hamburgerView.allItems.subList(0, 1));
                } else {
                    hamburgerView.displayItems.addAll(hamburgerView.allItems);
                }
            }
            // Passing the hamburger view as the inflate root attaches the inflated layout to it
            // and returns the hamburger view, so findViewById searches inside it.
            hamburgerView.adapter = new SystemCapabilityAdapter(itemContext, hamburgerView.displayItems);
            HwRecyclerView groupList = (HwRecyclerView) LayoutInflater.from(itemContext)
                .inflate(R.layout.hiscenario_system_group_choice, hamburgerView)
                .findViewById(R.id.rcv_system_group_list);
            groupList.setLayoutManager(new LinearLayoutManager(itemContext));
            groupList.setAdapter(hamburgerView.adapter);
            groupList.enableOverScroll(false);
            groupList.enablePhysicalFling(false);
            groupList.setNestedScrollingEnabled(false);
            groupList.removeItemDecoration(hamburgerView.itemDecoration);
            groupList.addItemDecoration(hamburgerView.itemDecoration);
            // Clicks in the nested list go to the hamburger view's own listener, and this
            // adapter's item listener is handed to the view as its parent listener.
            hamburgerView.adapter.setOnItemClickListener(hamburgerView.itemClickListener);
            hamburgerView.setParentItemClickListener(itemClickListener);
        }
    }

    public class MultipleChoiceHolder extends BaseHolder {

        public final HwTextView nameView;
        public final HwCheckBox checkBox;
        public final LinearLayout choiceLayout;
        public final View intentView;

        public MultipleChoiceHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            checkBox = itemView.findViewById(R.id.checkBox);
            choiceLayout = itemView.findViewById(R.id.ll_multiple_choice);
            intentView = itemView.findViewById(R.id.intentView);
        }

        @Override
        public final void bindItem(int position, SystemCapabilityItemInfo item) {
            checkBox.setChecked(item.isCheck());
            nameView.setText(item.getName());
            // This listener changes neither the item nor the checkbox; the box shows
            // item.isCheck() again only on the next bind.
            choiceLayout.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    dispatchItemClick(SystemCapabilityAdapter.this, view, getAdapterPosition(), item);
                }
            });
            // The intent marker is shown only for positive intent values; zero and negative values
            // hide it.
            if (item.getIntent() > 0) {
                intentView.setVisibility(View.VISIBLE);
            } else {
                intentView.setVisibility(View.GONE);
            }
            applyItemMargins(SystemCapabilityAdapter.this, choiceLayout, position);
        }
    }

    /**
     * idMode is computed only here; updateItems does not recompute it.
     */
    public SystemCapabilityAdapter(Context context, List<SystemCapabilityItemInfo> list) {
        this.items = list;
        this.context = context;
        updateIdMode(list);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        BaseHolder holder;
        switch (viewType) {
            case 1:
                holder = new CapabilityRadioHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_system_action_single_choice,
                        viewGroup, false));
                break;
            case 4:
                holder = new CapabilityGroupTitleHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(
                        R.layout.hiscenario_system_ability_group_title, viewGroup, false));
                break;
            case 5:
                holder = new CapabilityGroupHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_system_group_choice, viewGroup, false));
                break;
            case 6:
                holder = new CapabilityHamburgerHolder(new CapabilityHamburgerView(context));
                break;
            case 7:
                holder = new CapabilityExpandHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_system_action_single_choice_expand,
                        viewGroup, false));
                break;
            case 8:
                holder = new MultipleChoiceHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_system_capability_multiple_choice,
                        viewGroup, false));
                break;
            default:
                holder = new CapabilityMoreHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hiscenario_system_action_more_choice,
                        viewGroup, false));
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder created by onCreateViewHolder extends BaseHolder, so this cast always
        // holds.
        SystemCapabilityItemInfo item = items.get(position);
        ((BaseHolder) viewHolder).bindItem(position, item);
    }

    @Override
    public final int getItemViewType(int position) {
        // No type maps to 3. A null or unlisted UI type gives 0, which is drawn as a more-choice
        // row.
        UIListMetaInfo.UIType uiType = items.get(position).getUiType();
        if (uiType == UIListMetaInfo.UIType.radio) {
            return 1;
        } else if (uiType == UIListMetaInfo.UIType.more) {
            return 2;
        } else if (uiType == UIListMetaInfo.UIType.groupTitle) {
            return 4;
        } else if (uiType == UIListMetaInfo.UIType.eventRadioGroup) {
            // 双层列表 外层List的Adapter
            return 5;
        } else if (uiType == UIListMetaInfo.UIType.radioExpand) {
            return 7;
        } else if (uiType == UIListMetaInfo.UIType.hamburger) {
            return 6;
        } else if (uiType == UIListMetaInfo.UIType.checkbox) {
            return 8;
        }
        return 0;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * In idMode 0 the rows form one block. With three items, row 0 gets a 4dp top margin, row 2
     * gets a 4dp bottom margin and row 1 gets none, while a single item gets both. In idMode 1
     * every row gets 4dp above and below.
     */
    public static void applyItemMargins(SystemCapabilityAdapter thisRef, LinearLayout itemLayout, int position) {
        FrameLayout.LayoutParams params = FindBugs.cast(itemLayout.getLayoutParams());
        if (thisRef.idMode == 0) {
            // 当内部的Adapter id相同时，设置合适的样式
            if (thisRef.items.size() == 1) {
                params.setMargins(0, SizeUtils.dp2px(4), 0, SizeUtils.dp2px(4));
            } else {
                if (position == 0) {
                    params.setMargins(0, SizeUtils.dp2px(4), 0, 0);
                } else if (position == thisRef.items.size() - 1) {
                    params.setMargins(0, 0, 0, SizeUtils.dp2px(4));
                } else {
                    params.setMargins(0, 0, 0, 0);
                }
            }
        } else {
            params.setMargins(0, SizeUtils.dp2px(4), 0, SizeUtils.dp2px(4));
        }
    }

    public void setOnDoorItemClickListener(DoorItemClickListener doorItemClickListener) {
        this.doorItemClickListener = doorItemClickListener;
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * position is the holder's adapter position and can be -1 if the row is being removed. Grouped
     * items call the door listener first and then the item listener, both with (groupPos,
     * position). Ungrouped items reach only the item listener, with (position, -1).
     */
    public static void dispatchItemClick(SystemCapabilityAdapter adapter, View view, int position,
        SystemCapabilityItemInfo item) {
        if (item.getGroupPos() >= 0) {
            // 分组内的条目
            if (adapter.doorItemClickListener != null) {
                adapter.doorItemClickListener
                    .onDoorItemClick(item.getGroupPos(), position, view);
            }
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(view, item, item.getGroupPos(), position);
            }
        } else {
            // 未分组的条目
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(view, item, position, -1);
            }
        }
    }

    /**
     * Only the first two ids decide the mode, though the loop copies up to three. Ids "a","a","b"
     * give 0 and "a","b" gives 1. Two empty or two null ids give 1, because the first id must be
     * non-empty.
     */
    public final void updateIdMode(List<SystemCapabilityItemInfo> list) {
        String[] uuidArray = null;
        if (list != null && list.size() > 0) {
            uuidArray = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                uuidArray[i] = list.get(i).getId();
                if (i > 1) {
                    break;
                }
            }
        }
        if (uuidArray == null || uuidArray.length == 1) {
            idMode = 0;
            return;
        }
        idMode = Objects.equals(uuidArray[0], uuidArray[1]) && !TextUtils.isEmpty(uuidArray[0]) ? 0 : 1;
    }

    /**
     * Shows a new list of items (the id mode stays as computed for the first list).
     */
    public final void updateItems(List<SystemCapabilityItemInfo> list) {
        // notifyDataSetChanged rebinds every visible row, so group and hamburger rows build fresh
        // nested adapters.
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Lets the group holder's constructor reach the adapter's context to build its divider.
     */
    public static Context getAdapterContext(SystemCapabilityAdapter adapter) {
        return adapter.context;
    }
}
