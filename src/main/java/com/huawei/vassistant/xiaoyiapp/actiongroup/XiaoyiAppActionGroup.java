/*
 * Handles the AgentInfo action in the UserInteraction namespace. What it does depends on
 * messageName in sharedDataMap. For updateVoiceEventRsp it enters the agent unless agent mode is
 * already active with the same id; entering posts a RefQaExit card and marks the agent as active.
 * For any other message it tags the info with a new card id, caches it, and, when a recognize
 * session is present, marks the agent turn for that session.
 */
package com.huawei.vassistant.xiaoyiapp.actiongroup;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.platform.ui.agent.AgentUtil;
import com.huawei.vassistant.xiaoyiapp.R;

import java.util.UUID;

public class XiaoyiAppActionGroup extends BaseActionGroup {
    private static final String TAG = "XiaoyiAppActionGroup";

    @Action(name = "AgentInfo", nameSpace = "UserInteraction")
    public int agentInfo(AgentInfo agentInfo) {
        // A null agentInfo returns at once, so the display flags below are not reset.
        if (agentInfo == null) {
            return 0;
        }
        Object messageNameObj = sharedDataMap.get("messageName");
        int result = 0;
        // Both display flags are reset for every non-null agentInfo, before either branch runs.
        AgentUtil.setIgnoreDisplay(false);
        AgentUtil.expanded = false;
        if ("updateVoiceEventRsp".equals(messageNameObj)) {
            VaLog.debug(TAG, "agentInfo {}", GsonUtils.toJson(agentInfo));
            // A duplicate entry is skipped only when agent mode is on and the ids match.
            // TextUtils.equals treats two null ids as equal.
            if (VoiceRouter.createService(AgentService.class).isAgentMode()
                && TextUtils.equals(VoiceRouter.createService(AgentService.class).getCurrentAgentInfo().getId(), agentInfo.getId())) {
                VaLog.d(TAG, "same agentId");
            } else {
                UiConversationCard card = new UiConversationCard();
                card.setTemplateName("RefQaExit");
                card.setTemplateData(new UiConversationCard.TemplateData());
                // The entry text is formatted with the agent's name. The card is sent before
                // setAgentState switches the agent on.
                card.getTemplateData().setText(
                    AppConfig.getAppContext().getString(R.string.enter_agent_text, agentInfo.getName()));
                sendCardMsgToUi(card);
                VoiceRouter.createService(AgentService.class).setAgentState(agentInfo, true);
            }
        } else {
            // A new random id on every call gives each cached agent info its own card id, even for
            // the same agent.
            agentInfo.setCardId(UUID.randomUUID().toString());
            VoiceRouter.createService(AgentService.class).cacheAgentInfo(agentInfo);
            Object sessionObj = sharedDataMap.get("recognize_session");
            // The turn is marked only when the shared data holds a Session. Otherwise the info is
            // still cached, but no turn is set.
            if (sessionObj instanceof Session) {
                Session session = (Session) sessionObj;
                VoiceRouter.createService(AgentService.class)
                    .setAgentTurn(session.getSessionId(), session.getInteractionId(), true);
            }
        }

        // result is never changed, so every path through this method returns 0.
        return result;
    }
}
