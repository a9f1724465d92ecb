package com.huawei.hiassistant.voice.abilityconnector.result;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;

/**
 * 意图执行结束后的结果处理：把执行完的对话结果记入本次会话的业务流程缓存
 */
public class IntentionExecutorResultHandler {
    private static final String TAG = "IntentionExecutorResultHandler";

    private IntentionExecutorResultHandler() {
    }

    /**
     * A result with error code 0 marks the session as having had an effective business.
     *
     * @param result 执行完的对话结果
     */
    public static void onExecutorResult(VoiceKitMessage result) {
        if (result == null) {
            KitLog.warn(TAG, "executor result is null");
            return;
        }
        VoiceBusinessFlowCache.getInstance().cache(result);
    }
}
