/*
 * Holds the agent list shown by the adapter and turns row actions into effects. openAgent starts
 * the app screen through ModeUtils.startXiaoyiApp with the agent id, setTop and cancelTop change
 * pinned state through AgentManagerService, and deleteAgent hands the deletion to the
 * OnAgentDeleteListener set by the adapter. Each action also sends a click report through
 * AgentReportUtils.
 */
package com.huawei.vassistant.xiaoyiapp.ui.view;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.xiaoyiapp.listener.OnAgentDeleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * agent list viewmodel
 *
 */
public class AgentListViewModel {
    private static final String TAG = "AgentListViewModel";

    /**
     * Set by the adapter's constructor; while null, deleteAgent only sends its report.
     */
    public OnAgentDeleteListener deleteListener;

    /**
     * Mutated in place by the adapter's setAgentList; it is never reassigned.
     */
    public final List<AgentInfo> agentList = new ArrayList<>();

    /**
     * open agent
     *
     * @param agentInfo agentInfo
     */
    public void openAgent(AgentInfo agentInfo, int position) {
        Intent intent = new Intent();
        // The "24" page code in the intent is the same value passed as the first report argument
        // below.
        intent.putExtra("agentId", agentInfo.getId());
        intent.putExtra("fromPage", "24");
        VaLog.d(TAG, "click agent:{}", agentInfo.getName());
        ModeUtils.startXiaoyiApp(intent);
        AgentReportUtils.reportPositionClick("24",
                "0",
                "2",
                position, agentInfo.isTop() ? 1 : 0,
                "agent_list", agentInfo.getId(),
                agentInfo.getName(), null);
    }

    /**
     * cancel top
     *
     * @param id agent id
     * @param name agent name
     */
    public void cancelTop(String id, String name) {
        // An empty id stops the call early: no service update and no report.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        VoiceRouter.createService(AgentManagerService.class).updateAgentToTop(id, false);
        AgentReportUtils.reportAgentClick("0",
                "2",
                null,
                "25", "agent_top_cancel",
                "\u53d6\u6d88\u7f6e\u9876", id, name);
    }

    /**
     * delete agent
     *
     * @param id agent id
     * @param name agent name
     */
    public void deleteAgent(String id, String name, int position, boolean isTopAgent) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Removal is delegated to the listener; this class does not change agentList, and the
        // report is sent even without a listener.
        if (deleteListener != null) {
            deleteListener.onAgentDelete(id, name, position, isTopAgent);
        }
        AgentReportUtils.reportAgentClick("0",
                "2",
                null,
                "25", "agent_top",
                "\u5220\u9664", id, name);
    }

    /**
     * set top
     *
     * @param id agent id
     * @param name agent name
     */
    public void setTop(String id, String name) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Only the pinned flag is updated through the service; the list here is not reordered.
        VoiceRouter.createService(AgentManagerService.class).updateAgentToTop(id, true);
        AgentReportUtils.reportAgentClick("0",
                "2",
                null,
                "25", "agent_top",
                "\u7f6e\u9876", id, name);
    }

    /**
     * set listener
     *
     * @param deleteListener deleteListener
     */
    public void setDeleteListener(OnAgentDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
