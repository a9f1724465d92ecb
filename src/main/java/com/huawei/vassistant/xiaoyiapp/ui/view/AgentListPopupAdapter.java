/*
 * Backs the long-press menu for one agent: a single list entry whose layout holds a pin-or-unpin
 * text and a delete text. getView labels the pin text from the agent's current pinned state and
 * wires both texts to handlers. Each handler closes the menu through DismissListener, then calls
 * the shared view model with the agent and position captured at construction.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.xiaoyiapp.R;

public class AgentListPopupAdapter extends BaseAdapter {

    /**
     * One entry, so getCount is 1 and the whole menu is a single inflated row; the stored value is
     * only returned by getItem.
     */
    public static final int[] positions = new int[]{
        1
    };

    public AgentListViewModel viewModel;
    public int position;
    public AgentInfo agentInfo;
    public Context context;
    public DismissListener dismissListener;

    public AgentListPopupAdapter(AgentListViewModel viewModel, AgentInfo agentInfo,
                          int position, Context context,
                          DismissListener dismissListener) {
        this.agentInfo = agentInfo;
        this.position = position;
        this.viewModel = viewModel;
        this.context = context;
        this.dismissListener = dismissListener;
    }

    @Override
    public int getCount() {
        return positions.length;
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < positions.length) {
            return positions[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A given convertView is reused; otherwise the layout is inflated without attaching to
            // the parent.
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.agent_list_popup_window, null, false);
        }
        TextView topView = convertView.findViewById(R.id.top_tv);
        TextView deleteView = convertView.findViewById(R.id.delete_tv);
        // With no agent, the texts keep their layout defaults and get no listeners.
        if (agentInfo != null) {
            if (agentInfo.isTop()) {
                topView.setText(AppConfig.getAppContext().getString(R.string.agent_pop_cancel_top));
                topView.setOnClickListener(this::onCancelTopClicked);
            } else {
                topView.setText(AppConfig.getAppContext().getString(R.string.agent_pop_top));
                topView.setOnClickListener(this::onTopClicked);
            }
            deleteView.setOnClickListener(this::onDeleteClicked);
        }
        return convertView;
    }

    public final void onCancelTopClicked(View view) {
        // The menu is dismissed before the action, and the call is skipped when there is no view
        // model.
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
        if (viewModel != null) {
            viewModel.cancelTop(agentInfo.getId(), agentInfo.getName());
        }
    }

    public final void onTopClicked(View view) {
        // Taps within 800 ms of the previous one are dropped before the menu closes.
        if (IaUtils.isRapidClickWithin(800)) {
            return;
        }
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
        if (viewModel != null) {
            viewModel.setTop(agentInfo.getId(), agentInfo.getName());
        }
    }

    public final void onDeleteClicked(View view) {
        if (IaUtils.isRapidClickWithin(800)) {
            return;
        }
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
        if (viewModel != null) {
            // The position is the adapter position from the long press, passed on to the delete
            // listener.
            viewModel.deleteAgent(agentInfo.getId(), agentInfo.getName(),
                    position, agentInfo.isTop());
        }
    }

    /**
     * Dismiss Listener
     */
    public interface DismissListener {
        /**
         * dismiss
         */
        void dismiss();
    }
}
