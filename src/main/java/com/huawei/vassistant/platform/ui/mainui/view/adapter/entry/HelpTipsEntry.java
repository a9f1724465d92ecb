/*
 * Holds the data for a help-tips card and handles taps on its chips. The accessors carry target,
 * action and image lists plus two chip lists, and getOnActionListener exposes one shared listener
 * for chip taps. A tap either resends the chip's text to text recognition and reports the click,
 * or, for agent-mode chips, caches the chip's agent and opens it through processInAgentTipsClick.
 * The listener checks the entry's enabled flag, so taps do nothing until setIsEnabled(true) has
 * been called.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.entry;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.List;

public class HelpTipsEntry extends ViewEntry {
    private static final String TAG = "HelpTipsEntry";

    /**
     * Passed to ViewEntry as this entry's adapter view type, alongside 1 for human and 2 for robot
     * message entries.
     */
    public static final int VIEW_TYPE = 32;

    private List<String> targetList;

    private List<String> actionList;

    private List<String> imgUriList;

    private List<OperateChips> commandStrings;

    private List<OperateChips> needShowStrings;

    private int helpType;
    /**
     * chips listener
     */
    private OnActionListener onActionListener = new OnActionListener() {
        // Handles one chip tap; the chip and the entry that shows it are passed in by the caller.
        @Override
        public void onItemClick(OperateChips operateChips, ViewEntry viewEntry) {
            // A null or disabled entry ends the tap before anything else runs; ViewEntry starts
            // disabled, so setIsEnabled(true) is needed first.
            if (viewEntry == null || !viewEntry.isEnabled()) {
                return;
            }
            // Runs before the chip is validated, so it is called even when the chip turns out to
            // be null or empty.
            VaUtils.notifyHitouchExit(null);
            if (operateChips == null || TextUtils.isEmpty(operateChips.getContent())) {
                VaLog.i(TAG, "chips click event, operateChips=null ");
                return;
            }
            // Only the part before the first "##" is used as text; content "Play music##x" gives
            // text "Play music".
            String[] content = operateChips.getContent().split("##");
            String text =  "";
            if (content != null && content.length > 0) {
                text = content[0];
            }
            // A non-empty dialog content replaces the split text, so dialog content "Play jazz"
            // wins over "Play music".
            if (!TextUtils.isEmpty(operateChips.getDialogContent())) {
                text = operateChips.getDialogContent();
            }
            VaLog.debug(TAG,"chips click event, text: {}", text);
            // Tips chips switch TTS off through the SDK before the recognition below is started.
            if (TextUtils.equals(operateChips.getType(), "tips")) {
                Intent turnOffNeedTtsIntent = new Intent();
                turnOffNeedTtsIntent.putExtra("isTts", false);
                AppManager.SDK.updateSwitch(turnOffNeedTtsIntent);
            }
            // Agent-mode chips cancel the running recognition and open the agent; that handling
            // runs on the entry owning this listener, not on the viewEntry argument.
            if (TextUtils.equals("inAgentDialog", operateChips.getAgentMode())) {
                AppManager.SDK.cancelRecognize();
                onInAgentTipsClick(HelpTipsEntry.this, operateChips);
            } else {
                // Other chips are resent as typed text with source type "4" and called type
                // "chips", then the click is reported under event number 65861 and by its text.
                Intent textRecognizeIntent = new Intent().putExtra("text", text)
                        .putExtra("sourceType", "4")
                        .putExtra("calledType", "chips");
                AppManager.RECOGNIZE.startTextRecognize(textRecognizeIntent, true);
                ReportUtils.reportCustom(65861, "mode", "1");
                ReportUtils.reportByType(65861);
                CommonOperationReport.reportChipsClickByText(text);
            }
        }
    };

    public HelpTipsEntry() {
        super(VIEW_TYPE);
    }

    public List<OperateChips> getCommandString() {
        return commandStrings;
    }

    /**
     * Stores the caller's list as given with no copy, so later changes to it show through
     * getCommandString.
     */
    public void setCommandString(List<OperateChips> commandStringss) {
        this.commandStrings = commandStringss;
    }

    public List<OperateChips> getNeedShowString() {
        return needShowStrings;
    }

    public void setNeedShowString(List<OperateChips> needShowStringss) {
        this.needShowStrings = needShowStringss;
    }

    public List<String> getTargetList() {
        return targetList;
    }

    public void setTargetList(List<String> targetList) {
        this.targetList = targetList;
    }

    public List<String> getActionList() {
        return actionList;
    }

    public void setActionList(List<String> actionList) {
        this.actionList = actionList;
    }

    public int getHelpType() {
        return helpType;
    }

    public void setHelpType(int helpType) {
        this.helpType = helpType;
    }

    public List<String> getImgUriList() {
        return imgUriList;
    }

    public void setImgUriList(List<String> imgUriList) {
        this.imgUriList = imgUriList;
    }

    /**
     * Returns the same listener instance on every call; it is created once with the entry.
     */
    public OnActionListener getOnActionListener() {
        return onActionListener;
    }

    /**
     * OnActionListener
     *
     */
    public interface OnActionListener {
        /**
         * onItemClick
         *
         * @param operateChips the clicked chips
         * @param viewEntry the entry holding the chips
         */
        void onItemClick(OperateChips operateChips, ViewEntry viewEntry);
    }

    /**
     * Static entry point used by the listener; item and operateChips must be non-null, since the
     * chip's agent fields are read at once.
     */
    public static void onInAgentTipsClick(HelpTipsEntry item, OperateChips operateChips) {
        item.processInAgentTipsClick(operateChips);
    }

    /**
     * Copies the chip's agent icon, id, name and description into a new AgentInfo and caches it
     * through AgentService before either branch runs.
     */
    private void processInAgentTipsClick(OperateChips operateChips) {
        VaLog.d(TAG, "processInAgentTipsClick");
        AgentInfo agentInfo = new AgentInfo();
        agentInfo.setIcon(operateChips.getAgentIcon());
        agentInfo.setId(operateChips.getAgentId());
        agentInfo.setName(operateChips.getAgentName());
        agentInfo.setDescription(operateChips.getAgentDescription());
        VoiceRouter.createService(AgentService.class)
                .cacheAgentInfo(agentInfo);

        // When VoiceSession.isSessionActive() is false, the agent is handed to updateVoiceEvent. Otherwise the
        // keyguard is dismissed and the full app is started with the agent attached.
        if (!VoiceSession.isSessionActive()) {
            VoiceRouter.createService(AgentService.class).updateVoiceEvent(agentInfo);
        } else {
            MemoryCache.put("is_need_request_guide", false);
            // The app is started only when keyguard dismissal succeeds, with the agent passed
            // along as JSON under agentInfo.
            KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    ModeUtils.startXiaoyiApp(new Intent().putExtra(
                            "IsNeedRequestAgentInfo", true)
                            .putExtra("agentInfo", GsonUtils.toJson(agentInfo)));
                }
            });
            // Posted at once, without waiting for the keyguard dismissal above to finish.
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.REMOVE_FLOAT_WINDOE_VIEW);
        }
    }
}
