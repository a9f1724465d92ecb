package com.huawei.hiassistant.voice.wakeup;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.wakeup.listener.PreWakeupListener;

/**
 * The free-wakeup ASR engine is the phone's own (HiAI) and this build has no client for it:
 * init reports the service as disconnected, so FreeWakeupProxy never finishes init and drops
 * audio; the other calls have no engine to reach.
 */
public class AsrEngineProxy {
    private static final String TAG = "AsrEngineProxy";

    private final PreWakeupListener listener;

    public AsrEngineProxy(PreWakeupListener listener) {
        this.listener = listener;
    }

    public void initAsrEngine() {
        KitLog.warn(TAG, "free wakeup asr engine unavailable");
        listener.onServiceDisconnected();
    }

    public void startRecognize(Session session, Intent intent) {
        KitLog.debug(TAG, "startRecognize: no engine");
    }

    public void writeAudio(byte[] bytes) {
    }

    public void writeAudio(byte[] bytes, int type) {
    }

    public void cancelRecognize(Session session) {
    }

    public void destroy() {
    }
}
