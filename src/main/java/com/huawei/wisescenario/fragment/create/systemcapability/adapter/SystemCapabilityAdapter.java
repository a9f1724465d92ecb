/*
 * Shows a list of SystemCapabilityItemInfo rows in a RecyclerView, picking one of seven holder
 * layouts from each item's UIType, and reports taps through two listener interfaces. Each time a
 * list is set, prepareItems may remove the custom record-and-delay action and computes mode.
 * applyItemMargins reads mode to space rows either as one joined block or as separate cards. Group
 * rows (eventRadioGroup) host a nested instance of this adapter. Before binding, they stamp every
 * child with the group's adapter position, so taps in the nested list are reported as (group,
 * child) pairs. The holders read, and sometimes mutate, the shared items list directly.
 */
package com.huawei.wisescenario.fragment.create.systemcapability.adapter;

import android.content.Context;
import android.content.DialogInterface;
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

import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ConfigManager;
import com.huawei.hiscenario.ChildAdapterObserver;
import com.huawei.hiscenario.DebouncedClickListener;
import com.huawei.hiscenario.HamburgerItemView;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.adapter.CustomDividerItemDecoration;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.create.bean.SceneCreateDeviceEventTips;
import com.huawei.hiscenario.create.bean.SystemCapabilityItemInfo;
import com.huawei.hiscenario.create.bean.SystemMainPage;
import com.huawei.wisescenario.dialog.smarthome.bean.UIListMetaInfo.UIType;
import com.huawei.wisescenario.fragment.create.deviceselect.DoorLockCustomActivity;

import java.util.List;
import java.util.Objects;

/**
 * 系统能力列表适配器
 */
public class SystemCapabilityAdapter extends RecyclerView.Adapter<SystemCapabilityAdapter.BaseHolder> {
    /**
     * View type codes: getItemViewType maps each UIType to one of these, and onCreateViewHolder
     * maps it back to a holder; DEFAULT_VIEW_TYPE and MORE_VIEW_TYPE both fall into the default
     * branch and get a CapabilityMoreHolder.
     */
    private static final int SINGLE_RADIO_VIEW_TYPE = 1;
    private static final int DEFAULT_VIEW_TYPE = 0;
    private static final int MORE_VIEW_TYPE = 2;
    private static final int GROUP_VIEW_TYPE = 4;
    private static final int EVENT_RADIO_GROUP_VIEW_TYPE = 5;
    private static final int HAMBURGER_VIEW_TYPE = 6;
    private static final int RADIO_EXPAND_VIEW_TYPE = 7;
    private static final int CHECKBOX_VIEW_TYPE = 8;

    /**
     * May be null, in which case getItemCount reports 0; prepareItems can remove an entry in
     * place, so the list passed in by the caller is changed too.
     */
    public List<SystemCapabilityItemInfo> items;
    /**
     * 0 joins rows into one block with outer margins only, 1 gives every row its own top and
     * bottom margin; only prepareItems assigns it.
     */
    public int mode;
    public Context context;

    public OnItemClickListener2 itemClickListener;
    public OnDoorItemClickListener doorItemClickListener;

    /**
     * A child stamped by a group holder (groupPos >= 0) is reported as (groupPos, pos) to both
     * listeners; a top-level row is reported as (pos, -1) to itemClickListener only, so the door
     * listener never hears top-level taps.
     */
    public final void notifyItemClick(View view, int pos, SystemCapabilityItemInfo info) {
        if (info.getGroupPos() >= 0) {
            // The door listener is cast to DoorLockCustomActivity.DoorLockItemClickListener here,
            // so any listener registered through setOnDoorItemClickListener must be of that type.
            if (doorItemClickListener != null) {
                ((DoorLockCustomActivity.DoorLockItemClickListener) doorItemClickListener)
                    .onDoorItemClick(view, info.getGroupPos(), pos);
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, info.getGroupPos(), pos);
            }
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, pos, -1);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any UIType not tested below, including null, yields DEFAULT_VIEW_TYPE.
        UIType uiType = items.get(position).getUiType();
        if (uiType == UIType.radio) {
            return SINGLE_RADIO_VIEW_TYPE;
        } else if (uiType == UIType.more) {
            return MORE_VIEW_TYPE;
        } else if (uiType == UIType.groupTitle) {
            return GROUP_VIEW_TYPE;
        } else if (uiType == UIType.eventRadioGroup) {
            return EVENT_RADIO_GROUP_VIEW_TYPE;
        } else if (uiType == UIType.radioExpand) {
            return RADIO_EXPAND_VIEW_TYPE;
        } else if (uiType == UIType.hamburger) {
            return HAMBURGER_VIEW_TYPE;
        } else if (uiType == UIType.checkbox) {
            return CHECKBOX_VIEW_TYPE;
        } else {
            return DEFAULT_VIEW_TYPE;
        }
    }

    /**
     * prepareItems runs here so mode is ready before the first bind.
     */
    public SystemCapabilityAdapter(Context context, List<SystemCapabilityItemInfo> items) {
        this.items = items;
        this.context = context;
        prepareItems(items);
    }

    /**
     * Static forwarders used by the inner holder classes; they add no logic.
     */
    public static void dispatchItemClick(SystemCapabilityAdapter adapter, View view, int pos,
        SystemCapabilityItemInfo info) {
        adapter.notifyItemClick(view, pos, info);
    }

    public static void applyMarginsTo(SystemCapabilityAdapter adapter, LinearLayout linear, int position) {
        adapter.applyItemMargins(linear, position);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder;
        switch (viewType) {
            case GROUP_VIEW_TYPE:
                holder = new CapabilityGroupTitleHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_system_ability_group_title, parent, false));
                break;
            case SINGLE_RADIO_VIEW_TYPE:
                holder = new CapabilityRadioHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_system_action_single_choice, parent, false));
                break;
            case EVENT_RADIO_GROUP_VIEW_TYPE:
                holder = new CapabilityGroupHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_system_group_choice, parent, false));
                break;
            case HAMBURGER_VIEW_TYPE:
                // The hamburger row is built in code rather than inflated, using the adapter's
                // context instead of the parent's.
                holder = new CapabilityHamburgerHolder(new HamburgerItemView(context));
                break;
            case RADIO_EXPAND_VIEW_TYPE:
                holder = new CapabilityExpandHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_system_action_single_choice_expand, parent, false));
                break;
            case CHECKBOX_VIEW_TYPE:
                holder = new MultipleChoiceHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_system_capability_multiple_choice, parent, false));
                break;
            default:
                holder = new CapabilityMoreHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_system_action_more_choice, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    // 只检查前三项：未开启时移除录音播放延时项；前两项 ID 相同且非空时使用模式 0
    public final void prepareItems(List<SystemCapabilityItemInfo> items) {
        // Stays null for a null or empty list, which leads to mode 0 below.
        String[] itemIds = null;
        if (items != null && items.size() > 0) {
            itemIds = new String[items.size()];
            boolean isCustomEnabled = ConfigManager.getInstance().isCustomActionEnabled();
            int count = 0;
            int index = -1;
            // The loop records ids at indices 0, 1 and 2, then stops, because the count > 1 check
            // comes after index 2 is stored; only itemIds[0] and [1] are read later.
            while (true) {
                if (count >= items.size()) {
                    break;
                }
                itemIds[count] = items.get(count).getId();
                if ("custom.action.playRecordAndDelay".equals(items.get(count).getId())) {
                    index = count;
                }
                if (count > 1) {
                    break;
                }
                count++;
            }
            // Removal happens after the ids are captured, so mode is based on the list as it was
            // before the item was dropped.
            if (!isCustomEnabled && index > -1) {
                items.remove(index);
            }
        }
        if (itemIds == null || itemIds.length == 1) {
            mode = 0;
        } else {
            // Example: ids "a", "a", "b" give mode 0; ids "a", "b" give mode 1; two null ids give
            // mode 1 because the first id must be non-empty.
            mode = Objects.equals(itemIds[0], itemIds[1]) && !TextUtils.isEmpty(itemIds[0]) ? 0 : 1;
        }
    }

    /**
     * Replaces the list reference, recomputes mode and redraws every row, so a new list is always
     * prepared before it is bound.
     */
    public void setItems(List<SystemCapabilityItemInfo> items) {
        this.items = items;
        prepareItems(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * Same sequence as setItems, with the list taken from the page.
     */
    public void updateFromPage(SystemMainPage mainPage) {
        items = mainPage.getList();
        prepareItems(items);
        notifyDataSetChanged();
    }

    public void setOnDoorItemClickListener(OnDoorItemClickListener listener) {
        this.doorItemClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The default bind only stamps children with a group position; the radio, more, expand and
     * checkbox holders override it without calling super, so only the group and hamburger holders
     * stamp children.
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(SystemCapabilityItemInfo item, int position) {
            // Uses getAdapterPosition rather than the position argument.
            setGroupPosition(item, getAdapterPosition());
        }

        /**
         * Writes the parent row's position into every child, which is what makes notifyItemClick
         * treat a child tap as a group tap.
         */
        public final void setGroupPosition(SystemCapabilityItemInfo item, int position) {
            if (CollectionUtils.isNotEmpty(item.getList())) {
                CollectionUtils.forEach(
                    item.getList(),
                    childItem -> childItem.setGroupPos(position));
            }
        }
    }

    public class CapabilityRadioHolder extends BaseHolder {
        public HwTextView name;
        public LinearLayout radioLayout;
        public RelativeLayout imgLayout;
        public RadioButton radioButton;

        public CapabilityRadioHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            radioLayout = itemView.findViewById(R.id.ll_radio);
            imgLayout = itemView.findViewById(R.id.rl_img);
            radioButton = itemView.findViewById(R.id.radioButton);
            // Only the tip icon opens the dialog; the rest of the row reports a selection.
            imgLayout.setOnClickListener(this::handleTipClick);
        }

        private void handleTipClick(View view) {
            // Returns when the holder has no position (for example while it is detached) or the
            // index is past the end of a list that has since shrunk.
            if (getAdapterPosition() < 0 || getAdapterPosition() >= items.size()) {
                return;
            }

            showTipDialog(view.getContext(), items.get(getAdapterPosition()));
        }

        /**
         * Expects itemInfo.getTip() to be non-null; bind makes the icon visible only when a tip
         * exists. The single button shows the tip's operation text and only dismisses the dialog.
         */
        public final void showTipDialog(Context context, SystemCapabilityItemInfo itemInfo) {
            View contentView =
                View.inflate(context, R.layout.hiscenario_dialog_system_capability_tip, null);
            TextView txtTip = contentView.findViewById(R.id.tip_text);
            TextView txtTitle = contentView.findViewById(R.id.tip_title);
            SceneCreateDeviceEventTips tip = itemInfo.getTip();
            txtTip.setText(tip.getContent());
            txtTitle.setText(tip.getTitle());
            AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context);
            String operation = tip.getOperation();
            DialogInterface.OnClickListener listener = (dialog, which) -> dialog.dismiss();
            builder.positiveText = operation;
            builder.positiveListener = listener;
            builder.customView = contentView;
            builder.create().show();
        }

        @Override
        public void bind(SystemCapabilityItemInfo item, int position) {
            applyMarginsTo(SystemCapabilityAdapter.this, radioLayout, position);
            radioButton.setChecked(item.isCheck());
            name.setText(item.getName());

            // Hides the tip icon when the item has no tip.
            imgLayout.setVisibility(null == item.getTip() ? View.GONE : View.VISIBLE);

            // A new listener replaces the old one on every bind; it reads getAdapterPosition at
            // tap time, so the reported index follows the row if the list moves.
            radioLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    dispatchItemClick(SystemCapabilityAdapter.this, view, getAdapterPosition(), item);
                }
            });
        }
    }

    public class CapabilityMoreHolder extends BaseHolder {
        public FrameLayout containerLayout;
        public HwTextView name;
        public HwTextView subName;
        public HwTextView indicator;
        public LinearLayout contentLayout;
        public LinearLayout moreLayout;

        public CapabilityMoreHolder(View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.fl_container);
            name = itemView.findViewById(R.id.tv_name);
            subName = itemView.findViewById(R.id.tv_sub_name);
            indicator = itemView.findViewById(R.id.tv_indicator);
            contentLayout = itemView.findViewById(R.id.ll_content);
            moreLayout = itemView.findViewById(R.id.ll_more);
        }

        @Override
        public void bind(SystemCapabilityItemInfo item, int position) {
            // The cast requires contentLayout to sit inside a LinearLayout.
            ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
            FindBugs.cast(contentParams);
            LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) contentParams;
            // Example: with no hidden text the content takes weight 3 and an 8dp end margin; with
            // hidden text it takes weight 2 and a 16dp end margin, leaving room for the indicator.
            if (TextUtils.isEmpty(item.getHidden())) {
                contentLp.weight = 3;
                contentLp.setMarginEnd(CollectionUtils.dpToPx(8));
            } else {
                contentLp.weight = 2;
                contentLp.setMarginEnd(CollectionUtils.dpToPx(16));
            }

            subName.setVisibility(TextUtils.isEmpty(item.getSubName()) ? View.GONE : View.VISIBLE);
            subName.setText(item.getSubName());
            name.setText(item.getName());
            // Visibility tests only for null, so an empty hidden string shows an empty indicator
            // while the weight above is still 3.
            indicator.setVisibility(null == item.getHidden() ? View.GONE : View.VISIBLE);
            indicator.setText(null == item.getHidden() ? "" : item.getHidden());
            ViewGroup.LayoutParams containerParams = containerLayout.getLayoutParams();
            FindBugs.cast(containerParams);
            // The cast requires containerLayout to be the row's root view inside the RecyclerView.
            RecyclerView.LayoutParams frontLp = (RecyclerView.LayoutParams) containerParams;
            // Row height is 48dp without a sub name; otherwise 82dp when AppInstallChecker.isBigFontScale()
            // is true and 72dp when it is false.
            float height = TextUtils.isEmpty(item.getSubName()) ? 48
                : AppInstallChecker.isBigFontScale() ? 82 : 72;
            // Heights are in dp and are converted to pixels here.
            frontLp.height = CollectionUtils.dpToPx(height);
            applyMarginsTo(SystemCapabilityAdapter.this, moreLayout, position);
            moreLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    dispatchItemClick(
                        SystemCapabilityAdapter.this, view, getAdapterPosition(), item);
                }
            });
        }
    }

    public class CapabilityGroupTitleHolder extends BaseHolder {
        public HwTextView titleView;

        public CapabilityGroupTitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void bind(SystemCapabilityItemInfo item, int position) {
            // Title rows set only their text: they take no click and no margin.
            titleView.setText(item.getName());
        }
    }

    public class CapabilityHamburgerHolder extends BaseHolder {
        public CapabilityHamburgerHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(SystemCapabilityItemInfo item, int position) {
            // Children are stamped before HamburgerItemView draws them. The adapter's
            // itemClickListener is handed over at bind time, so a listener set later reaches this
            // row only after it is rebound.
            setGroupPosition(item, getAdapterPosition());
            View view = this.itemView;
            FindBugs.cast(view);
            HamburgerItemView itemView = (HamburgerItemView) view;
            itemView.bindList(this.itemView.getContext(), item.getList());
            itemView.setParentItemClickListener(itemClickListener);
        }
    }

    public class CapabilityExpandHolder extends BaseHolder {
        public LinearLayout expandLayout;
        public RadioButton radioButton;
        public HwTextView nameView;

        public CapabilityExpandHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            radioButton = itemView.findViewById(R.id.radioButton);
            expandLayout = itemView.findViewById(R.id.ll_radio_expand);
        }

        @Override
        public void bind(SystemCapabilityItemInfo item, int position) {
            nameView.setText(item.getName());
            radioButton.setChecked(item.isCheck());
            // The check state flips on the item and the button before the listener is told, so the
            // listener sees the new state; without a listener the state still flips but nothing is
            // reported.
            expandLayout.setOnClickListener(view -> {
                item.setCheck(!item.isCheck());
                radioButton.setChecked(item.isCheck());
                if (itemClickListener != null) {
                    notifyItemClick(view, getAdapterPosition(), item);
                }
            });
            // Margins are applied after the listener is set and follow the same mode rules as the
            // other rows.
            applyMarginsTo(SystemCapabilityAdapter.this, expandLayout, position);
        }
    }

    public class CapabilityGroupHolder extends BaseHolder {
        public HwRecyclerView recyclerView;
        public SystemCapabilityAdapter childAdapter;
        public CustomDividerItemDecoration dividerDecoration;

        public CapabilityGroupHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rcv_system_group_list);
            // Created once per holder with a 12 left inset.
            dividerDecoration = new CustomDividerItemDecoration(context);
            dividerDecoration.setLeftInsetOverride(12);
        }

        @Override
        public void bind(SystemCapabilityItemInfo item, int position) {
            // Stamping first lets the nested adapter's notifyItemClick see groupPos >= 0 for each
            // child.
            setGroupPosition(item, getAdapterPosition());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The nested adapter runs its own prepareItems on the child list, so it gets its own
            // mode and may also drop the custom record-and-delay child.
            childAdapter = new SystemCapabilityAdapter(context, item.getList());
            recyclerView.addItemDecoration(dividerDecoration);
            ChildAdapterObserver dataObserver = new ChildAdapterObserver(this);
            registerAdapterDataObserver(dataObserver);
            recyclerView.enableOverScroll(false);
            recyclerView.enablePhysicalFling(false);
            recyclerView.setAdapter(childAdapter);

            // The nested adapter reports (groupPos, childPos), and this passes it on unchanged to
            // the outer listener. The door listener instead gets this group row's own
            // getGroupPos() as its first argument.
            childAdapter.setOnItemClickListener((view, parentPos, childPos) -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, parentPos, childPos);
                }
                if (doorItemClickListener != null) {
                    ((DoorLockCustomActivity.DoorLockItemClickListener) doorItemClickListener)
                        .onDoorItemClick(view, item.getGroupPos(), childPos);
                }
            });
        }
    }

    public class MultipleChoiceHolder extends BaseHolder {
        public HwTextView nameView;
        public HwCheckBox checkBox;
        public LinearLayout choiceLayout;
        public View intentView;

        public MultipleChoiceHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            checkBox = itemView.findViewById(R.id.checkBox);
            choiceLayout = itemView.findViewById(R.id.ll_multiple_choice);
            intentView = itemView.findViewById(R.id.intentView);
        }

        @Override
        public void bind(SystemCapabilityItemInfo item, int position) {
            checkBox.setChecked(item.isCheck());
            nameView.setText(item.getName());
            choiceLayout.setOnClickListener(view -> handleItemClick(item, view));
            // The intent marker shows only when getIntent() is positive.
            intentView.setVisibility(item.getIntent() > 0 ? View.VISIBLE : View.GONE);
            applyMarginsTo(SystemCapabilityAdapter.this, choiceLayout, position);
        }

        /**
         * Reports only when itemClickListener is set; a stamped child then also reaches the door
         * listener through notifyItemClick.
         */
        private void handleItemClick(SystemCapabilityItemInfo item, View view) {
            if (itemClickListener != null) {
                notifyItemClick(view, getAdapterPosition(), item);
            }
        }
    }

    /**
     * The cast requires the row's layout to sit in a FrameLayout. Example in mode 0 with three
     * items: row 0 gets 4dp on top, row 2 gets 4dp below and row 1 gets none, so the rows read as
     * one block; a single item gets both. Mode 1 gives every row 4dp above and below.
     */
    public final void applyItemMargins(LinearLayout linear, int position) {
        ViewGroup.LayoutParams layoutParams = linear.getLayoutParams();
        FindBugs.cast(layoutParams);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
        if (mode == 0) {
            if (items.size() == 1) {
                lp.setMargins(0, CollectionUtils.dpToPx(4), 0, CollectionUtils.dpToPx(4));
            } else if (position == 0) {
                lp.setMargins(0, CollectionUtils.dpToPx(4), 0, 0);
            } else if (position == items.size() - 1) {
                lp.setMargins(0, 0, 0, CollectionUtils.dpToPx(4));
            } else {
                lp.setMargins(0, 0, 0, 0);
            }
        } else {
            lp.setMargins(0, CollectionUtils.dpToPx(4), 0, CollectionUtils.dpToPx(4));
        }
    }

    /**
     * parentPos is the group or top-level index; childPos is the index inside the group, or -1 for
     * a top-level row.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, int parentPos, int childPos);
    }

    /**
     * Marker type with no methods; notifyItemClick casts it to
     * DoorLockCustomActivity.DoorLockItemClickListener before use.
     */
    public interface OnDoorItemClickListener {

    }
}
