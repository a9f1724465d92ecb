/*
 * Shows a mixed list of AgentInfo and SkillInfo items in the discovery item layout through
 * AgentDiscoveryItemHolder. Binding fills the title, image and subtitle, plus the creator for
 * agents. When reporting is on, each bind sends an exposure report. A tap on either kind starts
 * the app through ModeUtils.startXiaoyiApp with an intent built from the item, then sends a click
 * report with the position. setItems replaces the list but leaves notifying to the caller.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.SkillInfo;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.agent.AgentDiscoveryItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能体小艺技能适配器类通用
 *
 */
public class AgentDiscoveryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds AgentInfo and SkillInfo objects; items of any other type are counted in getItemCount
     * but bind nothing.
     */
    public List<Object> items = new ArrayList<>();
    private static final String TAG = "AgentDiscoveryItemAdapter";
    /**
     * False by default, so binds send no exposure reports until setReportEnabled(true) is called.
     */
    public boolean reportEnabled;

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * set items
     *
     * @param dataItems items
     */
    public void setItems(List<Object> dataItems) {
        // Null is ignored and keeps the old items; an empty list clears them.
        if (dataItems == null) {
            return;
        }
        VaLog.debug(TAG, "AgentDiscoveryItemAdapter old:{}, new:{}", items.size(), dataItems.size());
        // Copies the elements into the existing list instead of keeping dataItems, so later
        // changes to the caller's list do not affect this adapter. No notify call is made here, so
        // the caller must notify for the change to show.
        items.clear();
        items.addAll(dataItems);
        VaLog.debug(TAG, "AgentDiscoveryItemAdapter end");
    }

    public void setReportEnabled(boolean enabled) {
        this.reportEnabled = enabled;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VaLog.debug(TAG, "AgentDiscoveryItemAdapter onBindViewHolder:{},{},{}", position, items.size(), holder);
        if (holder instanceof AgentDiscoveryItemHolder) {
            // Positions outside the list bind nothing.
            if (position >= 0 && position < items.size()) {
                AgentDiscoveryItemHolder agentHolder = (AgentDiscoveryItemHolder) holder;
                Object item = items.get(position);
                if (item instanceof AgentInfo) {
                    AgentInfo info = (AgentInfo) item;
                    agentHolder.getTitleView().setText(info.getName());
                    Glide.with(AppConfig.getAppContext()).load(info.getAgentDisplayImage()).into(agentHolder.getImageView());
                    // Hidden views also have their text cleared, so a recycled holder does not
                    // keep text from its previous item.
                    if (info.getAgentMainTitle() == null) {
                        agentHolder.getSubTitleView().setVisibility(View.GONE);
                        agentHolder.getSubTitleView().setText("");
                    } else {
                        agentHolder.getSubTitleView().setText(info.getAgentMainTitle());
                        agentHolder.getSubTitleView().setVisibility(View.VISIBLE);
                    }
                    if (info.getCreatorName() == null) {
                        agentHolder.getCreatorNameView().setVisibility(View.GONE);
                        agentHolder.getCreatorNameView().setText("");
                    } else {
                        agentHolder.getCreatorNameView().setText(info.getCreatorName());
                        agentHolder.getCreatorNameView().setVisibility(View.VISIBLE);
                    }

                    // In super font size mode, the title, subtitle and creator texts get fixed
                    // pixel sizes from VaUtils.calcPxByScale.
                    if (SuperFontSizeUtil.isSuperFontSize()) {
                        agentHolder.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            VaUtils.calcPxByScale(AppConfig.getAppContext(), 16, 2.0F));
                        agentHolder.getSubTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            VaUtils.calcPxByScale(AppConfig.getAppContext(), 14, 1.5F));
                        agentHolder.getCreatorNameView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            VaUtils.calcPxByScale(AppConfig.getAppContext(), 12, 1.5F));
                    }
                    agentHolder.itemView.setOnClickListener(v -> onAgentClick(info, position, v));
                    // This runs on every bind, so a row scrolled back into view is reported again.
                    if (reportEnabled) {
                        AgentReportUtils.reportPositionArrayExposure("25", "0",
                            info.getId(), info.getName(), position, 0, "智能体");
                    }
                } else if (item instanceof SkillInfo) {
                    SkillInfo info = (SkillInfo) item;
                    agentHolder.getTitleView().setText(info.getTitle());
                    Glide.with(AppConfig.getAppContext()).load(info.getBannerImage()).into(agentHolder.getImageView());
                    if (info.getSubTitle() == null) {
                        agentHolder.getSubTitleView().setVisibility(View.GONE);
                        agentHolder.getSubTitleView().setText("");
                    } else {
                        agentHolder.getSubTitleView().setText(info.getSubTitle());
                        agentHolder.getSubTitleView().setVisibility(View.VISIBLE);
                    }
                    // Skills have no creator, so that view is always hidden for them.
                    agentHolder.getCreatorNameView().setVisibility(View.GONE);
                    agentHolder.itemView.setOnClickListener(v -> onSkillClick(info, position, v));
                    if (reportEnabled) {
                        AgentReportUtils.reportPositionArrayExposure("25", "0",
                            info.getContentId(), info.getTitle(), position, 0, "小艺技能");
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VaLog.debug(TAG, "onCreateViewHolder:{},{}", parent, viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_agent_discovery_item, parent, false);
        return new AgentDiscoveryItemHolder(view);
    }

    /**
     * The clicked view is unused; both handlers pass the item and position to onItemClick.
     */
    public final void onAgentClick(AgentInfo info, int position, View v) {
        onItemClick(info, position);
    }

    public final void onSkillClick(SkillInfo info, int position, View v) {
        onItemClick(info, position);
    }

    /**
     * Agents open with their own id as agentId. Skills open with agentId "1" and the skill command
     * as cmdQuery. Each then sends a click report with the position: agents through
     * reportPositionClick, skills through reportPositionCardClick. Any other type does nothing.
     */
    public void onItemClick(Object data, int position) {
        if (data instanceof AgentInfo) {
            AgentInfo agentInfo = (AgentInfo) data;
            Intent intent = new Intent();
            intent.putExtra("agentId", agentInfo.getId());
            VaLog.debug(TAG, "click agent item:{}", agentInfo.getName());
            ModeUtils.startXiaoyiApp(intent);
            AgentReportUtils.reportPositionClick("25", "0", "2", position, 0, "agent_list",
                agentInfo.getId(), agentInfo.getName(), "智能体");
        } else if (data instanceof SkillInfo) {
            Intent intent = new Intent();
                    SkillInfo skillInfo = (SkillInfo) data;
                    intent.putExtra("agentId", "1");
                    intent.putExtra("cmdQuery", skillInfo.getSkillCommand());
                    VaLog.debug(TAG, "click skill item:{}", skillInfo.getTitle());
                    VaLog.debug(TAG, "click skill item query:{}", skillInfo.getSkillCommand());
                    ModeUtils.startXiaoyiApp(intent);
                    AgentReportUtils.reportPositionCardClick("25", "0", "2", position, 0, "agent_list",
                            skillInfo.getContentId(), skillInfo.getTitle(), "小艺技能");
        }
    }
}
