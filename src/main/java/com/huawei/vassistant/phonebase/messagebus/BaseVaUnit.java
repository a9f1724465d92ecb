/*
 * Base for message units that keeps a listener list and fans each delivered message out to it,
 * calling onResponse for reply messages (mode 1) and onReceive otherwise. init, processResponse
 * and release only log, and subclasses supply the unit name and process.
 */
package com.huawei.vassistant.phonebase.messagebus;

import com.huawei.vassistant.phonebase.util.VaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseVaUnit implements VaUnit {
    public static final String TAG = "BaseVaUnit";

    public final List<VaEventListener> listeners = Collections.synchronizedList(new ArrayList<>());

    @Override
    public final void register(VaEventListener listener) {
        if (listener == null) {
            VaLog.error(TAG, "register listener is null");
            return;
        }
        VaLog.debug(TAG, "register listener {}", listener);
        // Registering a listener that is already present removes it and adds it again, which moves
        // it to the end of the dispatch order.
        if (listeners.contains(listener)) {
            VaLog.warn(TAG, listener + " is already exist, remove first");
            listeners.remove(listener);
        }
        listeners.add(listener);
    }

    public void dispatch(VaMessage message) {
        if (message == null) {
            VaLog.error(TAG, "dispatch message is null!");
            return;
        }

        // Iterates over a copy, so a listener that registers or unregisters during its callback
        // does not disturb this pass.
        new ArrayList<>(listeners).forEach(listener -> {
            // mode 为 1 表示回复消息
            if (message.getMode() == 1) {
                listener.onResponse(message);
            } else {
                listener.onReceive(message);
            }
        });
    }

    @Override
    public final void unRegister(VaEventListener listener) {
        if (listener == null) {
            VaLog.error(TAG, "unRegister listener is null");
            return;
        }
        VaLog.debug(TAG, "remove listener {}", listener.getClass());
        listeners.remove(listener);
    }

    @Override
    public void init() {
        VaLog.debug(TAG, "init");
    }

    @Override
    public void processResponse(VaMessage message) {
        VaLog.debug("VaEventListener", "onPostReply: {}", message);
    }

    @Override
    public void release() {
        VaLog.debug(TAG, "release");
    }
}
