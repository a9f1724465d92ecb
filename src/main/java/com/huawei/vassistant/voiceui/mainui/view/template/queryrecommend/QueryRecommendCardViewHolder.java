/*
 * Renders an agent card with an optional title and icon, a summary line and a list of recommended
 * questions shown through QueryRecommendAdapter. updateCardData is the entry point: it gives the
 * adapter this holder's callback, then updateHeader reads the cached agent, sets what is visible,
 * disables taps for off-shelf or unknown agents and loads the questions. A tapped question goes
 * from the adapter through the callback to handleSelectedQuestion, which starts text recognition
 * with that question and reports the click. The agentId stored by updateHeader is reused by click
 * handling and by exposure reporting in onVisibleChange.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.queryrecommend;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.bean.agent.AgentVerStateType;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.agent.AgentChatHeaderViewEntry;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.Optional;

/**
 * 查询推荐卡片viewHolder
 */
public class QueryRecommendCardViewHolder extends BaseViewHolder {
    private static final String TAG = "QueryRecommendCardViewHolder";

    public HwTextView titleView;

    public HwTextView summaryView;

    public HwTextView tipsView;

    public RecyclerView questionRecycler;

    public ImageView headerImg;

    public QueryRecommendAdapter adapter;

    public String agentId;

    /**
     * A method reference bound to this holder; it is given to the adapter on each updateCardData.
     */
    public AdapterCallback callback = this::handleSelectedQuestion;

    public interface AdapterCallback {
        void onSelectQuestion(String question);
    }

    public QueryRecommendCardViewHolder(View itemView, int cardType) {
        super(itemView, cardType);
        itemView.setLayoutParams(itemView.getLayoutParams());
        headerImg = itemView.findViewById(R.id.agent_header_img);
        titleView = itemView.findViewById(R.id.agent_header_title);
        summaryView = itemView.findViewById(R.id.agent_summary_tv);
        questionRecycler = itemView.findViewById(R.id.agent_question_recyclerview);
        tipsView = itemView.findViewById(R.id.agent_question_tips);
        // One adapter per holder, reused across entries; it is attached to the recycler in
        // updateHeader, not here.
        adapter = new QueryRecommendAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        questionRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Finds the current agent's id, then looks up that agent's info by tag. It returns 0 when the
     * info is missing; if getCount gives null, Optional.map becomes empty and the result is also
     * 0.
     */
    private int getAgentQuestionCount() {
        String curAgentTag = VoiceRouter.createService(AgentService.class).getCurrentAgentInfo().getId();
        return Optional.ofNullable(
                VoiceRouter.createService(AgentService.class).getAgentInfoByTag(curAgentTag))
            .map(
                QueryRecommendCardViewHolder::getInfoCount
            ).orElse(0);
    }

    public static Integer getInfoCount(AgentInfo info) {
        return info.getCount();
    }

    /**
     * The checks come before recognition starts, so empty text or no network never starts
     * recognition or sends a report; with no network the user sees a toast instead.
     */
    private void handleSelectedQuestion(String selectMessage) {
        if (TextUtils.isEmpty(selectMessage)) {
            VaLog.warn(TAG, "select message is empty");
            return;
        }
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            ToastUtils.showToastSafe(AppConfig.getAppContext().getString(R.string.networt_not_connect));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("text", selectMessage);
        AppManager.RECOGNIZE.startTextRecognize(intent, true);
        // Reports the question length, for example 13 for a 13-character question.
        CommonOperationReport.reportInteractionMotion("2", selectMessage.length());
        AgentManagerService agentManagerService = VoiceRouter.createService(AgentManagerService.class);
        // The agent name is read from the cache at click time, and is null if the agent is no
        // longer cached.
        AgentInfo agentInfo = agentManagerService.queryCachedAgent(agentId);
        AgentReportUtils.reportCardClick(fromPage, "10101034",
                "agent_card", selectMessage, "1",
                null, null, agentId,
                agentInfo != null ? agentInfo.getName() : null);
    }

    /**
     * 更新智能体公共tips
     *
     * @param entry entry
     */
    public void updateHeader(AgentChatHeaderViewEntry entry) {
        this.agentId = entry.getAgentId();
        AgentManagerService agentManagerService = VoiceRouter.createService(AgentManagerService.class);
        AgentInfo agentInfo = agentManagerService.queryCachedAgent(entry.getAgentId());
        if (agentInfo != null) {
            // Only cards of type "agentWelcome" show the title and icon; all other types hide
            // them.
            if (TextUtils.equals("agentWelcome", entry.getType())) {
                titleView.setVisibility(View.VISIBLE);
                headerImg.setVisibility(View.VISIBLE);
                titleView.setText(agentInfo.getName());
                if ("1".equals(agentInfo.getId())) {
                    // id为1的智能体使用本地图标
                    Glide.with(AppConfig.getAppContext()).clear(headerImg);
                    headerImg.setImageDrawable(AppConfig.getAppContext().getDrawable(R.drawable.agent_celia_icon));
                } else {
                    Glide.with(AppConfig.getAppContext())
                            .load(agentInfo.getIcon()).diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(headerImg);
                }
            } else {
                titleView.setVisibility(View.GONE);
                headerImg.setVisibility(View.GONE);
            }
            // Taps are disabled only when the agent's state equals the off-shelf state name; any
            // other state enables them.
            adapter.setClickDisabled(
                TextUtils.equals(agentInfo.getAgentVerState(), AgentVerStateType.OFF_SHELF.getStateName()));
        } else {
            // With no cached agent the header is hidden and all question taps are disabled.
            titleView.setVisibility(View.GONE);
            headerImg.setVisibility(View.GONE);
            adapter.setClickDisabled(true);
        }
        // Hides the summary when it is empty, or on a welcome card whose agent count is above 1.
        // For example, a welcome card with a count of 2 hides even a non-empty summary, while a
        // count of 1 shows it.
        if (TextUtils.isEmpty(entry.getSummaryContent())
            || (TextUtils.equals("agentWelcome", entry.getType())
            && getAgentQuestionCount() > 1)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setText(entry.getSummaryContent());
            summaryView.setVisibility(View.VISIBLE);
        }
        // 更新数据同时设置adapter
        VaLog.info(TAG, "update card question data:{}", GsonUtils.toJson(entry.getQuestionList()));
        boolean hasData = entry.getQuestionList() != null && entry.getQuestionList().size() > 0;
        // A null or empty question list becomes a new empty list, so the adapter never holds null.
        adapter.setQuestions(hasData ? entry.getQuestionList() : new ArrayList<>());
        // Setting the adapter again forces every row to rebind with the new questions and click
        // state.
        questionRecycler.setAdapter(adapter);
        tipsView.setVisibility(View.GONE);
        questionRecycler.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void backgroundDark(boolean isDarkMode) {
        // Row colors are applied only at bind time, so the adapter must be notified to repaint
        // existing rows.
        if (adapter != null) {
            adapter.setDarkMode(isDarkMode);
            adapter.notifyDataSetChanged();
        }
        // 更新容器主题
        titleView.setTextColor(AppConfig.getAppContext().getColor(
            isDarkMode ? R.color.emui_color_text_primary_dark
                : R.color.emui_color_text_primary));
        summaryView.setTextColor(AppConfig.getAppContext().getColor(
            isDarkMode ? R.color.emui_color_text_primary_dark
                : R.color.emui_color_text_primary));
        tipsView.setTextColor(AppConfig.getAppContext().getColor(
            isDarkMode ? R.color.emui_color_text_primary_dark
                : R.color.emui_color_text_primary));
    }

    @Override
    public boolean isEnableLongClick() {
        return false;
    }

    @Override
    public void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        // Reports exposure each time the card becomes visible, using the agentId from the last
        // updateHeader.
        if (isVisible) {
            AgentManagerService agentManagerService = VoiceRouter.createService(AgentManagerService.class);
            AgentInfo agentInfo = agentManagerService.queryCachedAgent(agentId);
            if (adapter != null) {
                adapter.reportExposure(agentId, agentInfo == null ? null : agentInfo.getName(), fromPage);
            }
        }
    }

    @Override
    public void updateCardData(ViewEntry entry) {
        VaLog.d(TAG, "start update card data. ");
        if (!(entry instanceof AgentChatHeaderViewEntry)) {
            VaLog.warn(TAG, "not AgentChatHeaderViewEntry");
            return;
        }
        // 注入回调函数
        adapter.setCallback(getCallback());
        AgentChatHeaderViewEntry headerViewEntry = (AgentChatHeaderViewEntry) entry;
        updateHeader(headerViewEntry);
        // If the measured height is larger than the height stored on the entry, it is saved after
        // the current frame. For example, a measured 480 against a stored 300 sets the entry to
        // 480.
        int measuredHeight = itemView.getMeasuredHeight();
        VaLog.info(TAG, "MeasuredHeight {} getViewHeight {}",
            measuredHeight, entry.getViewHeight());
        if (measuredHeight > entry.getViewHeight()) {
            itemView.post(() -> setEntryHeight(entry, measuredHeight));
        }
    }

    private static void setEntryHeight(ViewEntry entry, int height) {
        entry.setViewHeight(height);
    }

    /**
     * 更新数据
     *
     * @param agentInfo agentInfo
     */
    public void refreshAdapterState(AgentInfo agentInfo) {
        // Does nothing when the adapter or the agent is missing; otherwise it applies the same
        // off-shelf rule as updateHeader.
        if (adapter == null || agentInfo == null) {
            return;
        }
        adapter.setClickDisabled(TextUtils.equals(
                agentInfo.getAgentVerState(), AgentVerStateType.OFF_SHELF.getStateName()));
        adapter.notifyDataSetChanged();
    }

    public AdapterCallback getCallback() {
        return callback;
    }
}
