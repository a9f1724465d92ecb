package com.huawei.vassistant.base.messagebus;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;

import java.util.List;

/**
 * Short entry to the message bus (VaMessageBus); the several names are the ones callers use for
 * the same sends.
 */
public class VaBus {
    private VaBus() {
    }

    public static void post(VaUnitNameInterface target, VaMessage message) {
        VaMessageBus.post(target, message);
    }

    /**
     * Posts to the unit whose type() is type.
     */
    public static void post(String type, VaMessage message) {
        VaMessageBus.postByType(type, message);
    }

    public static void send(VaUnitNameInterface target, VaMessage message) {
        post(target, message);
    }

    public static void sendMessage(VaUnitNameInterface target, VaMessage message) {
        post(target, message);
    }

    public static void sendToUnit(VaUnitNameInterface target, VaMessage message) {
        post(target, message);
    }

    public static void postMessage(VaUnitNameInterface target, VaMessage message) {
        post(target, message);
    }

    public static void postEvent(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        VaMessageBus.postEvent(target, event);
    }

    public static void sendEvent(VaUnitNameInterface target, @NonNull VaEventInterface event) {
        postEvent(target, event);
    }

    public static void postDelayed(VaUnitNameInterface target, VaMessage message, long delayMillis) {
        VaMessageBus.postDelayed(target, message, delayMillis);
    }

    /**
     * Posts the same message to each unit of targets in turn.
     */
    public static void postToAll(List<? extends VaUnitNameInterface> targets, VaMessage message) {
        if (targets == null) {
            return;
        }
        for (VaUnitNameInterface target : targets) {
            VaMessageBus.post(target, message);
        }
    }

    public static void send(List<? extends VaUnitNameInterface> targets, VaMessage message) {
        postToAll(targets, message);
    }

    public static void sendToUnits(List<? extends VaUnitNameInterface> targets, VaMessage message) {
        postToAll(targets, message);
    }

    public static void postToUnits(List<? extends VaUnitNameInterface> targets, VaMessage message) {
        postToAll(targets, message);
    }

    public static void postMessageToUnits(List<? extends VaUnitNameInterface> targets, VaMessage message) {
        postToAll(targets, message);
    }

    public static void postAll(List<? extends VaUnitNameInterface> targets, VaMessage message) {
        postToAll(targets, message);
    }

    public static void broadcast(List<? extends VaUnitNameInterface> targets, VaMessage message) {
        postToAll(targets, message);
    }

    /**
     * Asks target and gives its answer.
     */
    public static VaMessage callSync(VaUnitNameInterface target, VaMessage message) {
        return VaMessageBus.ask(target, message);
    }

    public static void register(VaUnitNameInterface target, VaEventListener listener) {
        VaMessageBus.registerListener(target, listener);
    }

    public static void unregister(VaUnitNameInterface target, VaEventListener listener) {
        VaMessageBus.unregisterListener(target, listener);
    }
}
