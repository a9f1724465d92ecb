/*
 * Shows agent search results (AgentInfo items) or search history (String items) in one
 * RecyclerView, choosing a row type from each item's runtime type. getItemViewType maps an item to
 * a type code, onCreateViewHolder inflates the matching holder, and onBindViewHolder passes the
 * item to that holder's bind. Agent rows highlight the current keyword and open the agent on tap.
 * History rows and the clear row report taps through ItemClickListener, with the position and an
 * action code. The keyword is read only at bind time, so set it before calling setItems, which
 * triggers the rebind.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.util.HightLightTextUtils;

import java.util.ArrayList;
import java.util.List;

public class AgentSearchAdapter<T> extends RecyclerView.Adapter<AgentSearchAdapter.BaseViewHolder> {
    private static final String TAG = "AgentSearchAdapter";
    /**
     * Row type codes returned by getItemViewType. Code 0, returned for out-of-range positions, has
     * no case in onCreateViewHolder and makes it throw.
     */
    private static final int VIEW_TYPE_SEARCH_ITEM = 1;
    private static final int VIEW_TYPE_HISTORY_ITEM = 2;
    private static final int VIEW_TYPE_HISTORY_CLEAR = 3;

    /**
     * The list is replaced by reference in setItems. Holders also read it at bind time to find the
     * last row.
     */
    public List<T> items = new ArrayList<>();
    public ItemClickListener listener;
    /**
     * Shared field that each getItemViewType call overwrites. An item that is neither AgentInfo
     * nor String gets whatever type the previous call left here.
     */
    public int viewType;
    /**
     * Used by searchItemViewHolder.bind for highlighting. setKeyword does not notify, so a new
     * keyword shows only on the next bind.
     */
    public String keyword;

    /**
     * Constructor of adapter.
     *
     * @param items list
     * @param listener listener
     */
    public AgentSearchAdapter(List<T> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Skips out-of-range positions, so such a holder keeps its previous content instead of
        // throwing on get.
        if (position < 0 || position >= items.size()) {
            return;
        }

        T item = items.get(position);
        // Serializes the whole item to JSON on every bind, only for the debug log.
        VaLog.debug(TAG, "onBindViewHolder item={}", GsonUtils.toJson(item));
        holder.bind(item, position);
    }

    @Override
    public AgentSearchAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VaLog.debug(TAG, "onCreateViewHolder");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_SEARCH_ITEM:
                View searchItemView = inflater.inflate(R.layout.agent_search_item, parent, false);
                return new searchItemViewHolder(searchItemView);
            case VIEW_TYPE_HISTORY_ITEM:
                View historyItemView = inflater.inflate(R.layout.agent_search_history_item, parent, false);
                return new historyItemViewHolder(historyItemView);
            case VIEW_TYPE_HISTORY_CLEAR:
                View historyClearView = inflater.inflate(R.layout.agent_search_history_clear, parent, false);
                return new historyClearViewHolder(historyClearView);
            default:
                // Reached for any code without a layout, including the 0 that getItemViewType
                // returns past the end of the list.
                throw new IllegalArgumentException("不支持的 view 类型");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the end fall through to type 0.
        if (items.size() > position) {
            T item = items.get(position);
            if (item instanceof AgentInfo) {
                viewType = VIEW_TYPE_SEARCH_ITEM;
            } else if (item instanceof String) {
                // The String at index 0 is drawn as the clear-all row, not as a history entry. For
                // example, ["x", "cat", "dog"] gives types 3, 2, 2, so a history list needs a
                // leading entry that stands for the clear row.
                if (!items.isEmpty() && position == 0) {
                    viewType = VIEW_TYPE_HISTORY_CLEAR;
                } else {
                    viewType = VIEW_TYPE_HISTORY_ITEM;
                }
            }
        } else {
            viewType = 0;
        }
        return viewType;
    }

    public void setKeyword(String keywordInfo) {
        keyword = keywordInfo;
    }

    /**
     * 设置 items
     *
     * @param list items
     */
    public void setItems(List<T> list) {
        // Keeps the caller's list (no copy) and rebinds every row, because notifyDataSetChanged
        // gives no finer change detail.
        items = list;
        notifyDataSetChanged();
        VaLog.debug(TAG, "recyclerView notifyDataSetChanged getItemCount:%s", getItemCount());
    }

    /**
     * 用于处理点击事件的接口
     *
     */
    public interface ItemClickListener {
        void onItemClicked(int position, int action);
    }

    public class searchItemViewHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView summaryView;
        public TextView creatorView;
        public ImageView iconView;
        public View dividerView;

        public searchItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.search_item_name);
            summaryView = itemView.findViewById(R.id.search_item_summary);
            creatorView = itemView.findViewById(R.id.search_item_creator);
            iconView = itemView.findViewById(R.id.search_item_icon);
            dividerView = itemView.findViewById(R.id.search_item_divider);
        }

        @Override
        public void bind(Object item, int position) {
            if (item instanceof AgentInfo) {
                // Each text field is set with the keyword highlighted case-insensitively, so "ab"
                // marks "AB" in a name.
                HightLightTextUtils.highlightTextIgnoreCase(titleView, keyword, ((AgentInfo) item).getName());
                HightLightTextUtils.highlightTextIgnoreCase(summaryView, keyword, ((AgentInfo) item).getSummary());
                HightLightTextUtils.highlightTextIgnoreCase(creatorView, keyword, ((AgentInfo) item).getCreatorName());
                String icon = ((AgentInfo) item).getIcon();
                // Loading through the application context ties the image request to the
                // application rather than to the hosting screen.
                Glide.with(AppConfig.getAppContext())
                        .load(icon)
                        .into(iconView);
                // Hides the divider under the final row only; with 3 items, position 2 hides it
                // and positions 0 and 1 show it.
                if (position == items.size() - 1) {
                    dividerView.setVisibility(View.INVISIBLE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
                // The click lambda captures the position and item as they were at this bind.
                itemView.setOnClickListener(view -> onItemClick(position, item, view));
            }
        }

        /**
         * Reports the click with the row position and a top flag (1 if pinned, else 0), then
         * starts the app with the agent id as the "agentId" extra.
         */
        private void onItemClick(int position, Object item, View view) {
            AgentReportUtils.reportPositionClick("33", "25", "2", position,
                    ((AgentInfo) item).isTop() ? 1 : 0, "agent_search", ((AgentInfo) item).getId(),
                    ((AgentInfo) item).getName(), null);
            Intent intent = new Intent();
            intent.putExtra("agentId", ((AgentInfo) item).getId());
            VaLog.debug(TAG, "click agent item:{}", ((AgentInfo) item).getName());
            ModeUtils.startXiaoyiApp(intent);
        }
    }

    public class historyItemViewHolder extends BaseViewHolder {
        public TextView historyText;
        public ImageView deleteIcon;

        public historyItemViewHolder(@NonNull View itemView) {
            super(itemView);
            historyText = itemView.findViewById(R.id.search_history_item);
            deleteIcon = itemView.findViewById(R.id.history_delete_icon);
        }

        @Override
        public void bind(Object item, int position) {
            if (item instanceof String) {
                historyText.setText((String) item);
            }
            // Listeners are set even when the item is not a String, so such a row still reports
            // clicks.
            historyText.setOnClickListener(view -> onHistoryClick(position, view));
            deleteIcon.setOnClickListener(view -> onDeleteClick(position, view));
        }

        /**
         * Action code 1 means delete the entry at this position. History select uses 0 and
         * clear-all uses 2; the listener tells them apart by this code.
         */
        private void onDeleteClick(int position, View view) {
            VaLog.debug(TAG, "deleteButton Clicked");
            if (listener != null) {
                listener.onItemClicked(position, 1);
            }
        }

        private void onHistoryClick(int position, View view) {
            if (listener != null) {
                listener.onItemClicked(position, 0);
            }
        }
    }

    public class historyClearViewHolder extends BaseViewHolder {
        public TextView clearText;

        public historyClearViewHolder(@NonNull View itemView) {
            super(itemView);
            clearText = itemView.findViewById(R.id.search_history_clear);
        }

        @Override
        public void bind(Object item, int position) {
            // Only the position and action code 2 reach the listener; the clear row has no item
            // data of its own.
            clearText.setOnClickListener(view -> onClearClick(position, view));
        }

        private void onClearClick(int position, View view) {
            if (listener != null) {
                listener.onItemClicked(position, 2);
            }
        }
    }

    /**
     * ViewHolder 基类
     *
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Common base so that onBindViewHolder can call bind without knowing which row type it
         * holds.
         */
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Bind view
         *
         * @param item item
         * @param position position
         */
        public abstract void bind(Object item, int position);
    }
}
