package com.huawei.hiassistant.platform.base.util;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

/**
 * 本次会话的业务流程缓存：记录会话内是否出现过有效的对话结果，新会话时重置
 */
public class VoiceBusinessFlowCache {
    private static final String TAG = "VoiceBusinessFlowCache";

    private volatile boolean isOccurredEffectiveBusiness;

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
}
