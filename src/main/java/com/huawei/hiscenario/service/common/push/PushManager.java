package com.huawei.hiscenario.service.common.push;

import com.huawei.hiscenario.common.newlog.FastLogger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each push message of the module to every registered listener.
 */
public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private final CopyOnWriteArrayList<PushListener> listeners = new CopyOnWriteArrayList<>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void registerPushListener(PushListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unRegisterPushListener(PushListener listener) {
        listeners.remove(listener);
    }

    public void notifyPushListeners(String message) {
        FastLogger.info("notifyPushListeners, listeners={}", listeners.size());
        for (PushListener listener : listeners) {
            listener.onPushMessage(message);
        }
    }
}
