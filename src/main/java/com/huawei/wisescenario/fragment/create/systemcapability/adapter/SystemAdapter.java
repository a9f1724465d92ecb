/*
 * A RecyclerView adapter that shows a list of SystemCapabilityInfo entries as rows with an icon, a
 * label, an optional description and a divider, and passes debounced row clicks to a listener.
 * Each item's getItemType gives its view type, and only type 1 inflates a SystemHolder. During
 * binding, the divider is hidden on the last row, and setItemMargins adds 4dp above the first row
 * and below the last row so the list gets padding at its ends.
 */
package com.huawei.wisescenario.fragment.create.systemcapability.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.DebouncedClickListener;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;

import java.util.List;

/**
 * Adapter for the list of system capabilities
 */
public class SystemAdapter extends RecyclerView.Adapter<SystemAdapter.BaseHolder> {
    /**
     * May be null; getItemCount then reports zero rows.
     */
    public List<SystemCapabilityInfo> items;
    public Context context;

    /**
     * Optional; row clicks are ignored while it is null.
     */
    public OnItemClickListener2 itemClickListener;

    /**
     * Listener for clicks on an item
     */
    public interface OnItemClickListener2 {

        /**
         * itemClick
         *
         * @param itemView  itemView
         * @param position  position
         * @param itemsBean itemsBean
         */
        void onItemClick(View itemView, int position, SystemCapabilityInfo itemsBean);
    }

    /**
     * SystemAdapter  construct
     *
     * @param items   items
     * @param context context
     */
    public SystemAdapter(List<SystemCapabilityInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the data, so the item at each position decides which holder is
        // created.
        return items.get(position)
            .getItemType();
    }

    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only view type 1 creates a holder here.
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(context)
                    .inflate(R.layout.hiscenario_item_system_action_list, parent, false);
                viewHolder = new SystemHolder(view);
                break;
            }
            default:
        }
        return (BaseHolder) viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    /**
     * BaseHolder
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder {

        /**
         * construct
         *
         * @param itemView itemView
         */
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * bind
         *
         * @param itemsBean itemsBean
         * @param position  position
         */
        public abstract void bind(SystemCapabilityInfo itemsBean, int position);
    }

    /**
     * SystemHolder
     */
    public class SystemHolder extends BaseHolder {

        public HwImageView iconView;

        public HwTextView titleView;

        public HwTextView tipView;

        public View lineView;

        public RelativeLayout itemLayout;

        /**
         * construct
         *
         * @param itemView itemView
         */
        public SystemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.create_add_action_item_system);
            iconView = itemView.findViewById(R.id.create_add_action_item_system_icon);
            titleView = itemView.findViewById(R.id.create_add_action_item_system_title);
            tipView = itemView.findViewById(R.id.create_add_action_item_system_tip);
            lineView = itemView.findViewById(R.id.line);
            // The position is checked on each click because getAdapterPosition can be -1, or out
            // of range after the data changes, before the next layout pass.
            itemLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (getOuterType().items == null || getAdapterPosition() < 0
                        || getAdapterPosition() >= items.size()) {
                        return;
                    }
                    if (getOuterType().itemClickListener != null) {
                        getOuterType().itemClickListener.onItemClick(view, getAdapterPosition(),
                            getOuterType().items.get(getAdapterPosition()));
                    }
                }
            });
        }

        /**
         * Gives the click listener the enclosing adapter, so it reads the current items and
         * listener at click time rather than at holder creation.
         */
        final SystemAdapter getOuterType() {
            return SystemAdapter.this;
        }

        @Override
        public void bind(SystemCapabilityInfo otherBean, int position) {
            GlideUtils.loadWithPlaceholder(otherBean.getIconUrl(), iconView,
                R.drawable.hiscenario_scene_create_name_default_icon);
            titleView.setText(otherBean.getLabel());
            // Visibility is set in both branches because recycled holders keep the state of their
            // previous row.
            if (TextUtils.isEmpty(otherBean.getDescription())) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(otherBean.getDescription());
            }
            // The last row never shows a divider; a single-item list is covered because its only
            // row is also the last.
            if (items.size() == 1 || position == (items.size() - 1)) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            setItemMargins(itemLayout, position);
        }
    }

    /**
     * For example, with three items, position 0 gets a 4dp top margin, position 1 gets no margin
     * and position 2 gets a 4dp bottom margin; a single item gets both margins.
     */
    public final void setItemMargins(RelativeLayout itemLayout, int position) {
        ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
        FindBugs.cast(layoutParams);
        // Requires the row's layout params to be LinearLayout.LayoutParams, otherwise the cast
        // throws.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        if (items.size() == 1) {
            params.setMargins(0, SizeUtils.dp2px(4.0F), 0, SizeUtils.dp2px(4.0F));
        } else if (position == 0) {
            params.setMargins(0, SizeUtils.dp2px(4.0F), 0, 0);
        } else if (position == (items.size() - 1)) {
            params.setMargins(0, 0, 0, SizeUtils.dp2px(4.0F));
        } else {
            params.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * setOnItemClickListener
     *
     * @param listener listener
     */
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        // Replaces any earlier listener; passing null turns click forwarding off.
        this.itemClickListener = listener;
    }
}
