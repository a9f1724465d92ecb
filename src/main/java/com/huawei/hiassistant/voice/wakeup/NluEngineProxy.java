package com.huawei.hiassistant.voice.wakeup;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.wakeup.listener.PreWakeupListener;

/**
 * The free-wakeup NLU engine is the phone's own (HiAI) and this build has no client for it: init
 * reports the service as disconnected. A text sent for analysis starts the wakeup timeout, which
 * drops the kept audio when no pre-wakeup answers within 3 s.
 */
public class NluEngineProxy {
    private static final String TAG = "NluEngineProxy";

    private static final long NLU_TIMEOUT_MS = 3000L;

    private final PreWakeupListener listener;

    public NluEngineProxy(PreWakeupListener listener) {
        this.listener = listener;
    }

    public void initNluEngine() {
        KitLog.warn(TAG, "free wakeup nlu engine unavailable");
        listener.onServiceDisconnected();
    }

    public void analyzeAssistant(String asrText, int channel) {
        WakeupTimeoutManager.getInstance().startTimeout(() -> WakeupAudioCache.getInstance().clearCache(),
                NLU_TIMEOUT_MS);
        KitLog.debug(TAG, "analyzeAssistant: no engine");
    }

    public void destroy() {
    }
}
