package com.huawei.hiassistant.platform.base.util;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

import java.util.Optional;

/**
 * 本次会话的业务流程缓存：记录会话内是否出现过有效的对话结果，新会话时重置
 */
public class VoiceBusinessFlowCache {
    private static final String TAG = "VoiceBusinessFlowCache";

    private volatile boolean isOccurredEffectiveBusiness;

    private volatile JsonObject latestIdsData = new JsonObject();

    private VoiceBusinessFlowCache() {
    }

    private static class InstanceHolder {
        private static final VoiceBusinessFlowCache INSTANCE = new VoiceBusinessFlowCache();
    }

    public static VoiceBusinessFlowCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 缓存一次对话结果；结果码为0时记为有效业务
     *
     * @param message 对话结果
     */
    public void cache(VoiceKitMessage message) {
        if (message == null) {
            return;
        }
        if (message.getErrorCode() == 0) {
            isOccurredEffectiveBusiness = true;
        }
        HeaderPayload idsData = message.getVoicePayload("System", "IdsData");
        if (idsData != null && idsData.getPayload() != null && idsData.getPayload().getJsonObject() != null) {
            latestIdsData = idsData.getPayload().getJsonObject();
        }
    }

    /**
     * 最近一次对话结果带回的数据服务上下文（System.IdsData），下次识别时原样带上
     *
     * @return 上下文，没有时为空对象
     */
    public JsonObject getLatestIdsData() {
        return latestIdsData;
    }

    public boolean isOccurredEffectiveBusiness() {
        return isOccurredEffectiveBusiness;
    }

    /**
     * 新会话开始
     */
    public void renew() {
        KitLog.debug(TAG, "renew");
        isOccurredEffectiveBusiness = false;
    }

    public void clear() {
        isOccurredEffectiveBusiness = false;
    }

    /**
     * Flow of one interaction (session id, interaction id, agent id). No flow is recorded per
     * interaction yet, so the lookups below find none.
     */
    public Optional<VoiceFlowInfo> getVoiceFlowInfo(String sessionId, short interactionId, String agentId) {
        return Optional.empty();
    }

    public VoiceFlowInfo getCurrentExecutingInfo() {
        return null;
    }

    /**
     * One interaction's business flow.
     */
    public static class VoiceFlowInfo {
        private final String sessionId;
        private final short interactionId;
        private final String agentId;

        public VoiceFlowInfo(String sessionId, short interactionId, String agentId) {
            this.sessionId = sessionId;
            this.interactionId = interactionId;
            this.agentId = agentId;
        }
    }
}
