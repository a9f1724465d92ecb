/*
 * Static facade over the VaUnitManager singleton for registering units and listeners and for
 * posting, delaying and asking messages.
 */
package com.huawei.vassistant.phonebase.messagebus;

import com.huawei.vassistant.phonebase.messagebus.event.VaEventInterface;

import java.util.Optional;

public class VaMessageBus {
    public static void registerUnit(VaUnit unit) {
        VaUnitManager.getInstance().registerUnit(unit);
    }

    /**
     * Both listener methods do nothing when no unit is registered under the name.
     */
    public static void unregisterListener(VaUnitName name, VaEventListener unitHandler) {
        getUnit(name).ifPresent(unit -> unit.unRegister(unitHandler));
    }

    public static void registerListener(VaUnitName name, VaEventListener unitHandler) {
        getUnit(name).ifPresent(unit -> unit.register(unitHandler));
    }

    public static void postMessage(VaUnitName name, VaMessage message) {
        VaUnitManager.getInstance().postMessage(name, message);
    }

    public static void postMessageDelayed(VaUnitName name, VaMessage message, long delayedTime) {
        VaUnitManager.getInstance().postMessageDelayed(name, message, delayedTime);
    }

    public static VaMessage askMessage(VaUnitName name, VaMessage message) {
        return VaUnitManager.getInstance().askMessage(name, message);
    }

    public static Optional<VaUnit> getUnit(VaUnitName name) {
        return VaUnitManager.getInstance().getUnit(name);
    }

    public static void sendReply(VaUnitName target, VaEventInterface event, Object content) {
        // The target becomes the caller of a throwaway message; with no callback set, reply posts
        // a mode-1 message carrying content and the event to that unit.
        new VaMessage(event, content, target).reply(content);
    }
}
