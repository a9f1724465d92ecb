/*
 * Backs the add-trigger list. Each SystemCapabilityInfo in items chooses its holder through its
 * item type, and onBindViewHolder passes the item and its position to that holder's bindData.
 * Trigger rows show an icon, a label and an optional description; when the capability is disabled
 * they are dimmed and reported as disabled to accessibility services. Condition title rows carry a
 * fold arrow. Tapping it swaps items for the folded or unfolded list from the AddECAHelper
 * singleton, flips the fold flag at the same position and rebinds every row. The holders are inner
 * classes so they can replace items and call notifyDataSetChanged.
 */
package com.huawei.hiscenario.create.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.AddECAHelper;
import com.huawei.hiscenario.discovery.view.RoundCornerImageView;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.util.MultiClickUtils;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

public class AddActionEventAdapter extends RecyclerView.Adapter<AddActionEventAdapter.BaseHolder> {
    public static final int VIEW_TYPE_NONE = 0;

    /**
     * Shared with the condition holders, which replace it when the fold state is toggled. It must
     * be non-null whenever the RecyclerView queries the adapter, because getItemCount reads its
     * size.
     */
    public List<SystemCapabilityInfo> items;

    public void setOnItemClickListener(OnItemClickListener listener) {
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The item's own type selects the layout in onCreateViewHolder: type 1 gives a
        // TriggerHolder and type 3 gives a TriggerTitleHolder.
        return items.get(position).getItemType();
    }

    @Override
    public final void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        SystemCapabilityInfo item = items.get(position);
        holder.bindData(item, position);
    }

    @Override
    public final BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        BaseHolder baseHolder = null;
        switch (viewType) {
            case VIEW_TYPE_NONE: {
                return baseHolder;
            }
            case 1: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_fragment_item_add_trigger, parent, false);
                baseHolder = new TriggerHolder(view);
                break;
            }
            case 3: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_fragment_item_add_trigger_title, parent, false);
                baseHolder = new TriggerTitleHolder(view);
                break;
            }
            // Types 5 and 4 inflate the same condition title layout. Only the isTrigger flag
            // differs, true for 5 and false for 4, and bindData uses it to decide whether the
            // title parts are shown.
            case 5: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_fragment_item_add_condition_title, parent,
                                false);
                baseHolder = new ConditionHolder(view, true);
                break;
            }
            case 4: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hiscenario_fragment_item_add_condition_title, parent,
                                false);
                baseHolder = new ConditionHolder(view, false);
                break;
            }
            default: {
                break;
            }
        }
        return baseHolder;
    }

    @Override
    public final void onViewRecycled(@NonNull BaseHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * 基类
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Called from onBindViewHolder on every bind. Because holders are reused across positions,
         * each implementation must reset every view it changes.
         */
        public abstract void bindData(SystemCapabilityInfo item, int position);
    }

    /**
     * 触发器类
     */
    public final class TriggerHolder extends BaseHolder {
        public final RoundCornerImageView iconView;
        public final HwTextView titleView;
        public final HwTextView subTitleView;
        public final RelativeLayout rootLayout;

        public TriggerHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.create_add_trigger_item_click_icon);
            titleView = itemView.findViewById(R.id.htv_title);
            subTitleView = itemView.findViewById(R.id.htv_sub_title);
            rootLayout = itemView.findViewById(R.id.rl_item_layout);
        }

        @Override
        public final void bindData(SystemCapabilityInfo item, int position) {
            // Passes the default scene icon as the error drawable for the icon URL load.
            GlideUtils.loadWithError(item.getIconUrl(), iconView, R.drawable.hiscenario_scene_create_name_default_icon);
            String label = item.getLabel();
            // An empty or null label clears the text, so a reused view does not keep a previous
            // item's title.
            if (TextUtils.isEmpty(label)) {
                titleView.setText("");
            } else {
                titleView.setText(label);
            }
            String description = item.getDescription();
            // Without a description the subtitle is removed from the layout, not just emptied, so
            // the row collapses to the title alone.
            if (TextUtils.isEmpty(description)) {
                subTitleView.setVisibility(View.GONE);
                subTitleView.setText("");
            } else {
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(description);
            }
            // Enabled rows are fully opaque and get the default accessibility behaviour back.
            // Disabled rows drop to 38% opacity and get an AccessibilityDisabler. Setting the
            // delegate back to null matters because a holder last bound to a disabled item would
            // otherwise keep the disabler.
            if (item.isEnabled()) {
                rootLayout.setAlpha(1f);
                itemView.setAccessibilityDelegate(null);
            } else {
                rootLayout.setAlpha(0.38f);
                itemView.setAccessibilityDelegate(new AccessibilityDisabler());
            }
            rootLayout.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
                @Override
                public void onEffectiveClick(View view) {
                }
            });
        }
    }

    /**
     * 条件标题界面
     */
    public final class ConditionHolder extends BaseHolder {
        public final HwTextView descriptionView;
        public final HwImageView arrowView;
        public final LinearLayout titleLayout;
        public final boolean isTrigger;

        public ConditionHolder(@NonNull View itemView, boolean isTrigger) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.tv_global_condition_desc);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            // Starts with the "already up" description; after this it changes only when the arrow
            // is clicked.
            arrowView.setContentDescription(
                    itemView.getContext().getString(R.string.hiscenario_edit_already_up_voice));
            titleLayout = itemView.findViewById(R.id.ll_global_condition_title);
            this.isTrigger = isTrigger;
        }

        @Override
        public final void bindData(SystemCapabilityInfo item, int position) {
            // The arrow's selected state mirrors the item's fold flag.
            arrowView.setSelected(item.isFold());
            // If the item was folded, items becomes the full event-and-condition list and the
            // arrow gets the "up" description; otherwise items becomes the folded list with the
            // "down" description. The entry at the same position in the new list then gets the
            // inverse of the old fold flag, which assumes the header sits at that position in both
            // lists. Example: clicking a folded header at position 4 unselects the arrow, loads
            // the full list and sets fold to false at index 4.
            arrowView.setOnClickListener(v -> {
                arrowView.setSelected(!item.isFold());
                if (item.isFold()) {
                    items = AddECAHelper.getInstance().getEventAndGlobalConditionList();
                    arrowView.setContentDescription(
                            itemView.getContext()
                                    .getString(R.string.hiscenario_edit_already_up_voice));
                } else {
                    items = AddECAHelper.getInstance().getEventAndFoldedGlobalConditionList();
                    arrowView.setContentDescription(
                            itemView.getContext()
                                    .getString(R.string.hiscenario_edit_already_down_voice));
                }
                items.get(position).setFold(!item.isFold());
                // The list may have changed length, so every row is rebound instead of a single
                // item.
                notifyDataSetChanged();
            });
            // The trigger variant (type 5) shows the arrow, the title and the trigger description.
            // The other variant hides all three, so the description is made visible here and then
            // hidden again.
            descriptionView.setVisibility(View.VISIBLE);
            if (isTrigger) {
                arrowView.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                descriptionView.setText(R.string.hiscenario_effective_condition_description_trigger);
            } else {
                arrowView.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                descriptionView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 添加触发器标题类
     */
    public final class TriggerTitleHolder extends BaseHolder {
        public TriggerTitleHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Title rows keep the layout's own content, so nothing is bound.
         */
        @Override
        public final void bindData(SystemCapabilityInfo item, int position) {
        }
    }

    /**
     * 点击事件回调
     */
    public interface OnItemClickListener {
    }
}
