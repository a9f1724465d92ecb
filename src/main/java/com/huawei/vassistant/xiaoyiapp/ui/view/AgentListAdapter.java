/*
 * Renders the agent list rows from viewModel.agentList and turns taps, long presses and swipes on
 * them into calls on a shared AgentListViewModel. setAgentList fills the list, and
 * onBindViewHolder draws each row and wires listeners that call back into this adapter's click,
 * long-press and action methods. Two pieces of state keep the UI to one transient element at a
 * time: openedItem, the row whose swipe actions are showing, and popupWindow, the long-press menu.
 * Opening a swipe dismisses the menu and closes any other open row, and a tap or long press on an
 * open row only closes it. On large screens selectedAgentId picks which row gets the pressed-style
 * foreground.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.bean.agent.LatestInfos;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.StreamingLabel;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.TimeUtil;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.listener.OnAgentDeleteListener;
import com.huawei.vassistant.xiaoyiapp.ui.cards.agent.AgentItemViewHolder;

import huawei.android.widget.SimpleSwipeListener;
import huawei.android.widget.SwipeLayout;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * AgentList适配器
 */
public class AgentListAdapter extends RecyclerView.Adapter<AgentItemViewHolder> {
    private static final String TAG = "AgentListAdapter";

    /**
     * The list here is the single source for item count and binding; the same view model is handed
     * to each popup adapter, so menu and swipe actions reach the same handlers.
     */
    public final AgentListViewModel viewModel = new AgentListViewModel();
    /**
     * Agent id and layout of the last row whose swipe began opening; onStartOpen replaces it, and
     * closeOpenedSwipe does not clear it, so it may name a row that is already closed.
     */
    public Pair<String, SwipeLayout> openedItem;
    public ListPopupWindow popupWindow;
    /**
     * Starts as "1", the same id that onBindViewHolder and bindItemActions treat as the fixed row.
     */
    public String selectedAgentId = "1";
    public Activity activity;

    /**
     * An agent is shown unless it is marked deleted for the given account uid; setAgentList
     * filters with this.
     */
    public static boolean isAgentVisible(String uid, AgentInfo agent) {
        return !agent.isDeleted(uid);
    }

    /**
     * 构造函数
     *
     * @param listener agent删除回调
     * @param activity context
     */
    public AgentListAdapter(OnAgentDeleteListener listener, Activity activity) {
        // Ids come from getItemId, which returns the position, so an id follows the slot rather
        // than the agent.
        setHasStableIds(true);
        viewModel.setDeleteListener(listener);
        this.activity = activity;
    }

    public void setSelectedAgentId(String selectedAgentId) {
        this.selectedAgentId = selectedAgentId;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return viewModel.agentList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final void bindSwipeListener(SwipeLayout swipeLayout, String agentId) {
        // Holders are recycled, so earlier listeners must go; otherwise a reused layout would
        // still fire callbacks carrying a previous row's agent id.
        swipeLayout.removeAllSwipeListener();
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // Reopening the same agent leaves it alone; a different agent's row is closed so
                // only one row shows actions, and the popup is dismissed so the two never overlap.
                if (openedItem != null && !TextUtils.equals(
                        openedItem.first, agentId)) {
                    openedItem.second.close(true, false);
                }
                dismissPopup();
                openedItem = new Pair<>(agentId, layout);
            }
        });
    }

    /**
     * closePopup
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void closeOpenedSwipe() {
        if (openedItem != null) {
            openedItem.second.close(true, false);
        }
    }

    /**
     * Every row whose id matches is rebound; onBindViewHolder then reads the current label from
     * AgentManagerService, which is how a label change reaches the screen.
     */
    public final void refreshLabelItem(String agentId, StreamingLabel label) {
        for (int i = 0; i < viewModel.agentList.size(); i++) {
            int position = 0;
            if (TextUtils.equals(viewModel.agentList.get(position + i).getId(), agentId)) {
                notifyItemChanged(position + i);
            }
        }
    }

    public final void onItemClick(AgentInfo agent, int position, View view) {
        // While a row is swiped open, the first tap only closes it and does not open any agent.
        if (this.openedItem != null
                && this.openedItem.second.getOpenStatus() == SwipeLayout.Status.Open) {
            this.openedItem.second.close(true, false);
            return;
        }
        selectedAgentId = agent.getId();
        // On large screens the selection moves before opening, and the full rebind redraws every
        // row's highlight foreground.
        if (activity != null && IaUtils.isLargeScreenDevice()){
            notifyDataSetChanged();
        }
        viewModel.openAgent(agent, position);
    }

    public final boolean onItemLongClick(AgentInfo agent, int position,View anchor) {
        // Long press needs a signed-in account; returning false leaves the event unconsumed, while
        // closing an open row below returns true so the press is consumed.
        if (TextUtils.isEmpty(VoiceRouter.createService(HmsService.class).getAccount().getUid())) {
            return false;
        }
        if (this.openedItem != null
                && this.openedItem.second.getOpenStatus() == SwipeLayout.Status.Open) {
            this.openedItem.second.close(true, false);
            return true;
        }
        // Any earlier popup is dismissed and a new one built per press, so at most one menu is
        // showing.
        dismissPopup();
        closeOpenedSwipe();
        popupWindow =
                new ListPopupWindow(anchor.getContext());
        // Both shadow setters are looked up by reflection; if a lookup or call throws, it is
        // logged and the popup is still shown without that setting.
        try {
            Method setShadowEnabled = ListPopupWindow.class
                    .getMethod("setShadowEnabled", boolean.class);
            setShadowEnabled.setAccessible(true);
            setShadowEnabled.invoke(popupWindow, true);
        } catch (Exception exception) {
            VaLog.e(TAG, "setShadowEnabled exception");
        }
        try {
            Method setShadowSize = ListPopupWindow.class
                    .getMethod("setShadowSize", int.class);
            setShadowSize.setAccessible(true);
            setShadowSize.invoke(popupWindow, 3);
        } catch (Exception exception) {
            VaLog.e(TAG, "setShadowEnabled exception");
        }
        // The popup adapter receives popupWindow::dismiss so choosing a menu entry closes the menu
        // before the action runs.
        AgentListPopupAdapter popupAdapter =
                new AgentListPopupAdapter(
                        viewModel,
                        agent,
                        position,
                        anchor.getContext(), popupWindow::dismiss);
        popupWindow.setAdapter(popupAdapter);
        popupWindow.setAnchorView(anchor);
        popupWindow.setWidth(
                IaUtils.dpToPx(anchor.getContext(),
                        156.0F));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(
                ContextCompat.getDrawable(
                        anchor.getContext(),
                        R.drawable.bg_agent_list_pop_item));
        popupWindow.setModal(true);
        // The menu is placed at the touch point. Example: anchor width 1080 px, popup width 156 dp
        // at density 3 = 468 px. With down x 800, 800 + 468 > 1080, so gravity END with no
        // horizontal offset; with down x 300, START with offset 300. Under RTL x is first mirrored
        // (1080 − 300 = 780) and a START offset is negated.
        if (anchor instanceof AgentClickEventLayout) {
            AgentClickEventLayout layout = (AgentClickEventLayout) anchor;
            int horizontalOffset = (int) layout.getLastDownX();
            int verticalOffset = (int) layout.getLastDownY();
            if (LanguageUtils.isRtlLanguage()) {
                horizontalOffset = anchor.getMeasuredWidth() - horizontalOffset;
            }
            if (horizontalOffset + IaUtils.dpToPx(anchor.getContext(),
                    156.0F) > anchor.getMeasuredWidth()) {
                popupWindow.setDropDownGravity(Gravity.END);
            } else {
                popupWindow.setDropDownGravity(Gravity.START);
                if (LanguageUtils.isRtlLanguage()) {
                    horizontalOffset = -horizontalOffset;
                }
                popupWindow.setHorizontalOffset(horizontalOffset);
            }
            // A drop-down sits below its anchor, so subtracting the anchor height moves it up to
            // the touch y; down y 40 with height 200 gives −160.
            popupWindow.setVerticalOffset(verticalOffset - anchor.getMeasuredHeight());
        } else {
            // Without touch coordinates the menu aligns to the end edge, 8 dp below the anchor.
            popupWindow.setDropDownGravity(Gravity.END);
            popupWindow.setVerticalOffset(
                    IaUtils.dpToPx(anchor.getContext(),
                            8.0F));
        }
        popupWindow.show();
        return true;
    }


    public final void onSetTopClick(AgentInfo agent, View view) {
        // Taps within 800 ms of the previous one are dropped; the open row is closed before the
        // view model is asked to pin.
        if (IaUtils.isRapidClickWithin(800)) {
            return;
        }
        closeOpenedSwipe();
        VaLog.d(TAG, "agentInfo " + agent.getName() + " set top");
        viewModel.setTop(agent.getId(), agent.getName());
    }

    public final void onCancelTopClick(AgentInfo agent, View view) {
        if (IaUtils.isRapidClickWithin(800)) {
            return;
        }
        closeOpenedSwipe();
        VaLog.d(TAG, "agentInfo " + agent.getName() + " set cancel top");
        viewModel.cancelTop(agent.getId(), agent.getName());
    }

    /**
     * Position and pinned state travel with the id through the view model to the delete listener.
     */
    public final void onDeleteClick(AgentInfo agent, int position, View view) {
        if (IaUtils.isRapidClickWithin(800)) {
            return;
        }
        closeOpenedSwipe();
        VaLog.d(TAG, "delete agent " + agent.getName());
        viewModel.deleteAgent(agent.getId(), agent.getName(), position, agent.isTop());
    }

    /**
     * 对agentList的流式标签进行装饰
     *
     * @param labelMap 标签
     */
    public void onLabelsChanged(Map<String, StreamingLabel> labelMap) {
        // A null map is ignored; each entry rebinds the rows with that agent id.
        if (labelMap == null) {
            return;
        }

        labelMap.forEach((agentId, label) -> refreshLabelItem(agentId, label));
    }


    @Override
    public void onBindViewHolder(@NonNull AgentItemViewHolder holder, int position) {
        AgentInfo agent = viewModel.agentList.get(position);
        VaLog.d(TAG, "agentListOnBind:{},{}", position, holder);
        if (position >= viewModel.agentList.size()) {
            return;
        }
        holder.divider.setVisibility(View.VISIBLE);
        holder.agentNameView.setText(agent.getName());
        if (LanguageUtils.isRtlLanguage()) {
            holder.agentNameView.setGravity(Gravity.END);
        } else {
            holder.agentNameView.setGravity(Gravity.START);
        }
        // Clearing first stops a Glide load started for an earlier binding of this recycled view
        // from overwriting the new avatar.
        Glide.with(AppConfig.getAppContext()).clear(holder.agentAvatar);
        // Id "1" uses a bundled drawable; other agents load their icon with Glide caching the
        // fetched source data on disk, and a null icon leaves the avatar empty.
        if ("1".equals(agent.getId())) {
            holder.agentAvatar.setImageDrawable(AppConfig.getAppContext().getDrawable(
                    R.drawable.agent_celia_icon));
        } else if (agent.getIcon() != null) {
            Glide.with(AppConfig.getAppContext())
                    .load(agent.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(holder.agentAvatar);
        } else {
            holder.agentAvatar.setImageDrawable(null);
            VaLog.i(TAG, "no agent img");
        }
        // The latest message, time and reminder count are looked up per signed-in account uid.
        LatestInfos.LatestInfo latestWord =
                agent.getLatestWord(
                        VoiceRouter.createService(HmsService.class).getAccount().getUid());
        StreamingLabel label = VoiceRouter.createService(AgentManagerService.class)
                .getLlmLabel(agent.getId());
        // While the agent's label reports generation, a fixed string replaces the preview;
        // otherwise the last word is shown, or the summary when that is empty.
        if (label != null && label.isGenerating()) {
            holder.lastMessageView.setText("\u56de\u590d\u4e2d...");
        } else {
            holder.lastMessageView.setText(
                    TextUtils.isEmpty(latestWord.getLastWord())
                            ? agent.getSummary() : latestWord.getLastWord());
        }
        // A last time of 0 leaves the time field blank.
        holder.updateTimeView.setText(
                latestWord.getLastTime() == 0 ? ""
                        : TimeUtil.formatRelativeTime(latestWord.getLastTime()));
        if (latestWord.getReminder() > 0) {
            holder.bgView.setVisibility(View.VISIBLE);
        } else {
            holder.bgView.setVisibility(View.GONE);
        }
        if (agent.isTop()) {
            holder.normalLayout.setBackgroundResource(R.drawable.bg_agent_list_top);
        } else {
            holder.normalLayout.setBackgroundResource(R.drawable.bg_agent_list);
        }

        // The selection foreground is set only on large screens with an activity; elsewhere it is
        // not touched here.
        if (activity != null && IaUtils.isLargeScreenDevice()){
            if (agent.getId().equals(selectedAgentId)) {
                holder.normalLayout.setForeground(
                    AppCompatResources.getDrawable(activity, R.drawable.bg_agent_list_pressed));
            } else {
                holder.normalLayout.setForeground(
                    AppCompatResources.getDrawable(activity, R.drawable.bg_agent_list_selector));
            }
        }

        // Row "1" has its pin icons' visibility left as is; bindItemActions also removes their
        // listeners.
        if (!"1".equals(agent.getId())) {
            if (agent.isTop()) {
                holder.topIcon.setVisibility(View.GONE);
                holder.cancelTopIcon.setVisibility(View.VISIBLE);
            } else {
                holder.topIcon.setVisibility(View.VISIBLE);
                holder.cancelTopIcon.setVisibility(View.GONE);
            }
        }
        // Position is captured at bind time, and that value is what later reaches openAgent and
        // the delete listener.
        holder.normalLayout.setOnClickListener(v -> onItemClick(agent, position, v));
        holder.normalLayout.bindAgent(agent, position);
        bindItemActions(holder, agent, position);
        // Swiping is allowed only for a signed-in account and never for row "1".
        if (!TextUtils.isEmpty(VoiceRouter.createService(HmsService.class).getAccount().getUid())) {
            holder.swipeLayout.setSwipeEnabled(
                    !"1".equals(
                            agent.getId()));
        } else {
            holder.swipeLayout.setSwipeEnabled(false);
        }
        bindSwipeListener(holder.swipeLayout, agent.getId());
        // Closing here resets a recycled layout that was left swiped open for another row.
        holder.swipeLayout.close(false, false);
    }

    @NonNull
    @Override
    public AgentItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VaLog.d(TAG, "onCreateViewHolder:{},{}", parent, viewType);
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.agent_item, parent, false);
        return new AgentItemViewHolder(itemView);
    }

    /**
     * 设置AgentList
     */
    public void setAgentList(List<AgentInfo> newAgentList) {
        // An empty list leaves the current rows unchanged.
        if (CollectionUtil.isEmpty(newAgentList)) {
            return;
        }

        VaLog.d(TAG, "setAgentListInfo old:{}, new:{}", viewModel.agentList.size(),
                newAgentList.size());
        viewModel.agentList.clear();
        // The fixed agent constant is put first unless the incoming list already contains it by
        // equals, in which case it keeps its incoming place, subject to the filter.
        if (!newAgentList.contains(AgentInfo.XIAOYI_AGENT)) {
            viewModel.agentList.add(AgentInfo.XIAOYI_AGENT);
        }

        String uid =
                VoiceRouter.createService(HmsService.class).getAccount().getUid();
        // Agents marked deleted for the current uid are dropped before the list is replaced and
        // fully redrawn.
        List<AgentInfo> filteredAgents =
                newAgentList.stream().filter(agent -> isAgentVisible(uid, agent))
                        .collect(Collectors.toList());
        viewModel.agentList.addAll(filteredAgents);
        notifyDataSetChanged();
        VaLog.d(TAG, "setAgentListInfo end");
    }

    public final void bindItemActions(@NotNull AgentItemViewHolder holder, AgentInfo agent,
                                int position) {
        // Row "1" gets no long press or action handlers; the nulls are needed because a recycled
        // holder may still carry another agent's listeners.
        if ("1".equals(agent.getId())) {
            holder.normalLayout.setOnLongClickListener(null);
            holder.topIcon.setOnClickListener(null);
            holder.cancelTopIcon.setOnClickListener(null);
            holder.deleteIcon.setOnClickListener(null);
            return;
        }
        holder.normalLayout.setOnLongClickListener(view -> onItemLongClick(agent, position, view));
        holder.topIcon.setOnClickListener(v -> onSetTopClick(agent, v));
        holder.cancelTopIcon.setOnClickListener(v -> onCancelTopClick(agent, v));
        holder.deleteIcon.setOnClickListener(v -> onDeleteClick(agent, position, v));
    }
}
