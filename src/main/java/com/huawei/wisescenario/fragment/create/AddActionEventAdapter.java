/*
 * Backs a RecyclerView whose rows are trigger titles, trigger entries and condition titles,
 * choosing the row layout and holder from each item's UI type (2, 3, 4 or 5). Each holder binds
 * one SystemCapabilityInfo, and trigger clicks go to the registered OnItemClickListener2, split by
 * whether the capability is enabled. Condition title holders can show a hint popup, which is
 * dismissed when the row is recycled or shown again. The arrow on the type-5 title swaps the
 * adapter's whole list between an expanded default list and the store's visible list and then
 * rebinds every row.
 */
package com.huawei.wisescenario.fragment.create;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.CapabilityStore;
import com.huawei.hiscenario.CountPopupWindow;
import com.huawei.hiscenario.DebouncedClickListener;
import com.huawei.hiscenario.ImageLoader2;
import com.huawei.hiscenario.PopupHelper;
import com.huawei.hiscenario.PopupPosition;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.view.RoundCornerImageView;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddActionEventAdapter extends RecyclerView.Adapter<AddActionEventAdapter.BaseHolder> {
    /**
     * Read by every adapter method and replaced wholesale by ConditionTitleHolder.toggleCondition,
     * so it can stop being the list passed to the constructor.
     */
    public List<SystemCapabilityInfo> capabilityList;

    public Context context;
    /**
     * Read when a row is clicked, not when it is bound, so a listener set after binding still
     * receives clicks; while it is null, clicks do nothing.
     */
    public OnItemClickListener2 itemClickListener;

    public AddActionEventAdapter(List<SystemCapabilityInfo> capabilityList, Context context) {
        this.capabilityList = capabilityList;
        this.context = context;
    }

    @Override
    public void onViewRecycled(@NonNull BaseHolder holder) {
        super.onViewRecycled(holder);
        // Gives each holder its own cleanup hook; only ConditionTitleHolder overrides it, to close
        // its popup.
        holder.onRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        holder.bind(capabilityList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return capabilityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        SystemCapabilityInfo capability = capabilityList.get(position);
        // The UI type chosen here is the viewType that onCreateViewHolder switches on, so an
        // item's type must be one of 2, 3, 4 or 5 to get a holder.
        return capability.getItemUiType();
    }

    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        View view;
        switch (viewType) {
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.hiscenario_fragment_item_add_trigger_title, parent, false);
                holder = new TriggerTitleHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.hiscenario_fragment_item_add_trigger, parent, false);
                holder = new TriggerHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.hiscenario_fragment_item_add_condition_title, parent,
                        false);
                // Types 4 and 5 share one layout; the boolean makes the holder show the
                // collapsible effective-condition header for 5 and the plain attachment-condition
                // description for 4.
                holder = new ConditionTitleHolder(view, false);
                break;
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.hiscenario_fragment_item_add_condition_title, parent,
                        false);
                holder = new ConditionTitleHolder(view, true);
                break;
            default:
                break;
        }
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }


    /**
     * Inner (non-static) class, so holders can read and replace the adapter's list and listener
     * and call notifyDataSetChanged.
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * 绑定数据
         *
         * @param capability 每一行的数据
         * @param position   在数据源中的位置
         */
        public abstract void bind(SystemCapabilityInfo capability, int position);

        /**
         * Does nothing by default; onViewRecycled calls it for every holder type.
         */
        public void onRecycled(@NonNull BaseHolder holder) {
        }
    }

    public class TriggerTitleHolder extends BaseHolder {

        public TriggerTitleHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(SystemCapabilityInfo capability, int position) {
            // do nothing
        }
    }

    public class TriggerHolder extends BaseHolder {

        public RoundCornerImageView icon;
        public HwTextView title;
        public HwTextView subTitle;
        public RelativeLayout itemLayout;

        public TriggerHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.create_add_trigger_item_click_icon);
            title = itemView.findViewById(R.id.htv_title);
            subTitle = itemView.findViewById(R.id.htv_sub_title);
            itemLayout = itemView.findViewById(R.id.rl_item_layout);
        }

        @Override
        public void bind(SystemCapabilityInfo capability, int position) {
            // Falls back to the default scene icon when the URL is missing or cannot be loaded.
            ImageLoader2.load(capability.getIconUrl(), icon, R.drawable.hiscenario_scene_create_name_default_icon);
            String t = capability.getLabel();
            // An empty label still overwrites the text, so a recycled row never keeps the previous
            // item's title.
            if (TextUtils.isEmpty(t)) {
                title.setText("");
            } else {
                title.setText(t);
            }
            String sub = capability.getDescription();
            // With no description the subtitle is hidden and cleared, so the title row keeps no
            // gap or stale text from a reused view.
            if (TextUtils.isEmpty(sub)) {
                subTitle.setVisibility(View.GONE);
                subTitle.setText("");
            } else {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(sub);
            }

            // Disabled items stay visible and clickable but drawn at 38% opacity.
            itemLayout.setAlpha(capability.isEnabled() ? 1.0F : 0.38F);

            itemLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (itemClickListener != null) {
                        // Enabled state is read at click time from the bound item, so a capability
                        // disabled after binding is routed to onDisabledItemClick.
                        if (capability.isEnabled()) {
                            // The position passed is the one captured at bind time, not re-read
                            // when the click happens.
                            itemClickListener.onItemClick(v, position, capability);
                        } else {
                            itemClickListener.onDisabledItemClick(capability);
                        }
                    }
                }
            });
        }
    }

    public class ConditionTitleHolder extends BaseHolder {

        public HwTextView descText;
        public HwImageView arrowView;
        public LinearLayout titleLayout;
        public HwImageView effectIcon;
        public PopupWindow popupWindow;
        /**
         * Offsets from the last showPopup: indices 0 and 1 are the x and y passed to
         * showAtLocation, and 2 and 3 are passed as the popup's size.
         */
        public int[] popupLocation;
        /**
         * True for type-5 rows, which show the arrow and title layout; false for type-4 rows,
         * which hide them.
         */
        public boolean effectiveCondition;

        public ConditionTitleHolder(@NonNull View itemView, boolean effectiveCondition) {
            super(itemView);

            descText = itemView.findViewById(R.id.tv_global_condition_desc);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            titleLayout = itemView.findViewById(R.id.ll_global_condition_title);
            effectIcon = itemView.findViewById(R.id.iv_effect_condition);
            this.effectiveCondition = effectiveCondition;
        }

        @Override
        public void onRecycled(@NonNull BaseHolder holder) {
            dismissPopup();
        }

        @Override
        public void bind(SystemCapabilityInfo capability, int position) {
            // Listeners are set on every bind; for type-4 rows the arrow is hidden, so only the
            // effect icon can respond.
            effectIcon.setOnClickListener(v -> showPopup(v));
            arrowView.setOnClickListener(v -> toggleCondition(v));
            if (effectiveCondition) {
                arrowView.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                descText.setText(R.string.hiscenario_effective_condition_description);
            } else {
                arrowView.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                descText.setText(R.string.hiscenario_attachment_conditions_desc);
            }
        }

        /**
         * Clears the reference even when the popup is no longer showing, so the next showPopup
         * always starts from null.
         */
        public final void dismissPopup() {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
        }

        private void showPopup(View v) {
            // Closing any earlier popup first keeps at most one hint window per holder.
            dismissPopup();

            View view = LayoutInflater.from(context).inflate(PopupHelper.INSTANCE.getLayoutId(), null);
            HwTextView text = view.findViewById(R.id.hint);
            text.setText(R.string.hiscenario_validity_condition_prompt);

            PopupPosition popupPosition = (PopupPosition) PopupHelper.INSTANCE.calculatePosition(effectIcon, view);
            popupLocation = popupPosition.getOffsets();

            TextView knowTextView = view.findViewById(R.id.hiscenario_known);
            // The confirm text is upper-cased and then hidden, so the popup shows only the
            // validity-condition hint.
            String knowUpperStr = knowTextView.getText().toString().toUpperCase(Locale.ENGLISH);
            knowTextView.setText(knowUpperStr);
            knowTextView.setVisibility(View.GONE);

            popupWindow = new CountPopupWindow(view, popupLocation[2], popupLocation[3], true);
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, popupLocation[0], popupLocation[1]);
        }

        /**
         * Selected means expanded. Collapsing takes the store's visible list. Expanding builds a
         * new list of a type-3 title, the default capabilities, then a type-5 title, leaving the
         * store's visible list as it was.
         */
        private void toggleCondition(View v) {
            // The selection is flipped first, so the check below reads the new state: selected
            // after this line means the user just expanded.
            arrowView.setSelected(!arrowView.isSelected());
            if (!arrowView.isSelected()) {
                // After collapsing, the adapter reads the store's list instead of the list passed
                // to the constructor.
                capabilityList = CapabilityStore.getInstance().getVisibleCapabilities();
            } else {
                CapabilityStore capabilityStore = CapabilityStore.getInstance();
                List<SystemCapabilityInfo> expandedList = new ArrayList<>();

                SystemCapabilityInfo moreTitle = new SystemCapabilityInfo();
                moreTitle.setItemUiType(3);
                expandedList.add(moreTitle);

                // With, say, four default capabilities the expanded list holds six rows: a type-3
                // title, the four entries and a type-5 title whose arrow can collapse the list
                // again.
                expandedList.addAll(capabilityStore.defaultCapabilities);

                SystemCapabilityInfo moreHideTitle = new SystemCapabilityInfo();
                moreHideTitle.setItemUiType(5);
                expandedList.add(moreHideTitle);

                capabilityList = expandedList;
            }

            // Every row is rebound because the list object itself was replaced; item counts and
            // types all change.
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener2 {

        /**
         * Item 点击回调方法
         *
         * @param view         你点击 Item 中具体的控件
         * @param position     List 中的位置
         * @param rankListItem 数据
         */
        void onItemClick(View view, int position, SystemCapabilityInfo rankListItem);

        /**
         * 禁用时的点击回调方法
         *
         * @param capabilityInfo 数据
         */
        void onDisabledItemClick(SystemCapabilityInfo capabilityInfo);
    }

}
