/*
 * Base for bus units: keeps the listeners that VaMessageStub notifies after a unit processes a
 * message, plus the thread-choice flag that the stub reads when posting. init, release and
 * processResponse only log, so subclasses override them to do real work.
 */
package com.huawei.vassistant.base.messagebus;

import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnit;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseVaUnit implements VaUnit {
    private static final String TAG = "BaseVaUnit";

    /**
     * Defaults to false, so a unit runs on the handler pool unless setRunInMainThread(true) is
     * called before messages are posted to it.
     */
    private boolean isRunInMainThread;

    /**
     * Keyed by listener.hashCode() in insertion order, so registering the same listener twice
     * keeps one entry and notification follows registration order.
     */
    private final Map<Integer, VaEventListener> listeners = new LinkedHashMap<>();

    @Override
    public List<VaEventListener> getEventListeners() {
        synchronized (listeners) {
            // Returns a copy, so delivery can iterate without holding the lock while other threads
            // register or unregister listeners.
            return new ArrayList<>(listeners.values());
        }
    }

    @Override
    public void init() {
        VaLog.debug(TAG, "init");
    }

    @Override
    public boolean isRunInMainThread() {
        return isRunInMainThread;
    }

    @Override
    public void processResponse(VaMessage message) {
        VaLog.debug("VaEventListener", "onPostReply: {}", message);
    }

    @Override
    public final void register(VaEventListener listener) {
        if (listener == null) {
            VaLog.error(TAG, "register listener is null");
            return;
        }
        VaLog.debug(TAG, "register listener {}", listener);
        synchronized (listeners) {
            listeners.put(listener.hashCode(), listener);
        }
    }

    @Override
    public void release() {
        VaLog.debug(TAG, "release");
    }

    public void setRunInMainThread(boolean isRunInMainThread) {
        this.isRunInMainThread = isRunInMainThread;
    }

    @Override
    public final void unRegister(VaEventListener listener) {
        if (listener == null) {
            VaLog.error(TAG, "unRegister listener is null");
            return;
        }
        VaLog.debug(TAG, "remove listener {}", listener);
        synchronized (listeners) {
            listeners.remove(listener.hashCode());
        }
    }
}
